/*
 * Adds a link address to ServiceMsgBean; only a setter exists, so the url is written here but
 * never read back through this class.
 */
package com.calvodor.app.comunication.bean;

/**
 * One row of the message centre: a service message's fields and the address it links to; type 0
 * opens the service messages.
 */
public class MsgCenterBean extends ServiceMsgBean {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
