/*
 * Adds an int pkId, with a plain getter and setter, to everything CommunityDynamicMsgBean already
 * carries.
 */
package com.calvodor.app.activity.lifeonline.bean;

import com.calvodor.app.entity.CommunityDynamicMsgBean;

/**
 * A like or comment notice on a craftsman post; pkId is the notice's own id.
 */
public class CrafterMsgbean extends CommunityDynamicMsgBean {
    private int pkId;

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }
}
