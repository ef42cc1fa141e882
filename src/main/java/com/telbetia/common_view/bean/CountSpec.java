/*
 * A checkable Spec that also carries a count, stored as a string.
 */
package com.telbetia.common_view.bean;

/**
 * 计数的具体的checked-规格
 */
public interface CountSpec extends Spec {

    String getCount();
    
    void setCount(String string);


    boolean isChecked();

    void setChecked(boolean checked);
}
