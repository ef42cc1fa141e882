/*
 * Wraps a single BaseOtherMsgBean in a Serializable holder; the wrapped bean must be Serializable
 * too for the holder to serialize.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * Carries another user's profile to the screen that shows it.
 */
public class CommonOtherMsgBean implements Serializable {
    private BaseOtherMsgBean bean;

    public BaseOtherMsgBean getBean() {
        return bean;
    }

    public void setBean(BaseOtherMsgBean bean) {
        this.bean = bean;
    }
}
