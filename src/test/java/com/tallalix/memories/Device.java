package com.tallalix.memories;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.tallalix.stubs.MediaStoreStub;
import com.tallalix.updateself.helper.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The device's side, shared by the start and the tests: pictures, storage, network, the main
 * looper, and the services and activities the app starts.
 */
public final class Device {
    /** The activities the device opened for the app, in order. */
    public static final List<Activity> opened = new ArrayList<>();
    /** What the app asked other apps to do (the package installer). */
    public static final List<Intent> handedOn = new ArrayList<>();
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application app;
    private static int startId;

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

    /** Connects to a network of that ConnectivityManager type; null disconnects. */
    public static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper, letting background work finish, until done holds (at most 5 s). */
    public static void settle(BooleanSupplier done) {
        loop(false, done);
    }

    /** As settle, and delivers the services and activities the app starts as Android would. */
    public static void run(BooleanSupplier done) {
        loop(true, done);
    }

    /**
     * Runs the device until the update query has finished once: its onPostExecute has run, which
     * is after the query wrote the download record and posted its notification.
     */
    public static void queried() {
        run(() -> Util.getLastQueryTime(RuntimeEnvironment.getApplication()) != 0);
    }

    /** Runs the device for about ms milliseconds. */
    public static void runFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        loop(true, () -> System.currentTimeMillis() > end);
    }

    private static void loop(boolean deliver, BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (deliver) {
                deliver();
            }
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

    /** The live instance of a started service, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : (T) controller.get();
    }

    private static void deliver() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            services.clear();
            opened.clear();
            handedOn.clear();
        }
        services.values().removeIf(controller -> {
            boolean stopped = shadowOf(controller.get()).isStoppedBySelf();
            if (stopped) {
                controller.destroy();
            }
            return stopped;
        });
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null) {
                handedOn.add(intent);
                continue;
            }
            try {
                opened.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
