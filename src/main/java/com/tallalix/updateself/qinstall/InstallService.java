package com.tallalix.updateself.qinstall;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.FileManager;
import com.tallalix.updateself.helper.Logcat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the queued quick-install apps one by one and hands each to the package installer.
 * An app whose download fails stays queued for the next start.
 */
public class InstallService extends Service {
    private static final String TAG = "QInstall";
    /** Package name to APK address. */
    private static final Map<String, String> sQueue = new LinkedHashMap<>();
    private boolean mRunning;

    static synchronized void enqueue(String packageName, String url) {
        sQueue.put(packageName, url);
    }

    /** True while the queue holds work. */
    public static synchronized boolean needStartService() {
        return !sQueue.isEmpty();
    }

    private static synchronized Map.Entry<String, String> next() {
        return sQueue.isEmpty() ? null : sQueue.entrySet().iterator().next();
    }

    private static synchronized void done(String packageName) {
        sQueue.remove(packageName);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mRunning) {
            mRunning = true;
            new AsyncTask<Void, Void, List<File>>() {
                @Override
                protected List<File> doInBackground(Void... params) {
                    return downloadAll();
                }

                @Override
                protected void onPostExecute(List<File> apks) {
                    for (File apk : apks) {
                        FileManager.installApk(InstallService.this, apk);
                    }
                    stopSelf();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return START_NOT_STICKY;
    }

    private List<File> downloadAll() {
        List<File> apks = new ArrayList<>();
        for (Map.Entry<String, String> app; (app = next()) != null; ) {
            File apk = new File(getExternalFilesDir("qinstall"), app.getKey() + ".apk");
            try {
                HttpURLConnection connection = HttpManager.open(app.getValue());
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    HttpManager.copy(in, out, null);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                Logcat.e(TAG, "download " + app.getKey() + " " + e);
                break;
            }
            done(app.getKey());
            apks.add(apk);
        }
        return apks;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
