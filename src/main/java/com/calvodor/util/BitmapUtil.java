/*
 * createQRCode renders a text as a square ARGB bitmap through ZXing. getTinyBitmap decodes a photo
 * at a reduced power-of-two sample, then scales it to an exact size.
 */
package com.calvodor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR-code pictures and small copies of photos.
 */
public class BitmapUtil {
    /**
     * Requested side of the QR bitmap in pixels; ZXing scales the code's modules to fill it.
     */
    private static final int QR_SIZE = 500;

    /** A black-on-white QR code of the text, or null when it can't be encoded. */
    public static Bitmap createQRCode(String text) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets Chinese text be encoded, and margin 1 keeps only a narrow one-module border
        // around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major order, index y*w+x, which is how createBitmap reads the array.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The picture at path scaled to width x height, or null when it can't be read. */
    public static Bitmap getTinyBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample only while the halved picture still covers both target sides, so the
        // decoded copy is never smaller than asked. E.g. 4000x3000 to 500x500: a sample of 2 gives
        // 2000x1500 and 4 gives 1000x750, while 8 would give only 375 high, so 4 is kept.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // The final scale stretches to exactly width x height and does not keep the aspect ratio.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
