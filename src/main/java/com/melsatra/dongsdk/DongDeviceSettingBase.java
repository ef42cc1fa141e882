/*
 * Wraps an IMobSetup built on a given IMobView. The package-private methods forward settings,
 * playback and Wi-Fi requests to it and return its int result unchanged. This object, given to
 * IMobSetup as its sink, receives the replies. Most replies are posted as Handler messages to the
 * main looper and delivered to one static DongDeviceSettingCallback shared by every instance; day,
 * hour, minute and device-info replies are acknowledged but never reach the callback. Every sink
 * method returns -1 and posts nothing while no callback is set.
 */
package com.melsatra.dongsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsatra.jnisdk.IMobSetup;
import com.melsatra.jnisdk.IMobView;
import com.melsatra.jnisdk.InfoDevice;
import com.melsatra.jnisdk.InfoWifi;
import com.melsatra.jnisdk.MobClientSink;

import java.util.ArrayList;

class DongDeviceSettingBase implements
MobClientSink.IMobSetupSink {

	/**
	 * handleMessage maps each code back to one callback method; OPEN_DO_WHAT is delivered as
	 * onOpenDoor.
	 */
	private static final int SETUP_ERROR_WHAT = 0;
	private static final int WIFI_LIST_WHAT = 1;
	private static final int SET_PLATFORM_WIFI_WHAT = 2;
	private static final int FORGET_PLATFORM_WIFI_WHAT = 3;
	private static final int SET_AP_WHAT = 4;
	private static final int GET_BCHS_WHAT = 5;
	private static final int GET_AUDIO_QUALITY_WHAT = 6;
	private static final int GET_QUALITY_WHAT = 7;
	private static final int SET_REGISTER_INFO_WHAT = 8;
	private static final int GET_REGISTER_INFO_WHAT = 9;
	private static final int OPEN_DO_WHAT = 10;
	
	/**
	 * Static, so all instances share it and the last constructor or setSink call wins.
	 */
	private static DongCallback.DongDeviceSettingCallback mSink;
	
	private IMobSetup mSetup;
	
	/**
	 * Delivers on the main thread and checks mSink again at delivery, since setSink can change it
	 * after posting.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if(mSink == null) return;
			
			switch (msg.what) {
			case SETUP_ERROR_WHAT:
				int nErrNo = msg.arg1;
				mSink.onSetupError(nErrNo);
				break;
			case WIFI_LIST_WHAT:
				// The unchecked cast recovers the list that onWifiList placed in obj.
				ArrayList<InfoWifi> aWifis = (ArrayList<InfoWifi>) msg.obj;
				mSink.onWifiList(aWifis);
				break;
			case SET_PLATFORM_WIFI_WHAT:
				int nReason2 = msg.arg1;
				mSink.onSetPlatformWifi(nReason2);
				break;
				
			case FORGET_PLATFORM_WIFI_WHAT:
				int nReason3 = msg.arg1;
				mSink.onForgetPlatformWifi(nReason3);
				break;
				
			case SET_AP_WHAT:
				int nReason4 = msg.arg1;
				mSink.onSetAP(nReason4);
				break;
				
			case GET_BCHS_WHAT:
				int nBrightness= msg.arg1;
				mSink.onGetBCHS(nBrightness);
				break;
				
			case GET_AUDIO_QUALITY_WHAT:
				// arg1 holds the short speaker volume widened to int, so the cast back is exact;
				// for example, -5 stays -5.
				short wSpkVolume= (short) msg.arg1;
				mSink.onGetAudioQuality(wSpkVolume);
				break;
				
			case GET_QUALITY_WHAT:
				int nQualityType = msg.arg1;
				mSink.onGetQuality(nQualityType);
				break;
			
			case SET_REGISTER_INFO_WHAT:
				int nReason = msg.arg1;
				mSink.onSetRegisterInfo(nReason);
				break;
				
			case GET_REGISTER_INFO_WHAT:
				String strServerIP = (String) msg.obj;
				mSink.onGetRegisterInfo(strServerIP);
				break;
				
			case OPEN_DO_WHAT:
				int nResult = msg.arg1;
				mSink.onOpenDoor(nResult);
				break;
			
			default:
				break;
			}
		}
	};
	
	DongDeviceSettingBase (IMobView mIMobView, DongCallback.DongDeviceSettingCallback sink) {
		mSink = sink;
		// Passing this makes the on... methods below the receiver of IMobSetup's replies; destroy
		// releases mSetup.
		mSetup = new IMobSetup(mIMobView, this);
	}
	
	void setSink(DongCallback.DongDeviceSettingCallback sink){
		mSink = sink;
		// Registers this object with mSetup again alongside the new callback.
		mSetup.setSink(this);
	}
	
	public void destroy ( ) {
		mSetup.destroy();
	}
	
	int realtimePlayWithChannelId(int type, int channelId){
		// This and the wrappers below add no checks and return IMobSetup's int result as it
		// stands.
		return mSetup.realtimePlayWithChannelId(type, channelId);
	}
	
	int getQuality(int nChannel) {
		return mSetup.getQuality(nChannel);
	}
	int setQuality(int nChannel, int nQualityType) {
		return mSetup.setQuality(nChannel, nQualityType);
	}
	
	int getBCHS() {
		return mSetup.getBCHS();
	}
	int setBCHS(int nBrightness, int nContrast, int nHue, int nSaturation) {
		return mSetup.setBCHS(nBrightness, nContrast, nHue, nSaturation);
	}
	
	int getAudioQuality(){
		return mSetup.getAudioQuality();
	}
	int setAudioQuality(short wMicVolume, short wSpkVolume){
		return mSetup.setAudioQuality(wMicVolume, wSpkVolume);
	}
	
	int systemCommand(short wCommand, int nParam){
		return mSetup.systemCommand(wCommand, nParam);
	}
	
	int setPassword(String strOldpassword, String strNewpassword){
		return mSetup.setPassword(strOldpassword, strNewpassword);
	}
	
	int setDeviceName(String strName){
		return mSetup.setDeviceName(strName);
	}
	
	int doControl(){
		return mSetup.doControl();
	}
	
	int getDayInfo(){
		return mSetup.getDayInfo();
	}
	
	int getHourInfo(int nDay){
		return mSetup.getHourInfo(nDay);
	}
	int getMinuteInfo(int nDay, int nHour){
		return mSetup.getMinuteInfo(nDay, nHour);
	}
	int playbackPlay(int nStartTime){
		return mSetup.playbackPlay(nStartTime);
	}
	
	int getRegisterInfo(){
		return mSetup.getRegisterInfo();
	}
	
	int setRegisterInfo(String strServerIP){
		return mSetup.setRegisterInfo(strServerIP);
	}
	
	int pause() {
		return mSetup.pause();
	}
	
	int seek(int nTime) {
		return mSetup.seek(nTime);
	}

	int resume() {
		return mSetup.resume();
	}

	int playMotion(int nMotion) {
		return mSetup.playMotion(nMotion);
	}

	int playSpeed(byte nSpeed) {
		return mSetup.playSpeed(nSpeed);
	}
	
	int stop(int type) {
		return mSetup.stop(type);
	}
	
	int GetWifiList(){
		// The capitalised Wi-Fi and AP wrappers forward to IMobSetup's lower-case methods with
		// their strings unchanged.
		return mSetup.getWifiList();
	}
	
	int SetPlatformWifi(String flags, String ssId, String mac, String pwd){
		return mSetup.setPlatformWifi(flags, ssId, mac, pwd);
	}
	
	int ForgetPlatformWifi(String flags, String ssId, String mac){
		return mSetup.forgetPlatformWifi(flags, ssId, mac);
	}
	
	int SetDeviceAP(String strAPName, String strPassword){
		return mSetup.setDeviceAP(strAPName, strPassword);
	}
	
	int getDeviceInfo(){
		return mSetup.getDeviceInfo();
	}

	// IMobSetupSink
	@Override
	public int onGetQuality(IMobSetup mSetup, int nChannel, int nQualityType) {
		// nChannel is dropped, so a callback cannot tell which channel a quality type belongs to.
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, GET_QUALITY_WHAT);
		msg.arg1 = nQualityType;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onGetBCHS(IMobSetup mSetup, int nBrightness, int nContrast,
			int nHue, int nSaturation) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, GET_BCHS_WHAT);
		// Only brightness is forwarded; contrast, hue and saturation are discarded.
		msg.arg1 = nBrightness;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onGetAudioQuality(IMobSetup mSetup, short wMicVolume,
			short wSpkVolume) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, GET_AUDIO_QUALITY_WHAT);
		// Only the speaker volume is forwarded; the mic volume is discarded.
		msg.arg1 = wSpkVolume;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onGetDayInfo(IMobSetup mSetup, ArrayList<Integer> aDays) {
		// The day list is acknowledged with 0 but not passed on; the hour and minute callbacks
		// below do the same.
		if(mSink == null) return -1;
		return 0;
	}

	@Override
	public int onGetHourInfo(IMobSetup mSetup, int nDay, ArrayList<Byte> aHours) {
		if(mSink == null) return -1;
		return 0;
	}

	@Override
	public int onGetMinuteInfo(IMobSetup mSetup, int nDay, int nHour,
			ArrayList<Byte> aMinutes) {
		if(mSink == null) return -1;
		return 0;
	}

	@Override
	public int onSetupError(IMobSetup mSetup, int nErrNo) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, SETUP_ERROR_WHAT);
		msg.arg1 = nErrNo;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onWifiList(IMobSetup mSetup, ArrayList<InfoWifi> aWifis) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, WIFI_LIST_WHAT);
		// The callback receives this same ArrayList object through obj.
		msg.obj = aWifis;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onSetPlatformWifi(IMobSetup mSetup, int nReason) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, SET_PLATFORM_WIFI_WHAT);
		msg.arg1 = nReason;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onForgetPlatformWifi(IMobSetup mSetup, int nReason) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, FORGET_PLATFORM_WIFI_WHAT);
		msg.arg1 = nReason;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onSetAP(IMobSetup mSetup, int nReason) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, SET_AP_WHAT);
		msg.arg1 = nReason;
		mHandler.sendMessage(msg);
		return 0;
	}
	@Override
	public int onSetRegisterInfo(IMobSetup mSetup, int nReason) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, SET_REGISTER_INFO_WHAT);
		msg.arg1 = nReason;
		mHandler.sendMessage(msg);
		return 0;
	}
	@Override
	public int onOpenDo(IMobSetup mSetup, int nResult) {
		if(mSink == null) return -1;
		// Posted under OPEN_DO_WHAT and delivered as onOpenDoor.
		Message msg = Message.obtain(mHandler, OPEN_DO_WHAT);
		msg.arg1 = nResult;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onGetRegisterInfo(IMobSetup mSetup, String strServerIP) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, GET_REGISTER_INFO_WHAT);
		// The server IP string travels in obj.
		msg.obj = strServerIP;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onDeviceInfo(IMobSetup mSetup, InfoDevice tInfo) {
		// Device info is acknowledged but not passed to the callback.
		if(mSink == null) return -1;
		return 0;
	}
}
