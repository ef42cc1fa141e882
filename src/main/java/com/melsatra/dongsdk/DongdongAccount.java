/*
 * Deprecated facade that bundles an account, a device and a device-setting object behind one API
 * using older method names. The device is built on the account and the settings on the device.
 * Account calls therefore go to DongAccount, while playback, audio and quality calls go to
 * DongDevice or DongDeviceSetting. startPlayDevice rebuilds the device and settings objects and
 * records the DeviceInfo that takePicture relies on.
 */
package com.melsatra.dongsdk;

import android.content.Context;
import android.view.SurfaceView;

import com.melsatra.viewsdk.SDOperation;

import java.io.IOException;
import java.util.ArrayList;

@Deprecated
public class DongdongAccount {
    /**
     * The device and setting objects are replaced on each startPlayDevice call.
     */
    protected DongAccount mDongAccount;
    protected DongDevice mDongDevice;
    protected DongDeviceSetting mDongDeviceSetting;

    /**
     * Sinks are kept here so startPlayDevice can hand them to each newly built device and setting
     * object.
     */
    private DongCallback.DongAccountCallback mDongAccountSink;
    private DongCallback.DongDeviceCallback mDongDeviceSink;
    private DongCallback.DongDeviceSettingCallback mDongDeviceSettingSink;

    private DeviceInfo mDeviceInfo;


    /**
     * The device and setting objects built here get the device and setting sink fields as they
     * stand at this point, before any register call has set them.
     */
    public DongdongAccount(DongCallback.DongAccountCallback dongAccuntSink) {
        mDongAccountSink = dongAccuntSink;
        mDongAccount = new DongAccount(dongAccuntSink);
        mDongDevice = new DongDevice(mDongAccount, mDongDeviceSink);
        mDongDeviceSetting = new DongDeviceSetting(mDongDevice, mDongDeviceSettingSink);
    }

    public void registerDongAccountCallbackListener(DongCallback.DongAccountCallback dongAccuntSink) {
        mDongAccountSink = dongAccuntSink;
        mDongAccount.setSink(dongAccuntSink);
    }

    /**
     * Sets the sink on the current device and stores it so devices rebuilt later receive it too.
     */
    public void registerDongDeviceCallbackListener(DongCallback.DongDeviceCallback dongDeviceSink) {
        mDongDeviceSink = dongDeviceSink;
        mDongDevice.setSink(dongDeviceSink);

    }

    public void registerDongDeviceSettingCallbackListener(DongCallback.DongDeviceSettingCallback dongDeviceSettingSink) {
        mDongDeviceSettingSink = dongDeviceSettingSink;
        mDongDeviceSetting.setSink(dongDeviceSettingSink);
    }

    /**
     * Creates a fresh device and setting pair with the stored sinks before configuring playback,
     * then remembers the DeviceInfo for screenshots.
     */
    public void startPlayDevice(Context mContext, SurfaceView surfaceview, DeviceInfo mDeviceInfo) {
        mDongDevice = new DongDevice(mDongAccount, mDongDeviceSink);
        mDongDeviceSetting = new DongDeviceSetting(mDongDevice, mDongDeviceSettingSink);
        mDongDevice.initDeviceConfig(mContext, surfaceview, mDeviceInfo, true);
        this.mDeviceInfo = mDeviceInfo;
    }

    public int requestDeviceList() {
        return mDongAccount.getDeviceListFromPlatform();
    }

    public ArrayList<DeviceInfo> getDeviceList() {
        return mDongAccount.getDeviceListFromCache();
    }

    /**
     * Always passes the literal "cid" as the third login argument.
     */
    public int login(String account, String password) {
        return mDongAccount.login(account, password, "cid");
    }

    /**
     * Resets push info to 0 and then destroys the account.
     */
    public void loginOut() {
        mDongAccount.setPushInfo(0);
        mDongAccount.destroy();
    }

    public void SetPushInfo(int nType ) {
        mDongAccount.setPushInfo(nType);
    }

    public int addDevice(String devname, String sn) {
        return mDongAccount.addDevice(devname, sn);
    }


