package com.tallalix.updateself.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The library's stored state and small device helpers.
 */
public class Util {
    private static final String PREFS = "updateself";
    private static final String DOWNLOAD_INFO = "download_info";
    private static final String NEW_INFO = "new_info";
    private static final String DOWNLOAD_SIZE = "download_size";
    private static final String QUERY_TIME = "query_time";
    private static final String LAST_QUERY_FINISHED = "last_query_finished";
    private static final String FIRST_ENTER = "first_enter";
    private static final String OLD_VERSION = "old_version";
    private static final String AUTO_UPDATE = "auto_update";
    private static final String ENTRY = "entry";
    private static final String DIALOG_VISIBLE = "dialog_visible";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The download record, or null when there is none. */
    public static DownloadInfo getDownloadInfo(Context context) {
        String json = prefs(context).getString(DOWNLOAD_INFO, null);
        try {
            return json == null ? null : DownloadInfo.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Stores the record; null removes it. */
    public static void saveDownloadInfo(Context context, DownloadInfo info) {
        prefs(context).edit().putString(DOWNLOAD_INFO, info == null ? null : info.toJson()).commit();
    }

    public static void clearDownloadInfo(Context context) {
        saveDownloadInfo(context, null);
    }

    /** What the server last said of a new version, or null. */
    public static HttpManager.NewUpdateInfo getNewInfo(Context context) {
        String json = prefs(context).getString(NEW_INFO, null);
        try {
            return json == null ? null : new HttpManager.NewUpdateInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveNewInfo(Context context, String json) {
        prefs(context).edit().putString(NEW_INFO, json).commit();
    }

    /** The bytes of the download file so far. */
    public static long getDownloadSize(Context context) {
        return prefs(context).getLong(DOWNLOAD_SIZE, 0);
    }

    public static void saveDownloadSize(Context context, long size) {
        prefs(context).edit().putLong(DOWNLOAD_SIZE, size).apply();
    }

    /** When the last query was sent, for the 5-second guard. */
    public static long getQueryTime(Context context) {
        return prefs(context).getLong(QUERY_TIME, 0);
    }

    public static void setQueryTime(Context context, long time) {
        prefs(context).edit().putLong(QUERY_TIME, time).commit();
    }

    /** Lifts the 5-second guard, so the next query may go at once. */
    public static void clearTimeout(Context context) {
        setQueryTime(context, 0);
    }

    /** Records that a query has just finished. */
    public static void markQueryTimeNow(Context context) {
        prefs(context).edit().putLong(LAST_QUERY_FINISHED, System.currentTimeMillis()).commit();
    }

    /** When the last query finished, 0 when none has. */
    public static long getLastQueryTime(Context context) {
        return prefs(context).getLong(LAST_QUERY_FINISHED, 0);
    }

    public static boolean getFirstEnter(Context context) {
        return prefs(context).getBoolean(FIRST_ENTER, false);
    }

    public static void saveFirstEnter(Context context, boolean entered) {
        prefs(context).edit().putBoolean(FIRST_ENTER, entered).commit();
    }

    public static void saveOldVersion(Context context, int versionCode) {
        prefs(context).edit().putInt(OLD_VERSION, versionCode).commit();
    }

    public static boolean isAutoUpdate(Context context) {
        return prefs(context).getBoolean(AUTO_UPDATE, true);
    }

    /** Whether the user is in the app. */
    public static boolean getEntryInfo(Context context) {
        return prefs(context).getBoolean(ENTRY, false);
    }

    public static void saveEntryInfo(Context context, boolean inApp) {
        prefs(context).edit().putBoolean(ENTRY, inApp).commit();
    }

    /** Whether an update dialog is showing. */
    public static boolean getDialogVisible(Context context) {
        return prefs(context).getBoolean(DIALOG_VISIBLE, false);
    }

    public static void setDialogVisible(Context context, boolean visible) {
        prefs(context).edit().putBoolean(DIALOG_VISIBLE, visible).commit();
    }

    /** True when the app has no launcher activity. */
    public static boolean isAppIsServices(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()) == null;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The file's MD5 in lower-case hex, "" when it can't be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The system property key, or def when it is not set. */
    public static String getSystemProperty(Context context, String key, String def) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            return def;
        }
    }

    public static String exUpperChangeLower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }
}
