/*
 * Decodes a picture file in two passes, first its bounds only and then with a power-of-two sample
 * size. One matrix then scales the result down and rotates it.
 */
package com.dianping.holy.imageupload.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片解码
 */
public class BitmapUtils {

    /**
     * Decodes the picture at path to fit within maxWidth x maxHeight (keeping its proportions),
     * turned by rotation degrees. Null if the file is no picture.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while a further halving would still reach a limit: a 4000x3000 file
        // with limits 1080x1920 gets sample 2 and decodes to about 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Never scales up: in that example, min(1080/2000, 1920/1500) gives 0.54, so the result is
        // about 1080x810.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale == 1f && rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its source unchanged, and that source is then the result, so it
        // must not be recycled.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
