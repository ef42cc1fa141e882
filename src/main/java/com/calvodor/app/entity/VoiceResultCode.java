/*
 * Getter-only envelope filled by a JSON mapper. data stays a raw Gson JsonElement, so the result
 * needs a second parse, and it is null when the JSON had no data field.
 */
package com.calvodor.app.entity;

import com.google.gson.JsonElement;

/**
 * The envelope of a voice NLP answer: code 200 means data holds the result (a JSON object, parsed
 * again as VoiceResultBean), otherwise message says why.
 */
public class VoiceResultCode {
    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
