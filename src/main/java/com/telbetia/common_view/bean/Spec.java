/*
 * Base item contract: a string id and a string display name.
 */
package com.telbetia.common_view.bean;

/**
 * 规格
 */
public interface Spec {

    String getId();

    String getName();
}
