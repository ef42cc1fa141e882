/*
 * Serializable holder of a camera list result: PV, CMD, result, SEQ and resultNote, with a list of
 * Detail records. Each record gives call_code, camera_name, enable, tid and time_enable as
 * strings. Callers read getDetail and walk the records; nothing is computed here.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

public class DoorCameraListBean implements Serializable {
    private int PV;
    private int CMD;
    private int result;
    private int SEQ;

    private String resultNote;
    /**
     * The field and its element type are both named Detail; Java keeps field and type names apart,
     * so this compiles. setDetail needs this.Detail because its parameter shadows the field.
     */
    private List<Detail> Detail;

    /**
     * Non-static inner class, so each record holds a reference to its enclosing
     * DoorCameraListBean, and Java serialization writes that bean along with it.
     */
    public class Detail implements Serializable {
        private String call_code;
        private String camera_name;
        /**
         * enable and time_enable are kept as strings, so any check against them compares text
         * rather than numbers or booleans.
         */
        private String enable;
        private String tid;
        private String time_enable;

        public void setCall_code(String call_code) {
            this.call_code = call_code;
        }

        public String getCall_code() {
            return this.call_code;
        }

        public void setCamera_name(String camera_name) {
            this.camera_name = camera_name;
        }

        public String getCamera_name() {
            return this.camera_name;
        }

        public void setEnable(String enable) {
            this.enable = enable;
        }

        public String getEnable() {
            return this.enable;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTid() {
            return this.tid;
        }

        public String getTime_enable() {
            return time_enable;
        }

        public void setTime_enable(String time_enable) {
            this.time_enable = time_enable;
        }
    }
    public void setPV(int PV) {
        this.PV = PV;
    }
    public int getPV() {
        return this.PV;
    }
    public void setCMD(int CMD) {
        this.CMD = CMD;
    }
    public int getCMD() {
        return this.CMD;
    }
    public void setResult(int result) {
        this.result = result;
    }
    public int getResult() {
        return this.result;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int SEQ) {
        this.SEQ = SEQ;
    }

    public String getResultNote() {
        return this.resultNote;
    }
    public void setDetail(List<Detail> Detail) {
        this.Detail = Detail;
    }
    public List<Detail> getDetail() {
        return this.Detail;
    }

}
