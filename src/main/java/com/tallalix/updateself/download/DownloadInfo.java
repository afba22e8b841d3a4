/*
 * Describes one version's download: its source URL, MD5, size and type, plus a mutable state. File
 * paths derive from verCode, and the JSON form is what Util stores and fromJson reads back.
 */
package com.tallalix.updateself.download;

import android.content.Context;

import com.tallalix.updateself.helper.Util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The download record of one new version.
 */
public class DownloadInfo {
    public static final int STATE_NEW = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_COMPLETE = 3;

    public final String md5;
    public final String fileUrl;
    /** 1 for a download the user asked for, 2 for one in the background. */
    public final int type;
    public final int verCode;
    public final long totalSize;
    /**
     * downloadPaused changes only this object; downloadComplete also saves it through Util.
     */
    public int state = STATE_NEW;

    public DownloadInfo(String md5, String fileUrl, int type, int verCode, long totalSize) {
        this.md5 = md5;
        this.fileUrl = fileUrl;
        this.type = type;
        this.verCode = verCode;
        this.totalSize = totalSize;
    }

    public void downloadPaused() {
        state = STATE_PAUSED;
    }

    /** Marks the APK finished and stores the record. */
    public void downloadComplete(Context context) {
        state = STATE_COMPLETE;
        Util.saveDownloadInfo(context, this);
    }

    /** The file the download is written to until its MD5 is checked. */
    public File getDownloadFile(Context context) {
        // Both file names come from verCode alone; for example, 57 gives update_57.tmp and
        // update_57.apk in the app's external files dir, so a later download of the same version
        // reuses the .tmp.
        return new File(context.getExternalFilesDir(null), "update_" + verCode + ".tmp");
    }

    /** The finished APK. */
    public File getApkFile(Context context) {
        return new File(context.getExternalFilesDir(null), "update_" + verCode + ".apk");
    }

    public String toJson() {
        try {
            return new JSONObject().put("md5", md5).put("fileUrl", fileUrl).put("type", type)
                    .put("verCode", verCode).put("totalSize", totalSize).put("state", state).toString();
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static DownloadInfo fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        DownloadInfo info = new DownloadInfo(o.getString("md5"), o.getString("fileUrl"),
                o.getInt("type"), o.getInt("verCode"), o.getLong("totalSize"));
        // Set after construction because the constructor always starts at STATE_NEW; any missing
        // key throws JSONException.
        info.state = o.getInt("state");
        return info;
    }
}
