/*
 * Standalone holder for one pass card entry: a CMD value choosing the kind, the passcard text,
 * start and end times, a yeah_month string, the xq name, the senter and a remark. It neither
 * extends BaseBean nor implements Serializable.
 */
package com.calvodor.app.comunication.bean;

public class ChatPassCardBean {

    /**
     * Plain int, so an unset value reads 0, which matches neither listed code.
     */
    private int CMD;//10 门卡    11 密码
    private String passcard;
    /**
     * Times and yeah_month are stored exactly as given; nothing here formats or parses them.
     */
    private String startTime;
    private String endTime;
    private String yeah_month;
    private String xqName;
    private String senter;
    private String remark;

    public String getXqName() {
        return xqName;
    }

    public void setXqName(String xqName) {
        this.xqName = xqName;
    }

    public String getYeah_month() {
        return yeah_month;
    }

    public void setYeah_month(String yeah_month) {
        this.yeah_month = yeah_month;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSenter() {
        return senter;
    }

    public void setSenter(String senter) {
        this.senter = senter;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int cMD) {
        CMD = cMD;
    }

    public String getPasscard() {
        return passcard;
    }

    public void setPasscard(String passcard) {
        this.passcard = passcard;
    }
}
