package com.tallalix.updateself.qinstall;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.Logcat;
import com.tallalix.updateself.helper.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Quick install: the update server lists apps to install, as a JSON array of objects with a
 * "package" and a "url".
 */
public class InstallAppNetUtils {
    private static final String TAG = "QInstall";

    /**
     * Executed with a Context: fetches the list, queues the apps not installed yet for
     * InstallService and starts it when there is work.
     */
    public class getQInstallAppFromNet extends AsyncTask<Context, Void, Context> {
        @Override
        protected Context doInBackground(Context... params) {
            Context context = params[0];
            try {
                HttpURLConnection connection = HttpManager.open(HttpManager.serverUrl(context) + "qinstall");
                try {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        JSONArray apps = new JSONArray(HttpManager.read(connection.getInputStream()));
                        for (int i = 0; i < apps.length(); i++) {
                            JSONObject app = apps.getJSONObject(i);
                            if (Util.getPackageInfo(context, app.getString("package")) == null) {
                                InstallService.enqueue(app.getString("package"), app.getString("url"));
                            }
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | JSONException e) {
                Logcat.e(TAG, "getQInstallAppFromNet " + e);
            }
            return context;
        }

        @Override
        protected void onPostExecute(Context context) {
            if (InstallService.needStartService()) {
                context.startService(new Intent(context, InstallService.class));
            }
        }
    }
}
