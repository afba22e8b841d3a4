package com.tallalix.memories;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.tallalix.stubs.MediaStoreStub;

import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The device's side, shared by the start and the tests: pictures, storage and the main looper.
 */
public final class Device {
    private Device() {
    }

    /** Writes a one-colour PNG picture taken at time. */
    public static File picture(File folder, String name, int size, int rgb, long time)
            throws IOException {
        folder.mkdirs();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(folder, name);
        ImageIO.write(image, "png", file);
        file.setLastModified(time);
        return file;
    }

    /** Mounts storage and serves the pictures under folder as the media store. */
    public static void mount(File folder) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStub.register(folder);
    }

    /** Runs the main looper, letting background work finish, until done holds (at most 5 s). */
    public static void settle(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("the device did not settle");
    }
}
