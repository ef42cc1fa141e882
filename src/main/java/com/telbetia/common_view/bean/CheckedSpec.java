/*
 * A Spec with an id and name that also carries a checked flag.
 */
package com.telbetia.common_view.bean;

/**
 * 具体的checked-规格
 */
public interface CheckedSpec extends Spec {

    boolean isChecked();

    void setChecked(boolean checked);
}
