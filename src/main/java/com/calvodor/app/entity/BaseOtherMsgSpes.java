/*
 * Read-only view of a user's sysJyh, nickname and head image.
 */
package com.calvodor.app.entity;

public interface BaseOtherMsgSpes {

    String getSysJyh();

    String getNickname();

    String getHeadImage();

}
