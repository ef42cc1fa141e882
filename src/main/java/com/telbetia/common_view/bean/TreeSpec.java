/*
 * A Spec that links to its parent by holding the parent's id.
 */
package com.telbetia.common_view.bean;

/**
 * 树状规格
 */
public interface TreeSpec extends Spec {

    String getFatherId();

    void setFatherId(String fatherId);
}
