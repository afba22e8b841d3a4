/*
 * Decodes an image file at a reduced, power-of-two sample size: it reads the bounds first, then
 * decodes once with the chosen size.
 */
package com.tallalix.memories.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtil {
    /**
     * Decodes the file halved as often as it stays at least the desired size on both sides.
     */
    public static Bitmap getScaleBitmap(File file, int desiredWidth, int desiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // For example, 4000x3000 with a 500x500 target: halving to 2000x1500 and then 1000x750
        // keeps both sides at least 500, but halving again to 500x375 does not. The sample size is
        // therefore 4, giving a bitmap of about 1000x750.
        while (options.outWidth / (sampleSize * 2) >= desiredWidth
                && options.outHeight / (sampleSize * 2) >= desiredHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
