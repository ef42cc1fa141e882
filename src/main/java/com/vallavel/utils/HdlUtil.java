/*
 * Builds UDP command payloads for HDL devices and queues them through CommandData.AddSendData.
 * Each sender picks its command type from Constants.HDL_SWITCH_TYPE by a fixed index and passes
 * 255 for the two numeric arguments after the type. Payloads range from a name and password,
 * through a MAC array handed on as is, to a 57-byte record holding an encrypted value, a random
 * key, a timestamp and the app version. Send errors, including a non-numeric port, are caught and
 * printed rather than thrown. A separate static check compares a dotted hex MAC string with raw
 * bytes.
 */
package com.vallavel.utils;

import android.text.TextUtils;

import com.vallavel.sdk.CommandData;
import com.vallavel.sdk.Security;
import com.calvodor.app.Constants;
import com.calvodor.util.VersionTools;

import java.security.SecureRandom;

public class HdlUtil {

    public static HdlUtil instance = null;

    public static HdlUtil getInstance() {
        if (instance == null) {
            return new HdlUtil();
        } else {
            return instance;
        }
    }

    /**
     * @Title: isLocalMac
     * @Description: 判断两个Mac地址是否相同
     */
    public static boolean isLocalMac(String devMac, byte[] locMac) {
        if (devMac == null || TextUtils.isEmpty(devMac) || locMac == null || locMac.length < 0)
            return false;
        // Splits on literal dots, so "0A.1B" gives parts parsed as hex 10 and 27. Each part is
        // compared with the byte at the same index masked to 0..255, so byte -1 matches "FF". A
        // part that is not hex makes parseInt throw.
        String[] devMacArray = devMac.split("[.]");
        if (devMacArray == null || devMacArray.length <= 0)
            return false;
        boolean ret = true;
        for (int i = 0; i < devMacArray.length; i++) {
            String strMac = devMacArray[i];
            int devmac = Integer.parseInt(strMac.trim(), 16);
            int locmac = 0xff & locMac[i];
            if (devmac != locmac) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * @Title: udp_300d
     * @Description: UDP 0x300d，发送用户名和备注
     */
    public void udp_300d(String name, String pass, String ip, String port) {
        int tag = 12;
        byte[] data = new byte[28];
        // Nothing is queued when either string is null or empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass))
            return;
        byte[] str1 = name.getBytes();
        // The name fills the 28-byte buffer first, and the password follows right after it in
        // whatever room is left. For example, a 10-byte name and a 30-byte password give the name
        // at 0..9 and the password at 10..27, cut to 18 bytes. Unused tail bytes stay 0.
        int nameLen = Math.min(str1.length, data.length);
        System.arraycopy(str1, 0, data, 0, nameLen);
        byte[] str2 = pass.getBytes();
        int passLen = Math.min(str2.length, data.length - nameLen);
        System.arraycopy(str2, 0, data, nameLen, passLen);
        try {
            // Integer.parseInt runs before the call, so a non-numeric port throws, is caught here,
            // and nothing is queued.
            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[tag], 255, 255, data, ip, Integer.parseInt(port));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: udp_301f
     * @Description: UDP 0x301f
     */
    public void udp_301f(String Lipport, String isCallBack, byte[] devmac) {
        int tag = 13;
        // The caller's MAC array is handed on as the payload without being copied here.
        byte[] data = devmac;
        try {
            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[tag], 255, 255, data, Lipport, Integer.parseInt(isCallBack));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: udp_300f
     * @Description: UDP 0x300f，发送备注、用户名、加密后的密码、密钥、时间和版本
     */
    public void udp_300f(String remark, String pass, String devmac, String Lipport, String isCallBack) {
        int i;
        int tag = 14;
        // Payload layout: 0-19 remark, 20-27 password, 28-35 encrypted devmac, 36-43 key, 44-49
        // time, 50 the value 4, 51-56 version.
        byte[] data = new byte[57];
        byte[] remarkByte = new byte[20];
        byte[] remarkByte2 = remark.getBytes();
        // The remark is cut or zero-padded to 20 bytes before it is copied, so the password always
        // starts at offset 20.
        System.arraycopy(remarkByte2, 0, remarkByte, 0, Math.min(remarkByte2.length, remarkByte.length));
        System.arraycopy(remarkByte, 0, data, 0, remarkByte.length);
        byte[] passByte = pass.getBytes();
        // At most 8 password bytes are kept; a shorter password leaves zeros.
        System.arraycopy(passByte, 0, data, 20, Math.min(passByte.length, 8));
        int[] keys = new int[8];
        for (i = 0; i < keys.length; i++) {
            // Each key value falls in 0..254, since nextInt(0xff) excludes 255.
            keys[i] = new SecureRandom().nextInt(0xff);
        }
        byte[] passByte2 = devmac.getBytes();
        int[] passByte3 = new int[8];

        // The first 8 bytes of the devmac string are copied as signed ints, with zeros when it is
        // shorter. This array is read back after Security.Encryption, which receives the key and
        // this array together with their lengths.
        for (i = 0; i < passByte3.length && i < passByte2.length; i++) {
            passByte3[i] = passByte2[i];
        }
        Security.Encryption(keys, 8, passByte3, passByte3.length);

        byte[] passByte4 = new byte[8];
        for (i = 0; i < passByte4.length; i++) {
            // Narrowing keeps only the low 8 bits of each int.
            passByte4[i] = (byte) passByte3[i];
        }
        System.arraycopy(passByte4, 0, data, 28, passByte4.length);
        byte[] keys2 = new byte[8];
        for (i = 0; i < keys.length; i++) {
            keys2[i] = (byte) keys[i];
        }
        System.arraycopy(keys2, 0, data, 36, keys2.length);


        // getData returns 6 bytes, filling offsets 44-49.
        byte[] dates = getData();
        System.arraycopy(dates, 0, data, 44, dates.length);


        data[50] = 4;


        byte[] version = getVersion();
        // getVersion also returns 6 bytes, filling 51-56, the last byte of the 57.
        System.arraycopy(version, 0, data, 51, version.length);

        try {
            CommandData.AddSendData(Constants.HDL_SWITCH_TYPE[tag], 255, 255, data, Lipport, Integer.parseInt(isCallBack));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the low 48 bits of the current time in milliseconds, least significant byte first;
     * 0x0123456789AB gives AB 89 67 45 23 01.
     */
    private byte[] getData() {
        long longValue = System.currentTimeMillis();
        byte[] dates = new byte[6];
        dates[0] = (byte) ((int) (0xffL & longValue));
        dates[1] = (byte) ((int) (0xffL & (longValue >> 8)));
        dates[2] = (byte) ((int) (0xffL & (longValue >> 16)));
        dates[3] = (byte) ((int) (0xffL & (longValue >> 24)));
        dates[4] = (byte) ((int) (0xffL & (longValue >> 32)));
        dates[5] = (byte) ((int) (0xffL & (longValue >> 40)));
        return dates;
    }


    /**
     * The version code goes into the first 4 bytes, least significant first, so 258 (0x102) gives
     * 02 01 00 00. The last two bytes come from a sign-extended long, so they are 0 for any
     * non-negative code and 0xFF for a negative one.
     */
    private byte[] getVersion() {
        int vresionCode = VersionTools.getVresionCode();
        byte[] version = new byte[6];
        version[0] = (byte) ((int) (0xff & vresionCode));
        version[1] = (byte) ((int) (0xff & (vresionCode >> 8)));
        version[2] = (byte) ((int) (0xff & (vresionCode >> 16)));
        version[3] = (byte) ((int) (0xff & (vresionCode >> 24)));
        version[4] = (byte) ((int) (0xffL & ((long) vresionCode >> 32)));
        version[5] = (byte) ((int) (0xffL & ((long) vresionCode >> 40)));
        return version;
    }
}
