/*
 * Single-method task, like Runnable, whose run may throw any checked exception.
 */
package com.telbetia.common_view.bean;

/**
 * 可抛异常的工具
 */
public interface ExceptionMethod {

    void run() throws Exception;
}
