/*
 * Holds the parsed pass-detail reply. Callers read the end time through getParams().getEndtime();
 * nothing in this class ever assigns params, so it stays null until filled from outside.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

/**
 * Reply to the pass detail request (CMD 112): the envelope and the pass, of which the end time is
 * shown.
 */
public class DetailResponseInfo extends BaseBean {
    private DetailParams params;

    public DetailParams getParams() {
        return params;
    }

    public static class DetailParams implements Serializable {
        private String endtime;

        public String getEndtime() {
            return endtime;
        }
    }
}
