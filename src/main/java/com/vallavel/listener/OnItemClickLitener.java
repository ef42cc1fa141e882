/*
 * Per-device click callbacks. Lights, curtains, TV and DVD receive integer lists. Floor heating
 * and air conditioning receive a raw byte device code and each has an argument-free status
 * variant. Music receives a type, a data list and a string, and dimming receives an integer list
 * plus a flag.
 */
package com.vallavel.listener;

import java.util.List;

public interface OnItemClickLitener
{
	//灯光
	void onItemClickSwitchLight(List<Integer> list);

	//窗帘
	void onItemClickCurtain(List<Integer> list);
	//电视
	void  onItemClickTV(List<Integer> list);
    //DVD
    void onItemClickDVD(List<Integer> list);

	//音乐
	void onItemClickMusic(int musicType, List<Object> musicDataList, String type);

	//地热
	void onItemClickFloor(byte[] devcode);
	void onItemClickFloorStatus();

	//空调
	void onItemClickAir(byte[] devcode);
	void onItemClickAirStatus();

	//pannel调光
	void onItemClickProgressLight(List<Integer> devcode, int jmxsFlag);
}
