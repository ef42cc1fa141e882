/*
 * Carries one update flag that the constructor sets; the field is public and not final, so code
 * can still change it directly afterwards.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

public class UpdateMainBean implements Serializable {

    public boolean update;

    public UpdateMainBean(boolean update){

        this.update = update;
    }
}
