/*
 * Holds one plate string; PropertyCarInfoBean extends it, so registered car records share this
 * field.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * A car of the user, by its plate.
 */
public class CarNoBean implements Serializable {
    private String carNumber;

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
}
