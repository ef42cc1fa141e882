/*
 * Wraps one int error number, set only by the constructor and read through getnErrNo; there is no
 * setter.
 */
package com.calvodor.app.comunication.bean;

public class UserErrorBean {

    private int nErrNo;

    public UserErrorBean(int nErrNo) {
        this.nErrNo = nErrNo;
    }

    public int getnErrNo() {
        return nErrNo;
    }
}
