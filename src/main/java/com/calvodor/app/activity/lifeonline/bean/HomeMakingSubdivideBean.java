/*
 * Plain data holder for one service category: an id, a name, and a check flag that holds the
 * user's tick. It is Serializable, so a list of categories with their ticks can be passed in an
 * Intent.
 */
package com.calvodor.app.activity.lifeonline.bean;

import java.io.Serializable;

/**
 * A service category that can be ticked.
 */
public class HomeMakingSubdivideBean implements Serializable {
    private int genreId;
    private String name;
    /**
     * Defaults to false, so a new category starts unticked.
     */
    private boolean check;

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
