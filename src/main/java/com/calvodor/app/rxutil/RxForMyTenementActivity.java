/*
 * Badge event carrying a type code, a list position and one folk record from AllFolkResponseBean,
 * each set after construction.
 */
package com.calvodor.app.rxutil;

import com.calvodor.app.comunication.bean.AllFolkResponseBean;

public class RxForMyTenementActivity extends RxBusEventBase {
    private int type;
    /**
     * Starts at -100 rather than 0, a value no list index can take, until setPosition is called.
     */
    private int position = -100;
    private AllFolkResponseBean.AllFolkParams folkParams;

    public RxForMyTenementActivity(boolean isShow) {
        super(isShow);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AllFolkResponseBean.AllFolkParams getFolkParams() {
        return folkParams;
    }

    public void setFolkParams(AllFolkResponseBean.AllFolkParams folkParams) {
        this.folkParams = folkParams;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
