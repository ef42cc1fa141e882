/*
 * Holds only the nested Detail type, one ad whose only field is a picture URL. The outer class has
 * no fields; Detail is Serializable, so one ad can be passed between screens.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

/**
 * Ad list reply (CMD 246): its "Detail" array holds the ads, each with a picture URL.
 */
public class ADBean {
    public static class Detail implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
