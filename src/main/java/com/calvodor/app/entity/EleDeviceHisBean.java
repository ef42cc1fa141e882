/*
 * Serializable history of a house's device readings: three lists of DeviceData for electricity,
 * temperature and water, plus systemJyh, houseId and xqId. Each DeviceData carries its start and
 * current readings, update time, usage, three warning levels, a type and a list of Log entries,
 * and each Log repeats type, usage and warning levels for one point in time. DeviceData and Log
 * are non-static inner classes, so each needs an enclosing EleDeviceHisBean to be created, and
 * serializing either one also writes that enclosing bean with all its lists.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.util.List;

public class EleDeviceHisBean implements Serializable{

    /**
     * Field and accessors are spelled eletric, so a name-based mapper sees the key eletricData.
     */
    private List<DeviceData> eletricData;
    private List<DeviceData> temperatureData;
    private List<DeviceData> waterData;
    private String systemJyh;
    /**
     * Boxed Integer, so it stays null when absent instead of reading 0.
     */
    private Integer houseId;
    private Integer xqId;

    public List<DeviceData> getTemperatureData() {
        return temperatureData;
    }

    public void setTemperatureData(List<DeviceData> temperatureData) {
        this.temperatureData = temperatureData;
    }

    public List<DeviceData> getWaterData() {
        return waterData;
    }

    public void setWaterData(List<DeviceData> waterData) {
        this.waterData = waterData;
    }

    public List<DeviceData> getEletricData() {
        return eletricData;
    }

    public void setEletricData(List<DeviceData> eletricData) {
        this.eletricData = eletricData;
    }

    public String getSystemJyh() {
        return systemJyh;
    }

    public void setSystemJyh(String systemJyh) {
        this.systemJyh = systemJyh;
    }

    public Integer getHouseId() {
        return houseId;
    }

    public void setHouseId(Integer houseId) {
        this.houseId = houseId;
    }

    public Integer getXqId() {
        return xqId;
    }

    public void setXqId(Integer xqId) {
        this.xqId = xqId;
    }

    public class DeviceData implements Serializable{
        /**
         * Readings are text, so any arithmetic on nowRead and startRead needs parsing first.
         */
        private String nowRead;

        public String getNowRead() {
            return nowRead;
        }

        public void setNowRead(String nowRead) {
            this.nowRead = nowRead;
        }

        public String getStartRead() {
            return startRead;
        }

        public void setStartRead(String startRead) {
            this.startRead = startRead;
        }

        private String startRead;
        /**
         * 时间
         */
        private Long updateTime;
        /**
         * 总用电量
         */
        private String useData;
        /**
         * 高级预警
         */
        private String highGrade;
        /**
         * 中级预警
         */
        private String midGrade;
        /**
         * 低级预警
         */
        private String lowGrade;
        /**
         * 设备类型
         */
        private Integer type;
        /**
         * 日志
         */
        public List<Log> logs;

        public Long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Total usage is a String here, while Log.useData is a Double, so moving values between
         * the two needs conversion.
         */
        public String getUseData() {
            return useData;
        }

        public void setUseData(String useData) {
            this.useData = useData;
        }

        /**
         * The three warning levels are strings, compared as text unless parsed.
         */
        public String getHighGrade() {
            return highGrade;
        }

        public void setHighGrade(String highGrade) {
            this.highGrade = highGrade;
        }

        public String getMidGrade() {
            return midGrade;
        }

        public void setMidGrade(String midGrade) {
            this.midGrade = midGrade;
        }

        public String getLowGrade() {
            return lowGrade;
        }

        public void setLowGrade(String lowGrade) {
            this.lowGrade = lowGrade;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        /**
         * logs is also a public field, so it can be read or replaced without this getter.
         */
        public List<Log> getLogs() {
            return logs;
        }

        public void setLogs(List<Log> logs) {
            this.logs = logs;
        }
    }

    /**
     * Inner class of EleDeviceHisBean, not of DeviceData, even though DeviceData holds the lists
     * of it.
     */
    public class Log implements Serializable{
        /**
         * 设备类型
         */
        private Integer type;
        /**
         * 时间
         */
        private String time;
        /**
         * 电量
         */
        private Double useData;
        /**
         * 高级预警
         */
        private String highGrade;
        /**
         * 中级预警
         */
        private String midGrade;
        /**
         * 低级预警
         */
        private String lowGrade;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        /**
         * Time is a String here, while DeviceData keeps updateTime as a Long.
         */
        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Boxed Double, so it can be null where an entry has no value.
         */
        public Double getUseData() {
            return useData;
        }

        public void setUseData(Double useData) {
            this.useData = useData;
        }

        public String getHighGrade() {
            return highGrade;
        }

        public void setHighGrade(String highGrade) {
            this.highGrade = highGrade;
        }

        public String getMidGrade() {
            return midGrade;
        }

        public void setMidGrade(String midGrade) {
            this.midGrade = midGrade;
        }

        public String getLowGrade() {
            return lowGrade;
        }

        public void setLowGrade(String lowGrade) {
            this.lowGrade = lowGrade;
        }
    }
}
