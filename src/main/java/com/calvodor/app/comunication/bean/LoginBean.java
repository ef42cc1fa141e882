/*
 * Holds a login reply as plain getters and setters with no logic. It carries the header integers
 * PV, SEQ and CMD, the result code with resultNote and errCode, a set of integer flags and the
 * username. It also holds two lists: params, whose ParamsBean entries each carry their own Detail
 * list of DoorBean entries, and passcards, which uses a nested type from ReceivePassInfo. Every
 * class declared here implements Serializable, so the whole nested tree can be written out as one
 * object. A new element type placed in these lists must also be Serializable, or Java
 * serialization throws NotSerializableException when it reaches that element.
 */
package com.calvodor.app.comunication.bean;

import com.calvodor.app.db.model.ReceivePassInfo;

import java.io.Serializable;
import java.util.List;

/**
 * DESCRIPTION(说明)：登入
 */
public class LoginBean implements Serializable {
    /**
     * 二维码版本
     */
    private int qr_code;

    /**
     * 蓝牙
     */
    private int bluetooth;

    /**
     * 业主
     */
    private int owner;

    /**
     * 电梯
     */
    private int elevator;
    private String username;
    /**
     * Null until setParams is called; getParams returns this same list reference, so a caller that
     * changes the returned list changes the bean's contents too.
     */
    private List<ParamsBean> params;
    /**
     * Element type comes from ReceivePassInfo rather than from this file, so its fields and its
     * serializability are set by that class.
     */
    private List<ReceivePassInfo.ReceiveParamsBean> passcards;
    /**
     * 版本号
     */
    private int PV;
    /**
     * Plain int kept as given; like every int field here it reads 0 until set, and nothing in this
     * class checks its range or treats it as a flag.
     */
    private int isjzy;
    /**
     * 序列号
     */
    private int SEQ;
    /**
     * 命令号
     */
    private int CMD;
    /**
     * 结果值,0无错误，其他有错误
     */
    private int result;
    /**
     * 扩展错误信息
     */
    private String resultNote;
    /**
     * 错误码
     */
    private int errCode;



    public int getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(int bluetooth) {
        this.bluetooth = bluetooth;
    }

    public int getQr_code() {
        return qr_code;
    }

    public void setQr_code(int qr_code) {
        this.qr_code = qr_code;
    }

    public int getPV() {
        return PV;
    }

    /**
     * Assigns without this. because the parameter pV differs in case from the field PV; a
     * parameter named PV would shadow the field, and this line would then assign the parameter to
     * itself and leave the field at 0.
     */
    public void setPV(int pV) {
        PV = pV;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int sEQ) {
        SEQ = sEQ;
    }

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int cMD) {
        CMD = cMD;
    }

    public int getResult() {
        return result;
    }

    /**
     * Stores any value unchecked; the field note gives 0 as no error and anything else as an
     * error, but nothing here keeps errCode or resultNote consistent with it.
     */
    public void setResult(int result) {
        this.result = result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getElevator() {
        return elevator;
    }

    public void setElevator(int elevator) {
        this.elevator = elevator;
    }


    public List<ParamsBean> getParams() {
        return params;
    }

    /**
     * Keeps the caller's list itself, not a copy, and accepts null, so getParams can return null
     * for a bean that was never filled.
     */
    public void setParams(List<ParamsBean> params) {
        this.params = params;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<ReceivePassInfo.ReceiveParamsBean> getPasscards() {
        return passcards;
    }

    /**
     * Same sharing rule as setParams: the given list is stored by reference and may be null.
     */
    public void setPasscards(List<ReceivePassInfo.ReceiveParamsBean> passcards) {
        this.passcards = passcards;
    }


    public int getIsjzy() {
        return isjzy;
    }

    public void setIsjzy(int isjzy) {
        this.isjzy = isjzy;
    }



    /**
     * One element of params, describing an item with integer ids, name strings, a starttime and
     * endtime window and a Detail list of DoorBean entries; static so it can be created without a
     * LoginBean instance.
     */
    public static class ParamsBean implements Serializable {

        private int xqid;
        private String xqname;
        private int houseid;
        private String housename;
        private String jyhidhost;
        private String jyhidclient;
        private int type;
        private int passcardid;
        private String passcard;
        /**
         * Kept as a raw string; nothing here parses it or checks that starttime falls before
         * endtime.
         */
        private String starttime;
        private String endtime;
        private String hw_sip;
        private String ubicellgroupid;
        private String accssipid;
        /**
         * Capitalised name, so setDetail assigns Detail = detail without this.; the lower-case
         * parameter keeps the two names distinct.
         */
        private List<DoorBean> Detail;
        /**
         * Explicitly initialised to 0, the same value an int field would take by default, so
         * removing the initialiser changes nothing.
         */
        private int hw=0;

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public String getXqname() {
            return xqname;
        }

        public void setXqname(String xqname) {
            this.xqname = xqname;
        }

        public int getHouseid() {
            return houseid;
        }

        public void setHouseid(int houseid) {
            this.houseid = houseid;
        }

        public String getHousename() {
            return housename;
        }

        public void setHousename(String housename) {
            this.housename = housename;
        }

        public int getPasscardid() {
            return passcardid;
        }

        public void setPasscardid(int passcardid) {
            this.passcardid = passcardid;
        }

        public String getJyhidhost() {
            return jyhidhost;
        }

        public void setJyhidhost(String jyhidhost) {
            this.jyhidhost = jyhidhost;
        }

        public String getJyhidclient() {
            return jyhidclient;
        }

        public void setJyhidclient(String jyhidclient) {
            this.jyhidclient = jyhidclient;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPasscard() {
            return passcard;
        }

        public void setPasscard(String passcard) {
            this.passcard = passcard;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }


        public String getHw_sip() {
            return hw_sip;
        }

        public void setHw_sip(String hw_sip) {
            this.hw_sip = hw_sip;
        }

        public int getHw() {
            return hw;
        }

        public void setHw(int hw) {
            this.hw = hw;
        }

        public String getAccssipid() {
            return accssipid;
        }

        public void setAccssipid(String accssipid) {
            this.accssipid = accssipid;
        }

        public String getUbicellgroupid() {
            return ubicellgroupid;
        }

        public void setUbicellgroupid(String ubicellgroupid) {
            this.ubicellgroupid = ubicellgroupid;
        }

        public List<DoorBean> getDetail() {
            return Detail;
        }

        public void setDetail(List<DoorBean> detail) {
            Detail = detail;
        }

    }


    /**
     * One element of a ParamsBean's Detail list. Its passcard is an int while ParamsBean.passcard
     * is a String, so copying between the two needs a conversion, and a non-numeric string cannot
     * become this int.
     */
    public static class DoorBean implements Serializable {

        private int id;
        private int passcard;
        private String typeid;
        private int devid;
        private int jurisdiction;
        private String key;
        private String name;
        private String imagename;
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPasscard() {
            return passcard;
        }

        public void setPasscard(int passcard) {
            this.passcard = passcard;
        }

        public String getTypeid() {
            return typeid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public int getDevid() {
            return devid;
        }

        public void setDevid(int devid) {
            this.devid = devid;
        }

        public int getJurisdiction() {
            return jurisdiction;
        }

        public void setJurisdiction(int jurisdiction) {
            this.jurisdiction = jurisdiction;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImagename() {
            return imagename;
        }

        public void setImagename(String imagename) {
            this.imagename = imagename;
        }
    }
}
