/*
 * ZipImg decodes a photo at a power-of-two sample chosen from its bounds, then overwrites the same
 * file as a JPEG. The only state is the lazily made singleton.
 */
package com.calvodor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks photos before they are uploaded.
 */
public class ImageTools {
    /** Longest side, in pixels, that a zipped picture keeps at most. */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality on the 0-100 scale that is passed to compress.
     */
    private static final int QUALITY = 80;
    private static ImageTools instance;

    public static ImageTools getInstrance() {
        if (instance == null) {
            instance = new ImageTools();
        }
        return instance;
    }

    /**
     * Rewrites the picture at path as a JPEG no larger than MAX_SIDE on its longest side. False
     * when the file is missing, can't be read as a picture or can't be written.
     */
    public boolean ZipImg(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the longest side still exceeds MAX_SIDE. 4000x3000 gives 2000
        // at 2 and 1000 at 4, so sample 4 decodes about 1000x750. A picture already within
        // MAX_SIDE keeps sample 1 but is still re-encoded.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The whole bitmap is in memory before the output stream opens, because opening that
        // stream truncates the source file.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Frees the pixels on every path once the decode has succeeded.
            bitmap.recycle();
        }
    }
}
