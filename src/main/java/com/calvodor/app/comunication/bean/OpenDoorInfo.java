/*
 * Holds the records as a list with only a getter; nothing in this class ever assigns params.
 */
package com.calvodor.app.comunication.bean;

import java.util.List;

/**
 * CMD 198 reply: the door opening records of the user.
 */
public class OpenDoorInfo {
    private List<OpenDoorInfoParams> params;

    public List<OpenDoorInfoParams> getParams() {
        return params;
    }
}
