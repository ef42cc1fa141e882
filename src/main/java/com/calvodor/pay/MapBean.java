/*
 * Serializable so it can travel as an intent extra; the map it holds, and every value in it, must
 * be Serializable too.
 */
package com.calvodor.pay;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a form's fields to PayActivity in an intent.
 */
public class MapBean implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
