/*
 * Does the update library's network work. queryUpdate asks the server whether a newer build exists
 * and stores the answer's JSON through Util. downloadUpdate fetches a DownloadInfo's file with an
 * HTTP Range request, so a partial .tmp resumes. It then checks the MD5, renames the file to the
 * APK, and ends each call by telling the IProgressObserver one DownloadRes code. Both methods
 * block on the network, so they must run off the main thread; read and copy are the shared stream
 * helpers.
 */
package com.tallalix.updateself.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.RemoteException;

import com.tallalix.updateself.helper.Logcat;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.update.IProgressObserver;
import com.tallalix.updateself.update.UpdateManager.DownloadRes;
import com.tallalix.updateself.update.UpdateManager.QueryRes;
import com.tallalix.updateself.util.CPResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the update server: asks for a newer version and downloads it.
 */
public class HttpManager {
    private final Context mContext;
    private final String mTag;
    /**
     * Receives the progress and the final result code; its calls can throw RemoteException.
     */
    private final IProgressObserver mObserver;

    public HttpManager(Context context, String tag, IProgressObserver observer) {
        mContext = context;
        mTag = tag;
        mObserver = observer;
    }

    /** What the server says of the newest version. */
    public static class NewUpdateInfo {
        /** 1 ask with a dialog, 2 ask with a notification, 4 download in the background. */
        public final int policy;
        public final String md5;
        public final String fileUrl;
        public final int verCode;
        public final String verName;
        public final long totalSize;
        public final String content;
        /** Hours between automatic queries. */
        public final int updateFrequency;

        /**
         * Every field except content must be present, or JSONException is thrown. content falls
         * back through optString when absent, and totalSize comes from the size key.
         */
        public NewUpdateInfo(JSONObject o) throws JSONException {
            policy = o.getInt("policy");
            md5 = o.getString("md5");
            fileUrl = o.getString("fileUrl");
            verCode = o.getInt("verCode");
            verName = o.getString("verName");
            totalSize = o.getLong("size");
            content = o.optString("content");
            updateFrequency = o.getInt("updateFrequency");
        }
    }

    /** The update server's address, a setting of the app. */
    public static String serverUrl(Context context) {
        return context.getString(CPResourceUtil.getStringId(context, "updateself_server_url"));
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A connect or read timeout throws SocketTimeoutException, which downloadUpdate turns into
        // HTTP_ERROR_TIMEOUT.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        return connection;
    }

    /**
     * Sends this package and its installed versionCode. FOUND_NEW saves the answer as the
     * NewUpdateInfo; NO_NEW when the server has nothing newer; HTTP_ERROR otherwise.
     */
    public int queryUpdate() {
        // When the package info is null, the request says versionCode 0.
        PackageInfo info = Util.getPackageInfo(mContext, Util.getPackageName(mContext));
        try {
            // serverUrl is joined straight onto query, so it must end with a slash: S/ gives
            // S/query?package=p&versionCode=12.
            HttpURLConnection connection = open(serverUrl(mContext) + "query?package="
                    + URLEncoder.encode(Util.getPackageName(mContext), "UTF-8")
                    + "&versionCode=" + (info == null ? 0 : info.versionCode));
            try {
                int code = connection.getResponseCode();
                // HTTP 204 means nothing newer; any other code except 200 is an error.
                if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                    return QueryRes.NO_NEW;
                }
                if (code != HttpURLConnection.HTTP_OK) {
                    return QueryRes.HTTP_ERROR;
                }
                String json = read(connection.getInputStream());
                // Parsed only as a check: bad JSON or a missing field ends in HTTP_ERROR, and
                // nothing is saved.
                new NewUpdateInfo(new JSONObject(json));
                Util.saveNewInfo(mContext, json);
                return QueryRes.FOUND_NEW;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Logcat.e(mTag, "queryUpdate " + e);
            return QueryRes.HTTP_ERROR;
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out, null);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    /** Copies in to out, telling progress its running count of bytes. */
    public static long copy(InputStream in, OutputStream out, Progress progress) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        // Progress gets the running total after each chunk; for example, 20000 bytes read in full
        // 8192-byte chunks report 8192, 16384 and 20000.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            done += n;
            if (progress != null) {
                progress.on(done);
            }
        }
        return done;
    }

    public interface Progress {
        /**
         * An IOException thrown here stops the copy and reaches copy's caller.
         */
        void on(long done) throws IOException;
    }

    /**
     * Fetches the record's file into its download file, going on from what is already there,
     * checks its MD5 and makes it the APK; tells the observer the progress and a DownloadRes code.
     */
    public void downloadUpdate(final DownloadInfo info) {
        int result;
        try {
            result = fetch(info);
        } catch (SocketTimeoutException e) {
            result = DownloadRes.HTTP_ERROR_TIMEOUT;
        } catch (ConnectException e) {
            result = DownloadRes.CONNECT_ERROR;
        } catch (IOException e) {
            Logcat.e(mTag, "downloadUpdate " + e);
            // Any other I/O failure is blamed on lost storage when external storage is no longer
            // mounted.
            result = storageMounted() ? DownloadRes.HTTP_ERROR : DownloadRes.SDCARD_LOST;
        }
        try {
            // Reached on every path, so each call gives the observer one result code.
            mObserver.finished(result);
        } catch (RemoteException e) {
            Logcat.e(mTag, "finished " + e);
        }
    }

    private static boolean storageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private int fetch(final DownloadInfo info) throws IOException {
        if (!storageMounted()) {
            return DownloadRes.SDCARD_LOST;
        }
        File file = info.getDownloadFile(mContext);
        file.getParentFile().mkdirs();
        final long have = file.length();
        // A file already at or past totalSize skips the network and goes straight to the MD5
        // check.
        if (have < info.totalSize) {
            // Only the missing bytes must fit: a totalSize of 10 MB with 4 MB on disk needs 6 MB
            // free.
            if (file.getParentFile().getUsableSpace() < info.totalSize - have) {
                return DownloadRes.NO_ENOUGH_SPACE;
            }
            HttpURLConnection connection = open(info.fileUrl);
            // Asks to resume at have; the server may answer 206 with the rest or 200 with the
            // whole file.
            connection.setRequestProperty("Range", "bytes=" + have + "-");
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                    return DownloadRes.HTTP_ERROR;
                }
                // With have at 4000, a 206 appends and reports 4000 plus the bytes read; a 200
                // truncates the file and counts from 0.
                final long start = code == HttpURLConnection.HTTP_PARTIAL ? have : 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, start > 0)) {
                    copy(in, out, new Progress() {
                        @Override
                        public void on(long done) throws IOException {
                            // The saved size is updated after every chunk written.
                            Util.saveDownloadSize(mContext, start + done);
                            try {
                                mObserver.update((int) (start + done), (int) info.totalSize);
                            } catch (RemoteException e) {
                                // Wrapped because Progress may only throw IOException. It aborts
                                // the copy, and downloadUpdate then reports HTTP_ERROR, or
                                // SDCARD_LOST if storage is gone.
                                throw new IOException(e);
                            }
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
        }
        // The comparison ignores case, so upper- and lower-case hex both match. A mismatch deletes
        // the file and resets the saved size, so the next try starts from byte 0.
        if (!info.md5.equalsIgnoreCase(Util.getFileMd5(file.getPath()))) {
            file.delete();
            Util.saveDownloadSize(mContext, 0);
            return DownloadRes.DOWNLOAD_FAILED;
        }
        // The checked .tmp becomes the .apk path of the same record.
        file.renameTo(info.getApkFile(mContext));
        return DownloadRes.DOWNLOAD_COMPLETE;
    }
}
