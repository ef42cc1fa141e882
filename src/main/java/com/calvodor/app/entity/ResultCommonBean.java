package com.calvodor.app.entity;

/**
 * Reply envelope of the energy calls; the same {"code","data"} shape as JBaseBean.
 */
public class ResultCommonBean<T> extends JBaseBean<T> {
}
