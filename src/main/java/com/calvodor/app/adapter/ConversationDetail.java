/*
 * Parsed reply data with getters only: a list of calls, each an int type and a date string.
 * Nothing in this class sets or checks the values, so params may be null when the reply lacks it.
 */
package com.calvodor.app.adapter;

import java.util.List;

/**
 * Call records with one contact (the http_230 reply), shown by NewMessageAdapter.
 */
public class ConversationDetail {
    private List<ConversationDetailParams> params;

    public List<ConversationDetailParams> getParams() {
        return params;
    }

    /**
     * One call: type 1-6 picks the row (audio, video or intercom; out or in), calldate its time.
     */
    public static class ConversationDetailParams {
        private int type;
        private String calldate;

        public int getType() {
            return type;
        }

        public String getCalldate() {
            return calldate;
        }
    }
}
