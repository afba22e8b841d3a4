/*
 * Shows the picture whose file path arrives in EXTRA_PATH. The file is decoded through FileUtil
 * with the screen's pixel size as the target, then added as a full-size ImageView to the root of
 * the bound layout.
 */
package com.tallalix.memories.activity;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tallalix.memories.databinding.ActivityPhotoBinding;
import com.tallalix.memories.utils.FileUtil;
import com.tallalix.memory.R;

import java.io.File;

/**
 * One picture, scaled to the screen.
 */
public class PhotoActivity extends Activity {
    public static final String EXTRA_PATH = "path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPhotoBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_photo);
        // These are the pixel dimensions of the whole display, for example 1080 by 1920, not of
        // the view, which isn't measured yet.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ImageView photo = new ImageView(this);
        // A missing extra reaches new File(null), which throws NullPointerException before any
        // view is shown.
        photo.setImageBitmap(FileUtil.getBitmapFromSD(new File(getIntent().getStringExtra(EXTRA_PATH)),
                1, metrics.widthPixels, metrics.heightPixels));
        ((ViewGroup) binding.getRoot()).addView(photo, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
