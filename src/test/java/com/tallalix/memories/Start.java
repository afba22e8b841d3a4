package com.tallalix.memories;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalix.memories.activity.AlbumSetActivity;
import com.tallalix.memory.R;
import com.tallalix.stubs.UpdateServerStub;
import com.tallalix.updateself.download.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Starts the app as a device would: pictures in two folders, storage mounted, Wi-Fi, the update
 * server stand-in holding a newer APK, the launcher activity opened, and the services and
 * activities the app starts delivered. Prints what each screen shows and the notifications posted,
 * and writes target/screenshots/NAME.png for each screen.
 * Run with: mvn -q -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void device() throws Exception {
        File store = new File("target/device/DCIM");
        long now = System.currentTimeMillis();
        int[] colours = {0xe53935, 0x43a047, 0x1e88e5, 0xfdd835, 0x8e24aa};
        for (int i = 0; i < colours.length; i++) {
            Device.picture(new File(store, i < 3 ? "Camera" : "Holiday"), "IMG_" + i + ".png", 240,
                    colours[i], now - i * 60000L);
        }
        Device.mount(store);
        Device.network(ConnectivityManager.TYPE_WIFI);
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File("target/device/server");
        folder.mkdirs();
        Files.write(new File(folder, "2.apk").toPath(), new byte[300000]);
        Files.write(new File(folder, "2.txt").toPath(), "Faster albums".getBytes());
        UpdateServerStub server = new UpdateServerStub(HttpManager.serverUrl(app), folder, 1, 24);
        try {
            Activity activity = Robolectric.buildActivity(AlbumSetActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recycler);
            Device.settle(() -> list.getAdapter() != null && list.getChildCount() > 0);
            show(activity, "memories");
            Device.run(() -> !Device.opened.isEmpty());
            Device.queried();
            for (Notification n : shadowOf((NotificationManager) app.getSystemService(
                    Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("== notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
            show(Device.opened.get(0), "update");
        } finally {
            server.stop();
        }
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " screen shows:");
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getPath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
