/*
 * Adds an int pkId, with a plain getter and setter, to everything CommunityDynamicMsgBean already
 * carries.
 */
package com.calvodor.app.activity.interesttribe.bean;

import com.calvodor.app.entity.CommunityDynamicMsgBean;

/**
 * A like or comment notice on a tribe post; pkId is the notice's own id.
 */
public class InterestTribeMsgBean extends CommunityDynamicMsgBean {
    private int pkId;

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }
}
