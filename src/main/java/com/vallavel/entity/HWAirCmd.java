/*
 * Holds one air-conditioner command as plain string fields, each with a getter and setter that
 * store and return the value as given, with no parsing or checks. Callers fill the fields one by
 * one and read them back the same way. Every field stays null until it is set.
 */
package com.vallavel.entity;

public class HWAirCmd {
	private String devno;
	private String enable;
	private String openType;
	private String para1;
	private String para2;
	private String speed;
	private String subnet;
	private String temp;
	
	public String getEnable() {
		return enable;
	}
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	
	public String getOpenType() {
		return openType;
	}
	public void setOpenType(String openType) {
		this.openType = openType;
	}
	public String getDevno() {
		return devno;
	}
	public void setDevno(String devno) {
		this.devno = devno;
	}
	public String getPara1() {
		return para1;
	}
	public void setPara1(String para1) {
		this.para1 = para1;
	}
	public String getSubnet() {
		return subnet;
	}
	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}
	public String getPara2() {
		return para2;
	}
	public void setPara2(String para2) {
		this.para2 = para2;
	}
}
