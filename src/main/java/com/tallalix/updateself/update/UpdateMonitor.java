package com.tallalix.updateself.update;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.tallalix.updateself.app.UpdateSelfService;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.NetworkHelper;
import com.tallalix.updateself.helper.NotificationHelper;
import com.tallalix.updateself.helper.Util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The library's one object per process: it holds its helpers and the UpdateManager, and knows
 * when the user is in the app.
 */
public class UpdateMonitor {
    private static final long HOUR = 60 * 60 * 1000L;
    private static final int DEFAULT_FREQUENCY_HOURS = 24;
    /** Queries and downloads run one after the other. */
    private static final Executor sQueryExecutor = Executors.newSingleThreadExecutor();
    private static UpdateMonitor sInstance;

    private final Context mContext;
    private final NotificationHelper mNotificationHelper;
    private final NetworkHelper mNetworkHelper;
    private final WifiManager mWifiManager;
    private UpdateManager mUpdateManager;

    private UpdateMonitor(Context context) {
        mContext = context;
        mNotificationHelper = new NotificationHelper(context);
        mNetworkHelper = new NetworkHelper(context);
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized UpdateMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateMonitor(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized UpdateManager getUpdateManager() {
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager(mContext);
        }
        return mUpdateManager;
    }

    public NotificationHelper getNotificationHelper() {
        return mNotificationHelper;
    }

    public NetworkHelper getNetworkHelper() {
        return mNetworkHelper;
    }

    public WifiManager getWifiManager() {
        return mWifiManager;
    }

    public static Executor getQueryRequestExecutor() {
        return sQueryExecutor;
    }

    /** Queries again every that many hours, as the device finds it convenient. */
    public void setTimerRepeating(int hours) {
        Intent intent = new Intent(mContext, UpdateSelfService.class)
                .putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_QUERY_UPDATE);
        PendingIntent operation = PendingIntent.getService(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.RTC, System.currentTimeMillis() + hours * HOUR, hours * HOUR, operation);
    }

    /**
     * The user is in the app: queries when none has finished yet, or the last one is older than
     * the server's updateFrequency (24 hours without one).
     */
    public static void enterApplication(Context context) {
        Util.saveEntryInfo(context, true);
        HttpManager.NewUpdateInfo info = Util.getNewInfo(context);
        long last = Util.getLastQueryTime(context);
        int hours = info == null ? DEFAULT_FREQUENCY_HOURS : info.updateFrequency;
        if (last == 0 || System.currentTimeMillis() - last > hours * HOUR) {
            UpdateManager.updateServiceQueryNew(context);
        }
    }

    public static void leaveApplication(Context context) {
        Util.saveEntryInfo(context, false);
    }
}
