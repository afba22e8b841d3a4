package com.tallalix.updateself.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tallalix.updateself.activity.UpdateDialogActivity;
import com.tallalix.updateself.app.UpdateSelfService;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.util.CPResourceUtil;

/**
 * The library's notifications; each one replaces the one before.
 */
public class NotificationHelper {
    public static final int NOTIFY_ID = 0x5e1f;
    /** notifyAction code: storage lost or full. */
    public static final int ACTION_STORAGE = 11;
    /** notifyAction code: the downloaded file is wrong. */
    public static final int ACTION_FILE_ERROR = 12;

    private final Context mContext;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    private String text(String name, Object... args) {
        return mContext.getString(CPResourceUtil.getStringId(mContext, name), args);
    }

    private PendingIntent service(int startFlag) {
        Intent intent = new Intent(mContext, UpdateSelfService.class)
                .putExtra(UpdateSelfService.START_FLAG, startFlag);
        return PendingIntent.getService(mContext, startFlag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void post(String title, String text, PendingIntent tap) {
        Notification notification = new Notification.Builder(mContext)
                .setSmallIcon(CPResourceUtil.getDrawableId(mContext, "updateself_ic_notify_small"))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFY_ID, notification);
    }

    /** A new version; a tap opens the new-version dialog. */
    public void notifyUpdateNewVersion() {
        HttpManager.NewUpdateInfo info = Util.getNewInfo(mContext);
        post(text("updateself_verison_update"), text("updateself_verison_name", info.verName),
                PendingIntent.getActivity(mContext, 5, UpdateDialogActivity.intent(mContext, 5),
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /** The download waits; a tap resumes it, on mobile data when notWifi. */
    public void notifyUpdatePaused(boolean notWifi) {
        post(text("updateself_attention"),
                text(notWifi ? "updateself_download_use_mobile" : "updateself_download_continue"),
                service(notWifi ? UpdateSelfService.MSG_IGNORE_MOBILE_DOWNLOAD
                        : UpdateSelfService.MSG_RESUME_DOWNLOAD));
    }

    /** The APK is downloaded; a tap installs it. */
    public void notifyDownloadSuccess() {
        post(text("updateself_download_sucessed"), text("updateself_notify_success_arg"),
                service(UpdateSelfService.MSG_INSTALL_NOW));
    }

    /** ACTION_STORAGE or ACTION_FILE_ERROR. */
    public void notifyAction(int action) {
        post(text("updateself_attention"), text(action == ACTION_STORAGE
                ? "updateself_no_enough_space_notice" : "updateself_downloaded_file_error"), null);
    }
}
