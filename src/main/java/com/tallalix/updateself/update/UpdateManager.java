/*
 * Coordinates the self-update service and the delivery of download progress. The static helpers
 * start UpdateSelfService with a START_FLAG extra naming one action; some first check the saved
 * DownloadInfo and may skip or adjust the request. An instance wraps an HttpManager for querying
 * and downloading. HttpManager reports through a binder observer stub whose calls are posted to a
 * main-looper Handler, which hands them to every listener registered under a string key. Downloads
 * run as AsyncTasks on UpdateMonitor's query executor while a Wi-Fi lock is held.
 */
package com.tallalix.updateself.update;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.tallalix.updateself.app.UpdateSelfService;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.Logcat;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.qinstall.InstallAppNetUtils;
import com.tallalix.updateself.qinstall.InstallService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateManager {
	public static final String TAG = "DownManager";

	private static final boolean DEBUG = false;

	/**
	 * Static, so the debounce in updateServiceManualQueryNew is shared by every caller in the
	 * process. Starting at 0 lets the first call through.
	 */
	private static long lastClickTime = 0;

	private Context mApp;
	private HttpManager mHttpManager;
	private static final int MSG_PROGRESS_UPDATE = 101;
	private static final int MSG_PROGRESS_FINISH = 102;
	
	/**
	 * The minimum of time interval that click twice.
	 */
	private static final int MIN_CLICK_DELAY_TIME = 3 * 1000;// 3s

	public static void updateServiceStartDown(Context context) {
		Intent intent = new Intent(context, UpdateSelfService.class);
		intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_START_DOWNLOAD);
		context.startService(intent);
	}

	public static void updateServiceResumeDown(Context context) {
		Intent intent = new Intent(context, UpdateSelfService.class);
		intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_RESUME_DOWNLOAD);
		context.startService(intent);
	}

	/**
	 * When the saved download is in the downloading state, this only logs. Otherwise it runs the
	 * InstallAppNetUtils network task, starts InstallService when needStartService returns true,
	 * and sends MSG_QUERY_UPDATE to UpdateSelfService.
	 */
	public static void updateServiceQueryNew(Context context) {
		if (null != Util.getDownloadInfo(context)
				&& Util.getDownloadInfo(context).state == DownloadInfo.STATE_DOWNLOADING) {
					Log.i(TAG, "Util.getDownloadInfo(context).state="
							+ Util.getDownloadInfo(context).state);
				} else {
					new InstallAppNetUtils().new getQInstallAppFromNet()
							.execute(context);

					if (InstallService.needStartService()) {
						context.startService(new Intent(context,
								InstallService.class));
					}
					Intent intent = new Intent(context, UpdateSelfService.class);
					intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_QUERY_UPDATE);
					context.startService(intent);
				}
	}

	public static void updateServiceManualQueryNew(Context context) {
		// Preventing multi-click,
		// Suppose there is a minimum of time interval that click twice.
		long currentTime = System.currentTimeMillis();
		// Rejected calls do not move lastClickTime, and Math.abs also rejects a clock that moved
		// back by up to 3 s. Example: a call at 10000 ms sets the reference; a call at 12000 (gap
		// 2000) returns, while one at 13001 (gap 3001) proceeds and becomes the new reference.
		if (Math.abs(currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
		} else {
			return;
		}

		if (null != Util.getDownloadInfo(context)
				&& Util.getDownloadInfo(context).state == DownloadInfo.STATE_DOWNLOADING) {
					// If the service's observer is registered, the download counts as active and
					// the manual query is dropped. Otherwise the saved state is changed to paused
					// and stored before the query is sent.
					if (UpdateMonitor.getInstance(context).getUpdateManager()
							.isRegisteredObserver(UpdateSelfService.TAG)) {
						Logcat.i(TAG, "Util.getDownloadInfo(context).state="
								+ Util.getDownloadInfo(context).state);
						return;
					} else {
						DownloadInfo info = Util.getDownloadInfo(context);
						info.downloadPaused();
						Util.saveDownloadInfo(context, info);
					}
				}
		Intent intent = new Intent(context, UpdateSelfService.class);
		intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_MANUAL_QUERY);
		context.startService(intent);
	}

	public static void updateServiceDataTraffic(Context context) {
		Intent intent = new Intent(context, UpdateSelfService.class);
		intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_IGNORE_DATA_TRAFFIC);
		context.startService(intent);
	}

	public static void updateServiceIgnoreMobile(Context context) {
		Intent intent = new Intent(context, UpdateSelfService.class);
		intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_IGNORE_MOBILE_DOWNLOAD);
		context.startService(intent);
	}

	public static void updateServiceInstallNow(Context context) {
		// Install is requested only when a DownloadInfo is saved and its totalSize equals
		// Util.getDownloadSize; otherwise no intent is sent.
		if (null != Util.getDownloadInfo(context)
				&& Util.getDownloadInfo(context).totalSize == Util
						.getDownloadSize(context)) {
			Logcat.i(TAG, "Util.getDownloadInfo(context).totalSize ==" + Util.getDownloadSize(context));
			Intent intent = new Intent(context, UpdateSelfService.class);
			intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_INSTALL_NOW);
			context.startService(intent);
		}
	}

	public static void updateServiceShowProgress(Context context) {
		Intent intent = new Intent(context, UpdateSelfService.class);
		intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_DOWNLOAD_RE_PROGRESS);
		context.startService(intent);
	}

	public static void updateServiceStopNow(Context context) {
		Intent intent = new Intent(context, UpdateSelfService.class);
		intent.putExtra(UpdateSelfService.START_FLAG, UpdateSelfService.MSG_STOP_SELF);
		context.startService(intent);
	}

	/**
	 * Listeners are keyed by string, and registering an existing key replaces its listener. Every
	 * access synchronizes on this map.
	 */
	private final HashMap<String, DownloadListener> mObservers = new HashMap<String, DownloadListener>();

    /**
     * Callback for {@link DownloadAsyncTask} progress and download
     */
	public interface DownloadListener {
		void onConnected();

		void onProgress(int current, int total);

		void onFinished(int resultCode);
	}

	public static class DownloadRes {
		public static final int HTTP_ERROR = 0;
		public static final int DOWNLOAD_COMPLETE = 1;
		public static final int SDCARD_LOST = 2;
		public static final int NO_ENOUGH_SPACE = 3;
		public static final int HTTP_ERROR_TIMEOUT = 4;
		public static final int DOWNLOAD_FAILED = 5;
		public static final int CONNECT_ERROR = 6;
	}

	public static class QueryRes {
		public static final int UNINTIAL = -1;
		public static final int FOUND_NEW = 0;
		public static final int NO_NEW = 1;
		public static final int HTTP_ERROR = 2;
		public static final int DO_QUERYING = 3;
	}

	/**
	 * Each callback only posts a message to the main handler. Progress carries current and total
	 * in arg1 and arg2; finish carries the result code in arg1 with arg2 set to 0.
	 */
	private final IProgressObserver mIProgressObserver = new IProgressObserver.Stub() {

		@Override
		public void update(int current, int total) throws RemoteException {
			mMainHandler.obtainMessage(MSG_PROGRESS_UPDATE, current, total)
					.sendToTarget();
		}

		@Override
		public void finished(int resultCode) throws RemoteException {
			mMainHandler.obtainMessage(MSG_PROGRESS_FINISH, resultCode, 0)
					.sendToTarget();
		}
	};

	/**
	 * Assigned in the constructor after HttpManager receives the observer stub; the stub reads
	 * this field only when a callback fires.
	 */
	private Handler mMainHandler;

   /**
    * Deliver progress and result messages on the main looper
    */
	UpdateManager(Context context) {
		mApp = context;
		mHttpManager = new HttpManager(mApp, TAG, mIProgressObserver);

		mWifiLock = UpdateMonitor.getInstance(mApp).getWifiManager()
				.createWifiLock(WIFI_LOCK_TAG);
		// With reference counting off, a single release undoes any number of acquires, so
		// overlapping downloads share one lock state.
		mWifiLock.setReferenceCounted(false);

		// Bound to the application context's main looper, so listeners run on the main thread
		// whichever thread built the manager. Messages with any other what value are ignored.
		mMainHandler = new Handler(context.getApplicationContext()
				.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy, so a listener may register or leave while it is told.
				final List<DownloadListener> observers;
				synchronized (mObservers) {
					observers = new ArrayList<DownloadListener>(mObservers.values());
				}
				switch (msg.what) {
				case MSG_PROGRESS_UPDATE:
					for (DownloadListener ob : observers) {
						ob.onProgress(msg.arg1, msg.arg2);
					}
					break;
				case MSG_PROGRESS_FINISH:
					for (DownloadListener ob : observers) {
						ob.onFinished(msg.arg1);
					}
					break;
				}

			}
		};
	}

	private WifiManager.WifiLock mWifiLock;

	private static final String WIFI_LOCK_TAG = "com.tallalix.updateself.wifi_lock";

    /**
     * Add an {@link DownloadListener} into observers list
     *
     * @param key      Observer key
     * @param observer Observer
     */
	public void registerObserver(String key, DownloadListener observer) {
		synchronized (mObservers) {
			mObservers.put(key, observer);
		}
	}

    /**
     * Remove an {@link DownloadListener} from observers list
     *
     * @param key observer key
     */
	public void unregisterObserver(String key) {
		synchronized (mObservers) {
			mObservers.remove(key);
		}
	}

    /**
     * Find the target DownloadListener is in observers list
     *
     * @param key observer key
     * @return whether DownloadListener is in observers list
     */
	public boolean isRegisteredObserver(String key) {
		synchronized (mObservers) {
			// A key mapped to null counts as unregistered, the same as an absent key.
			return mObservers.get(key) != null;
		}
	}

    /**
     * Invoke the query method of {@link HttpManager}
     *
     * @return the query result of {@link HttpManager}
     */
	public int queryUpdate() {
		// Runs synchronously on the caller's thread and returns HttpManager's code unchanged.
		return mHttpManager.queryUpdate();
	}

    /**
     * Execute a new {@link DownloadAsyncTask}
     */
	public void downloadUpdate() {
        // Each call builds a new task, since an AsyncTask instance can execute only once.
        new DownloadAsyncTask().executeOnExecutor(UpdateMonitor
                .getQueryRequestExecutor());
	}

    /**
     * {@link AsyncTask} with params Void. Marks the saved download info as
     * downloading and runs the download while holding the wifi lock.
     */
	private class DownloadAsyncTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Acquired on the main thread before the background work starts, and paired with the
			// release in onPostExecute.
			mWifiLock.acquire();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			DownloadInfo info = Util.getDownloadInfo(mApp);
			// With no saved info nothing is downloaded, but onPostExecute still releases the lock.
			if (info != null) {
				// The state is saved as downloading and the timeout cleared before the download
				// begins, so from here updateServiceQueryNew sees the downloading state and skips
				// its query.
				info.state = DownloadInfo.STATE_DOWNLOADING;
				Util.saveDownloadInfo(mApp, info);
				Util.clearTimeout(mApp);
				mHttpManager.downloadUpdate(info);
			}
			// Always null; download outcomes reach listeners through the observer stub, not
			// through this return value.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mWifiLock.release();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
