package com.tallalix.memories;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalix.memories.activity.AlbumSetActivity;
import com.tallalix.memory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a device would: pictures in two folders, storage mounted, the launcher
 * activity opened. Prints what the screen shows and writes target/screenshots/memories.png.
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
        Activity activity = Robolectric.buildActivity(AlbumSetActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        Device.settle(() -> list.getAdapter() != null && list.getChildCount() > 0);
        show(activity, "memories");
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