    public int setDeviceName(int ownid, String newdevicename) {
        return mDongAccount.setDeviceName(ownid, newdevicename);
    }

    public int getDeviceAuthorizeAccounts(int deviceid) {
        return mDongAccount.getDeviceAuthorizeAccounts(deviceid);
    }
    public int authorize(String guest ,int authorizeid) {
        return mDongAccount.authorize(guest, authorizeid);
    }
    public int authorizeMyself(String userAlias, int authorizeid, String bindCode) {
        return mDongAccount.authorizeMyself(userAlias, authorizeid, bindCode);
    }

    public int deleteDevice(int calluserid ,int deviceid) {
        return mDongAccount.deleteDevice(calluserid, deviceid);
    }

    public int setSdkTunnel(int deviceid, byte[] data) {
        return mDongAccount.sdkTunnel(deviceid, data);
    }

    public int getDownloadUrls(int authorizeid){
        return mDongAccount.getDownloadUrls(authorizeid);
    }

    /**
     * Plays the given stream index on channel 0.
     */
    public int realtimePlay(int nStreamIndex) {
        return mDongDeviceSetting.realtimePlayWithChannelId(nStreamIndex, 0);
    }

    public int lockControl()
    {
        return mDongDeviceSetting.doControl();
    }

    /**
     * Unlike lockControl, this unlocks through the account by device id rather than through the
     * setting object, and returns no code.
     */
    public void lockControlEx(int deviceId)
    {
        mDongAccount.unlock(deviceId);
    }

    public int SetBCHS(int brightness) {
        return mDongDeviceSetting.setBCHS(brightness);
    }

    public int GetBCHS() {
       return mDongDeviceSetting.getBCHS();
    }

    public int SetQuality(int statusFlag) {
        return mDongDeviceSetting.setQuality(statusFlag);
    }

    public int GetQuality() {
       return mDongDeviceSetting.getQuality();
    }

    public int SetAudioQuality(short iSampleType) {
        return mDongDeviceSetting.setAudioQuality(iSampleType);
    }

    public int GetAudioQuality() {
       return mDongDeviceSetting.getAudioQuality();
    }

    public int SetRegisterInfo(String regInfo) {
        return mDongDeviceSetting.setRegisterInfo(regInfo);
    }

    public int GetRegisterInfo() {
        return mDongDeviceSetting.getRegisterInfo();
    }

    public int stop(int type){
        return mDongDeviceSetting.stop(type);
    }

    //释放资源
    public void stopDeice() {
        // Tear-down order: stop the device, call stop(7) on the settings, release echo
        // cancellation, then destroy the device and then the settings.
        mDongDevice.stopDevice();
        stop(7);
        mDongDevice.releaseTheEchoCancellation();
        mDongDevice.destroy();
        mDongDeviceSetting.destroy();
    }

    //截图
    public String takePicture(String filepath){
        // Returns null when no device has been played yet or when capture throws IOException;
        // otherwise returns the path from SDOperation.captureAccess for the current frame and the
        // device serial number.
        String file = null;
        if(mDeviceInfo==null) return file;
        try {
            file = SDOperation.captureAccess(filepath,mDeviceInfo.deviceSerialNO, mDongDevice.getBitmap(false));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    //开启录音功能
    public void openRecord() {
        mDongDevice.openRecord();
    }

    //关闭录音功能
    public void closeRecord() {
        mDongDevice.closeRecord();
    }

    //开启手机扬声器状态
    public void openPhoneSound() {
        mDongDevice.openPhoneSound();
    }

    //关闭手机扬声器状态
    public void closePhoneSound() {
        mDongDevice.closePhoneSound();
    }

    //释放音频录制端资源
    public void releaseAudio(){
        mDongDevice.releaseAudio();
    }

    //打开手机麦克风
    public void openPhoneMic(){
        mDongDevice.openPhoneMic();
    }

    //关闭手机麦克风
    public void closePhoneMic() {
        mDongDevice.closePhoneMic();
    }
}
