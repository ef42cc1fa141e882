/*
 * Builds paths under the external storage root for an app's image and video folders and writes
 * bitmaps there as JPEG at quality 100. captureAccess writes a timestamped image and also sets the
 * video folder path recordAccess needs; captureOnePicture writes one image per camera ID,
 * overwriting any earlier one. recordAccess only builds a timestamped .avi path and creates the
 * folder, writing no file. Each method returns null when storage is not mounted, a needed argument
 * is null or the folder cannot be created.
 */
package com.melsatra.viewsdk;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SD card access.
 */

public class SDOperation {
    /**
     * Read once when the class loads, so later changes to the storage root are not picked up.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Static and shared by all callers; each capture call overwrites it with the latest appName.
     */
    private static String DIRECTORY_CAPTURE;
    private static String DIRECTORY_RECORD;

    /**
     * Save surveillance screen: device name + date + .jpg.
     */
    public static String captureAccess(String appName, String deviceName, Bitmap Image) throws IOException {

        // recordAccess relies on DIRECTORY_RECORD set here; until captureAccess has run it is null
        // and recordAccess returns null.
        DIRECTORY_CAPTURE = ROOT_PATH + "/" + appName + "/image/";
        DIRECTORY_RECORD = ROOT_PATH + "/" + appName + "/video/";

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
        if (deviceName == null || Image == null) return null;

        File file = new File(DIRECTORY_CAPTURE);
        if (!file.exists() && !file.mkdirs()) return null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // For device "cam1" this gives "cam1_" plus a 14-digit timestamp plus ".jpg", so two
        // captures within the same second share a name and the later one overwrites.
        String mImgName = deviceName + "_" + sdf.format(new Date()) + ".jpg";
        String capturePicUrl = DIRECTORY_CAPTURE + mImgName;

        try {
            FileOutputStream fos = new FileOutputStream(capturePicUrl);
            // A FileNotFoundException returns null, while other IOExceptions from flush or close
            // reach the caller.
            Image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Only the file name is returned, not the full path; callers join it with the image
        // folder.
        return mImgName;
    }

    /**
     * Only save 1 image under same camera name. e.g.: 01.jpg
     *
     * @param appName  APP name
     * @param cameraId Camera name
     * @param Image    Pic Bitmp
     * @return String
     * @throws IOException
     */
    public static String captureOnePicture(String appName, String cameraId, Bitmap Image) throws IOException {
        DIRECTORY_CAPTURE = ROOT_PATH + "/" + appName + "/image/";

        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
        if (cameraId == null || Image == null) return null;

        File file = new File(DIRECTORY_CAPTURE);
        if (!file.exists() && !file.mkdirs()) return null;

        // The fixed name means each capture for the same camera ID replaces the previous file.
        String mImgName = cameraId + ".jpg";

        String capturePicUrl = DIRECTORY_CAPTURE + mImgName;

        try {
            FileOutputStream fos = new FileOutputStream(capturePicUrl);
            Image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return mImgName;
    }

    /**
     * Save the surveillance screen recording to the sd card: device name + date + .avi.
     */
    public static String recordAccess(String deviceName) throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        if (deviceName == null || DIRECTORY_RECORD == null)
            return null;
        File file = new File(DIRECTORY_RECORD);
        if (!file.exists() && !file.mkdirs())
            return null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String recordVideoName = sdf.format(new Date()) + ".avi";
        // Unlike the capture methods this returns the full path, for example the video folder
        // followed by "cam1_", a 14-digit timestamp and ".avi".
        String recordPicUrl = DIRECTORY_RECORD + deviceName + "_" + recordVideoName;

        return recordPicUrl;
    }
}
