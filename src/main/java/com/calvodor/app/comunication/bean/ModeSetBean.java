/*
 * Holds a scene result on top of EZBaseEntity: a sceneStatus, counts of successful and
 * unsuccessful items, and a list of ErrorBean entries, each naming a code, a deviceSerial and a
 * msg. The only constructor takes a Parcel and hands it to the EZBaseEntity super constructor.
 * None of the fields declared in this class are read from that Parcel here, so they start at 0 or
 * null and get their values through the setters.
 */
package com.calvodor.app.comunication.bean;

import android.os.Parcel;

import com.videogo.entity.EZBaseEntity;

import java.util.List;

public class ModeSetBean extends EZBaseEntity<ModeSetBean> {

    /**
     * sceneStatus : 1
     * countSuccessful : 1
     * countUnSuccessful : 1
     * list : [{"code":"2","deviceSerial":"FF0952010061","msg":"2"}]
     */

    private int sceneStatus;
    private int countSuccessful;
    private int countUnSuccessful;
    private List<ErrorBean> list;

    /**
     * Protected, so only subclasses, classes in this package or reflective code can create an
     * instance.
     */
    protected ModeSetBean(Parcel in) {
        super(in);
    }

    public int getSceneStatus() {
        return sceneStatus;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public int getCountSuccessful() {
        return countSuccessful;
    }

    public void setCountSuccessful(int countSuccessful) {
        this.countSuccessful = countSuccessful;
    }

    public int getCountUnSuccessful() {
        return countUnSuccessful;
    }

    public void setCountUnSuccessful(int countUnSuccessful) {
        this.countUnSuccessful = countUnSuccessful;
    }

    public List<ErrorBean> getList() {
        return list;
    }

    public void setList(List<ErrorBean> list) {
        this.list = list;
    }

    /**
     * Plain nested class with no Parcel or Serializable support of its own. The sample above shows
     * code as the string "2", while this field is an int, so the value must be numeric to fit.
     */
    public static class ErrorBean {
        /**
         * code : 2
         * deviceSerial : FF0952010061
         * msg : 2
         */

        private int code;
        private String deviceSerial;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
