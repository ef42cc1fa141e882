/*
 * Generic envelope in which T is the type of data, so one class serves every reply shape; check
 * code before using data, which may be null.
 */
package com.calvodor.app.entity;

/**
 * Reply envelope of the intellmanagerV2.0 REST calls: {"code":200,"data":...}; code 200 means ok.
 */
public class JBaseBean<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
