/*
 * Contract for a holder that stores and returns the bean it displays.
 */
package com.telbetia.common_view.adapter;

/**
 * 持有数据Bean的Holder接口。
 */
public interface IHolder<JavaBean> {
    void setBean(JavaBean bean);

    JavaBean getBean();
}
