package com.tallalix.updateself.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;

import java.io.File;

/**
 * The files of the downloaded update.
 */
public class FileManager {
    /** Hands the APK file to the package installer. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands the finished APK of the stored record to the package installer. */
    public static void installApkFile(Context context) {
        DownloadInfo info = Util.getDownloadInfo(context);
        if (info != null) {
            installApk(context, info.getApkFile(context));
        }
    }

    /**
     * Compares the stored record with the new version. 1 when this version is downloading now, 2
     * when it was started before and is to be resumed or installed; otherwise the stored record's
     * files are deleted, if there is one, and 0 is returned.
     */
    public static int deleteUselessFile(Context context, HttpManager.NewUpdateInfo newInfo) {
        DownloadInfo old = Util.getDownloadInfo(context);
        if (old == null) {
            return 0;
        }
        if (old.verCode == newInfo.verCode && old.md5.equals(newInfo.md5)
                && old.state != DownloadInfo.STATE_NEW) {
            return old.state == DownloadInfo.STATE_DOWNLOADING ? 1 : 2;
        }
        old.getDownloadFile(context).delete();
        old.getApkFile(context).delete();
        Util.saveDownloadSize(context, 0);
        return 0;
    }
}
