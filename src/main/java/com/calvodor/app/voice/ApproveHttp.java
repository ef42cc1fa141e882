/*
 * Builds fixed-layout byte payloads and passes them to CommandDataForService.AddSendData, each
 * with its own entry of Constants.HDL_SWITCH_TYPE and the given ip and port. udp_300d packs a
 * device name and a group name, udp_301f forwards the caller's bytes unchanged, and udp_300f packs
 * a group name, a user name, encrypted password values, the random values used with them, a
 * timestamp and the version code. In every method, a port string that fails to parse throws inside
 * the try, so the stack trace is printed and nothing is sent.
 */
package com.calvodor.app.voice;

import android.text.TextUtils;

import com.vallavel.sdk.Security;
import com.calvodor.app.Constants;
import com.calvodor.util.VersionTools;

import java.security.SecureRandom;

public class ApproveHttp {
    public static ApproveHttp instance = null;
    public static ApproveHttp getInstance() {
        if (instance == null) {
            return new ApproveHttp();
        }
        return instance;
    }

    public void udp_300d(String deviceName, String groupRemark, String ip, String port) {
        // Layout is 28 bytes: deviceName bytes, then groupRemark bytes right after them. The
        // combined encoded bytes beyond 28 are dropped.
        byte[] data = new byte[28];
        // TextUtils.isEmpty also covers null, so a missing name returns before anything is sent.
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(groupRemark))
            return;
        // getBytes uses the platform default charset, so the byte count decides what fits, not the
        // character count.
        byte[] employeeName = deviceName.getBytes();
        int nameLength = Math.min(employeeName.length, data.length);
        System.arraycopy(employeeName, 0, data, 0, nameLength);
        byte[] register = groupRemark.getBytes();
        // The group name starts right after the copied name bytes; for example, a 20-byte name
        // leaves 8 bytes, so a 12-byte group name loses its last 4, and a name of 28 bytes or more
        // leaves no room for the group name.
        System.arraycopy(register, 0, data, nameLength, Math.min(register.length, data.length - nameLength));
        try {
            CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[12], 0xff, 0xff, data, ip, Integer.parseInt(port));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void udp_301f(String ip, String port, byte[] data) {
        try {
            CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[13], 0xff, 0xff, data, ip, Integer.parseInt(port));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Layout of the 57 bytes: group name at 0 to 19, user name at 20 to 27, password values at 28
     * to 35, random values at 36 to 43, timestamp at 44 to 49, then version bytes from offset 50.
     * A null argument throws before the try, because getBytes is called on it directly.
     */
    public void udp_300f(String groupRemark, String userName, String userPass, String ip, String port) {
        byte[] content = new byte[57];
        byte[] buff = new byte[20];
        byte[] nameGroup = groupRemark.getBytes();
        // Only the first 20 encoded bytes of the group name are used; unused bytes stay zero.
        System.arraycopy(nameGroup, 0, buff, 0, Math.min(nameGroup.length, buff.length));
        System.arraycopy(buff, 0, content, 0, buff.length);
        // At most 8 bytes are copied; unused bytes stay zero.
        byte[] user = userName.getBytes();
        System.arraycopy(user, 0, content, 0 + 20, Math.min(user.length, 8));
        int[] randCode = new int[8];
        for (int i = 0; i < randCode.length; i++) {
            // Each value is at least 0 and below 0xff, so it fits in one byte when narrowed below.
            SecureRandom random = new SecureRandom();
            randCode[i] = random.nextInt(0xff);
        }
        byte[] userBuffCode = userPass.getBytes();
        int[] passWord = new int[8];
        for (int i = 0; i < passWord.length && i < userBuffCode.length; i++) {
            // Only the first 8 encoded bytes of the password are used; missing bytes stay zero.
            passWord[i] = userBuffCode[i];
        }
        // passWord is narrowed to bytes only after this call, so the values sent are whatever
        // passWord holds once Encryption returns.
        Security.Encryption(randCode, randCode.length,passWord, passWord.length);
        byte[] passCode = new byte[8];
        for (int i = 0; i < passCode.length; i++) {
            passCode[i] = (byte)passWord[i];
        }
        System.arraycopy(passCode, 0, content, 0+20+8, passCode.length);
        byte[] bytesRandCode = new byte[8];
        for (int i = 0; i < randCode.length;i++) {
            bytesRandCode[i] = (byte) randCode[i];
        }
        System.arraycopy(bytesRandCode, 0, content, 0+20+8+8, bytesRandCode.length);
        byte[] byteDate = getData();
        System.arraycopy(byteDate, 0, content, 0+20+8+8+8, byteDate.length);

        content[50] = 0x04;
        byte[] bytesVersion = getVersion();
        System.arraycopy(bytesVersion, 0, content, 0+20+8+8+8+6, bytesVersion.length);

        try {
            CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[14], 0xff, 0xff, content, ip, Integer.parseInt(port));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前系统时间
     * @return 为6个字节的系统时间    byte类型
     */
    private byte[] getData() {
        // Keeps the low 48 bits of the epoch milliseconds, lowest byte first.
        byte[] byteData = new byte[6];
        long dateTime = System.currentTimeMillis();
        byteData[0] = (byte) (dateTime & 0xff);
        byteData[1] = (byte) ((dateTime >> 8) & 0xff);
        byteData[2] = (byte) ((dateTime >> 16) & 0xff);
        byteData[3] = (byte) ((dateTime >> 24) & 0xff);
        byteData[4] = (byte) ((dateTime >> 32) & 0xff);
        byteData[5] = (byte) ((dateTime >> 40) & 0xff);
        return byteData;
    }

    /***
     * 获得版本号
     */
    private byte[] getVersion() {
        byte[] byteVersion = new byte[6];
        int version = VersionTools.getVresionCode();
        // Bytes 0 to 3 hold the int version code, lowest byte first.
        byteVersion[0] = (byte) (version & 0xff);
        byteVersion[1] = (byte) ((version >> 8) & 0xff);
        byteVersion[2] = (byte) ((version >> 16) & 0xff);
        byteVersion[3] = (byte) ((version >> 24) & 0xff);
        byteVersion[4] = (byte) ((version >> 32) & 0xff);
        byteVersion[5] = (byte) ((version >> 40) & 0xff);
        return byteVersion;
    }
}
