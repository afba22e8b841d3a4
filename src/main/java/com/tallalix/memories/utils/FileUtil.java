/*
 * Checks whether external storage is mounted and, if it is and the file exists, loads a scaled
 * bitmap from that file. Any exception is printed and turned into false or null, so callers get a
 * result back instead of an exception.
 */
package com.tallalix.memories.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    public static boolean isCanUseSD() {
        try {
            // Compares the current state with the mounted constant. Read-only or unmounted storage
            // counts as unusable.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static Bitmap getBitmapFromSD(File file, int type, int desiredWidth, int desiredHeight) {
        Bitmap bmp = null;
        try {
            if (isCanUseSD() && file.exists()) {
                // Only type 1 produces a bitmap. Type 0 or any other value returns null, as do a
                // missing file and unusable storage.
                if (type != 0) {
                    if (type == 1) {
                        bmp = ImageUtil.getScaleBitmap(file, desiredWidth, desiredHeight);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
