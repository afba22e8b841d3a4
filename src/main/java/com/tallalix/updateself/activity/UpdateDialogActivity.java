/*
 * Shows one of several update-library dialogs in a single layout, chosen by the int type extra
 * that intent() or show() puts in. onCreate looks up views and strings by name through
 * CPResourceUtil. It fills the title, text and button for the type and wires the button to the
 * UpdateManager call that answers that dialog; either button then finishes. The progress type
 * registers as a download observer under TAG, unregisters in onDestroy, and receives onProgress
 * and onFinished meanwhile. onResume and onPause report the dialog's visibility through Util.
 */
package com.tallalix.updateself.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallalix.updateself.UpdateSelfIntent;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.TextHelper;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.update.UpdateManager;
import com.tallalix.updateself.update.UpdateMonitor;
import com.tallalix.updateself.util.CPResourceUtil;

/**
 * The update dialogs: 2 not on Wi-Fi, 3 no network, 4 download progress, 5 new version, 6
 * connection error.
 */
public class UpdateDialogActivity extends Activity implements UpdateManager.DownloadListener {
    /**
     * A missing type reads as 0, which no branch fills in: the title uses updateself_attention,
     * the text and button keep the layout's content, and the button resumes the download.
     */
    public static final String EXTRA_TYPE = "type";
    private static final String TAG = "UpdateDialogActivity";

    private int mType;
    private TextView mText;
    private ProgressBar mProgress;

    /**
     * An explicit class plus the library's alert action; FLAG_ACTIVITY_NEW_TASK lets contexts that
     * aren't activities start it.
     */
    public static Intent intent(Context context, int type) {
        return new Intent(UpdateSelfIntent.ACTION_ALERT_DIALOG).setClass(context, UpdateDialogActivity.class)
                .putExtra(EXTRA_TYPE, type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Extras are added after the type, so a bundle that carries its own type key replaces it.
     */
    public static void show(Context context, int type, Bundle extras) {
        Intent intent = intent(context, type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private String text(String name, Object... args) {
        return getString(CPResourceUtil.getStringId(this, name), args);
    }

    /**
     * T is inferred from the assignment; a view of another class fails there with
     * ClassCastException.
     */
    private <T extends View> T view(String name) {
        return findViewById(CPResourceUtil.getViewId(this, name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId(this, "updateself_dialog_custom_content"));
        mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        TextView title = view("title");
        mText = view("text");
        mProgress = view("download");
        Button button = view("button");
        view("later").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 3, 4 and 6 all fall to resume, though type 4 hides the button.
                if (mType == 2) {
                    UpdateManager.updateServiceIgnoreMobile(UpdateDialogActivity.this);
                } else if (mType == 5) {
                    UpdateManager.updateServiceStartDown(UpdateDialogActivity.this);
                } else {
                    UpdateManager.updateServiceResumeDown(UpdateDialogActivity.this);
                }
                finish();
            }
        });
        title.setText(text(mType == 4 ? "updateself_downloading"
                : mType == 5 ? "updateself_verison_update" : "updateself_attention"));
        if (mType == 2) {
            mText.setText(text("updateself_download_is_not_wifi"));
            button.setText(text("updateself_download_continue_mobile"));
        } else if (mType == 3 || mType == 6) {
            mText.setText(text(mType == 3 ? "updateself_network_error" : "updateself_download_connect_error"));
            button.setText(text("updateself_try_again"));
        } else if (mType == 4) {
            mProgress.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            // Registered only for type 4, under TAG; onDestroy removes the same key for the same
            // type.
            UpdateMonitor.getInstance(this).getUpdateManager().registerObserver(TAG, this);
        } else if (mType == 5) {
            HttpManager.NewUpdateInfo info = Util.getNewInfo(this);
            mText.setText(text("updateself_verison_name", info.verName) + "\n"
                    + text("updateself_version_size", Formatter.formatFileSize(this, info.totalSize))
                    + "\n" + text("updateself_verison_content", info.content));
            button.setText(text("updateself_update_right_now"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the flag is true only while this dialog is in the foreground.
        Util.setDialogVisible(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.setDialogVisible(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mType == 4) {
            UpdateMonitor.getInstance(this).getUpdateManager().unregisterObserver(TAG);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onProgress(int current, int total) {
        mProgress.setMax(total);
        mProgress.setProgress(current);
        // For example, 512 of 2048 bytes passes 0.25; a total of 0 gives NaN or Infinity from
        // float division, not an exception.
        mText.setText(TextHelper.formatProgress((float) current / total));
    }

    @Override
    public void onFinished(int resultCode) {
        // Any result code closes the progress dialog.
        finish();
    }
}
