/*
 * Serializable holder of one isHome flag, false until setHome is called; the setter drops the is
 * prefix.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

/**
 * 描 述: 视频通话
 */

public class VideoServiceBean implements Serializable {

    private boolean isHome;

    public boolean isHome() {
        return isHome;
    }

    public void setHome(boolean home) {
        isHome = home;
    }
}
