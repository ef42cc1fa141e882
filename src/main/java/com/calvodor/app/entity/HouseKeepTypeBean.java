/*
 * Empty Serializable type with no fields or methods.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

public class HouseKeepTypeBean implements Serializable{
}
