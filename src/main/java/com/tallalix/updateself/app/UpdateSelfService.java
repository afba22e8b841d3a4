/*
 * Runs a background service that checks for a newer version of the app, downloads its package and
 * starts installation. Each command arrives as an int code in the start intent and is posted to a
 * main-thread Handler, which dispatches query, download, dialog, install, toast and stop steps. A
 * query runs as an AsyncTask on the monitor's executor, and its result either ends the query,
 * schedules another attempt, or starts download and dialog steps. Download outcomes come back
 * through onFinished, which updates the saved DownloadInfo and queues install or stop. The policy
 * field of the saved update info decides the user-facing steps, and policy 4 downloads silently
 * with no notification or dialog.
 */
package com.tallalix.updateself.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.tallalix.updateself.activity.UpdateDialogActivity;
import com.tallalix.updateself.download.DownloadInfo;
import com.tallalix.updateself.download.HttpManager;
import com.tallalix.updateself.helper.FileManager;
import com.tallalix.updateself.helper.Logcat;
import com.tallalix.updateself.helper.NetworkHelper;
import com.tallalix.updateself.helper.NotificationHelper;
import com.tallalix.updateself.helper.SystemInfo;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.update.UpdateManager;
import com.tallalix.updateself.update.UpdateManager.DownloadRes;
import com.tallalix.updateself.update.UpdateManager.QueryRes;
import com.tallalix.updateself.update.UpdateMonitor;
import com.tallalix.updateself.util.CPResourceUtil;

import java.io.File;

/**
 * Registers itself with the UpdateManager under TAG in onCreate to receive download callbacks, of
 * which only onFinished does any work.
 */
public class UpdateSelfService extends Service implements UpdateManager.DownloadListener {

    public static final String TAG = "updateSelf";
    /**
     * Intent extra key for the message code that onStartCommand posts to the handler; -1 means the
     * extra is absent and nothing is posted.
     */
    public static final String START_FLAG = "startFlag";
    public static final boolean DEBUG = false;
	/**
	 * Codes are grouped by step: 1xxx query, 2xxx download commands, 3xxx download state and
	 * dialogs, 4001 install, 5001 stop, 6xxx toasts.
	 */
	public static final int MSG_QUERY_UPDATE = 1001;
	private static final int MSG_QUERY_RETRY = 1002;
	private static final int MSG_UPDATE_RETRY_TIMES = 1003;
	private static final int UPDATE_QUERY_FINISHED = 1004;
	public static final int MSG_MANUAL_QUERY = 1005;

	public static final int MSG_START_DOWNLOAD = 2001;
	public static final int MSG_RESUME_DOWNLOAD = 2002;
    public static final int MSG_IGNORE_DATA_TRAFFIC = 2003;
    public static final int MSG_IGNORE_MOBILE_DOWNLOAD = 2004;

    public static final int MSG_DOWNLOAD_APP = 3001;
    public static final int MSG_DOWNLOAD_NOT_NETWORK = 3002;
    public static final int MSG_DOWNLOAD_NOT_WIFI = 3003;
    public static final int MSG_DOWNLOAD_PROGRESS = 3004;
    public static final int MSG_DOWNLOAD_CONNERROR = 3005;
    public static final int MSG_DOWNLOAD_RE_PROGRESS = 3006;

    public static final int MSG_INSTALL_NOW = 4001;

    public static final int MSG_STOP_SELF = 5001;

    private static final int MSG_TOAST_NO_NEW = 6001;
	private static final int MSG_TOAST_HTTP_ERROR = 6002;

    private NotificationHelper mNotificationHelper;

	/**
	 * True while no query chain is running; startQueryProcess sets it false and
	 * UPDATE_QUERY_FINISHED sets it back.
	 */
	private boolean mQueryFinished = true;
	private NetworkHelper mNetworkHelper;
	/**
	 * Set by MSG_MANUAL_QUERY; it lets a query run with auto update off and makes NO_NEW and a
	 * final HTTP error show a toast. It is also read from the query's background thread.
	 */
	private boolean mManualQuery = false;
    private UpdateMonitor mUpdateMonitor;
	private UpdateManager mDownManager;
	/**
	 * Application context used for the Util storage calls, file checks and dialog launches.
	 */
	private Context mContext;
	
    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int flag = intent.getIntExtra(START_FLAG, -1);
            if (flag != -1) {
				// Dropping a pending message with the same code keeps repeated start intents from
				// queueing the same step twice.
				if (mHandler.hasMessages(flag)) {
					mHandler.removeMessages(flag);
				}
				mHandler.sendEmptyMessage(flag);
            }
        }

        super.onStartCommand(intent, flags, startId);
        // If the process is killed, the system does not recreate the service until a new start
        // intent arrives.
        return START_NOT_STICKY;
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this.getApplicationContext();
		
		mUpdateMonitor = UpdateMonitor.getInstance(this);
		// When getInstance returns null the helper fields stay null, and startQueryProcess returns
		// early because it checks mUpdateMonitor.
		if(mUpdateMonitor != null){
			mNotificationHelper = mUpdateMonitor.getNotificationHelper();
			mDownManager = mUpdateMonitor.getUpdateManager();
			// This registration is what routes onFinished here; onDestroy removes it under the
			// same TAG.
			mDownManager.registerObserver(TAG, this);
			mNetworkHelper = mUpdateMonitor.getNetworkHelper();
		}
	}

	@Override
	public void onDestroy() {
		// A download still marked as downloading is saved as paused, so reShowProgressDialog,
		// which needs STATE_DOWNLOADING, will not treat it as live later.
		DownloadInfo downInfo = Util.getDownloadInfo(this);
        if (downInfo != null) {
            if (downInfo.state == DownloadInfo.STATE_DOWNLOADING) {
                downInfo.downloadPaused();
                Util.saveDownloadInfo(mContext, downInfo);
            }
        }

		mDownManager.unregisterObserver(TAG);
		mUpdateMonitor = null;
		super.onDestroy();
	}

	/**
	 * Created without a Looper argument, so it uses the thread that creates the service, and every
	 * handled step runs there in message order.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_QUERY_UPDATE:
				startQueryProcess();
				break;
			case MSG_QUERY_RETRY:
				// arg1 holds the count of the attempt that failed, so the next task gets one more;
				// a task with count 0 that fails leads to a task with count 1.
				int count = msg.arg1;
				queryRetry(count + 1);
				break;
			case MSG_MANUAL_QUERY:
				mManualQuery = true;
				startQueryProcess();
				break;
			case UPDATE_QUERY_FINISHED:
				HttpManager.NewUpdateInfo info = Util.getNewInfo(mContext);
				if(mUpdateMonitor != null){
					if (info == null) {
						// 24 is the default when no update info is saved; otherwise the server's
						// updateFrequency sets the timer.
						mUpdateMonitor.setTimerRepeating(24);
					}else{
						mUpdateMonitor.setTimerRepeating(info.updateFrequency);
					}		
					// Reopens startQueryProcess for the next query, which is automatic unless asked
					// by hand; both are only reset when the monitor exists.
					mQueryFinished = true;
					mManualQuery = false;
					Util.markQueryTimeNow(mContext);
				}
				break;
            case MSG_START_DOWNLOAD:
                HttpManager.NewUpdateInfo info1 = Util.getNewInfo(mContext);
                if (info1 != null) {
                    // policy 4 downloads in the background
                    boolean background = (info1.policy == 4);
                    startDownNewUpdate(info1, background);
                }
                break;
            case MSG_RESUME_DOWNLOAD:
                resumeDownNewUpdate();
                break;
            case MSG_IGNORE_DATA_TRAFFIC:
            case MSG_IGNORE_MOBILE_DOWNLOAD:
                // MSG_IGNORE_MOBILE_DOWNLOAD passes true so the download may use mobile data;
                // MSG_IGNORE_DATA_TRAFFIC passes false and still requires Wi-Fi.
                downloadIgnoreDataTraffic(msg.what == MSG_IGNORE_MOBILE_DOWNLOAD);
                break;
            case MSG_DOWNLOAD_APP:
                // Dialog 5 is shown only while isDismissDialog is false.
                if (!isDismissDialog()) {
                    UpdateDialogActivity.show(mContext, 5, null);
                }
                break;
            case MSG_DOWNLOAD_NOT_NETWORK:
            case MSG_DOWNLOAD_CONNERROR:
                HttpManager.NewUpdateInfo newinfo = Util.getNewInfo(mContext);
                // Policy 4 gets no UI. Policy 2 gets only the paused notification. Any other
                // policy gets the notification plus dialog 3 (no network) or dialog 6 (connection
                // error), unless dialogs are dismissed.
                if (newinfo != null && newinfo.policy != 4) {
                    if(newinfo.policy == 2) {
                        mNotificationHelper.notifyUpdatePaused(false);
                    } else if (!isDismissDialog()) {
                        mNotificationHelper.notifyUpdatePaused(false);
                        UpdateDialogActivity.show(mContext,
                                msg.what == MSG_DOWNLOAD_NOT_NETWORK ? 3 : 6, null);
                    }
                }
                break;
            case MSG_DOWNLOAD_NOT_WIFI:
                HttpManager.NewUpdateInfo newinfo2 = Util.getNewInfo(mContext);
                // Without Wi-Fi, policy 2 or dismissed dialogs get only the notification, and
                // policy 1 also gets dialog 2. Any other policy except 4 gets nothing when dialogs
                // are not dismissed.
                if (newinfo2 != null && newinfo2.policy != 4) {
                    if (newinfo2.policy == 2) {
                        mNotificationHelper.notifyUpdatePaused(true);
                    } else if (isDismissDialog()) {
                        mNotificationHelper.notifyUpdatePaused(true);
                    } else if (newinfo2.policy == 1) {
                        mNotificationHelper.notifyUpdatePaused(true);
                        UpdateDialogActivity.show(mContext, 2, null);
                    }
                }
                break;
            case MSG_DOWNLOAD_PROGRESS:
                if (!isDismissDialog()) {
                    UpdateDialogActivity.show(mContext, 4, null);
                }
                break;
            case MSG_DOWNLOAD_RE_PROGRESS:
                reShowProgressDialog();
                break;
            case MSG_INSTALL_NOW:
                // Once installation starts the service stops; the pending stop is removed first so
                // only one stop message is queued.
                FileManager.installApkFile(mContext);
                mHandler.removeMessages(MSG_STOP_SELF);
                mHandler.obtainMessage(MSG_STOP_SELF).sendToTarget();
                break;
            case MSG_STOP_SELF:
                stopSelf();
                break;
            case MSG_TOAST_NO_NEW:
			    Toast.makeText(
						UpdateSelfService.this,
						CPResourceUtil.getStringId(mContext, "updateself_no_new"),
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_TOAST_HTTP_ERROR:
				Toast.makeText(
						UpdateSelfService.this,
						CPResourceUtil
								.getStringId(mContext, "updateself_network_error"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Returns true only when all three stored flags are false, so a dialog is shown if any one of
	 * them is true.
	 */
	private boolean isDismissDialog() {
		if (!Util.isAppIsServices(mContext)
				&& !Util.getEntryInfo(mContext)
				&& !Util.getDialogVisible(mContext)) {
			return true;
		}
		return false;
	}

	/**
	 * A request during a running chain is dropped. MSG_MANUAL_QUERY sets mManualQuery before this
	 * check, so a manual request that arrives during an automatic query is dropped but makes the
	 * running query report by toast.
	 */
	private synchronized void startQueryProcess() {
		if (mUpdateMonitor == null) {
			return;
		}
		if (!mQueryFinished) {
			return;
		} else {
			mQueryFinished = false;
		}
		// The first attempt has count 0.
		queryRetry(0);
	}

	/**
	 * Result codes: UNINTIAL means skipped (auto update off and not manual, or a query within the
	 * last 5 seconds); HTTP_ERROR also means no network; any other value comes from queryUpdate,
	 * where FOUND_NEW means a new version and NO_NEW means none.
	 */
	private class QueryAsyncTask extends AsyncTask<Void, Void, Integer>{

		/**
		 * Attempt number; onPostExecute compares it with 5 to decide between retrying and
		 * finishing.
		 */
		final int mCount;
		public QueryAsyncTask(int count){
			mCount = count;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Integer result = QueryRes.UNINTIAL;
			// A skipped query returns UNINTIAL, which onPostExecute turns into
			// UPDATE_QUERY_FINISHED.
			if (!Util.isAutoUpdate(mContext)) {
				if (!mManualQuery) {
					return result;
				}
			}
			// With no network the server is not contacted and HTTP_ERROR leads to the retry path.
			if (!mNetworkHelper.isNetEnable()) {
				result = QueryRes.HTTP_ERROR;
			} else {
				try {					
					long currentTime = System.currentTimeMillis();
					// abs() also treats a clock moved backwards as too recent. With the last query
					// at t and now at t + 3000 ms, the query is skipped and returns UNINTIAL.
					if (Math.abs(currentTime - Util.getQueryTime(mContext)) <= 5000) {
						Logcat.v(
								TAG,
								"***queryUpdate time too short "
										+ (currentTime - Util.getQueryTime(mContext)));
						return result;
					}
					// The time is stored before the request, so any attempt that starts within
					// 5000 ms of this one is skipped as UNINTIAL.
					Util.setQueryTime(mContext, currentTime);
					// The new-version details are read back through Util.getNewInfo right after
					// this call.
					result = mDownManager.queryUpdate();
					if (result == QueryRes.FOUND_NEW) {
                        final HttpManager.NewUpdateInfo newInfo = Util.getNewInfo(mContext);
                        // A positive result ends handling here, skipping the dialog, record and
                        // notification steps, and 2 first resumes the saved download. Zero or
                        // below clears the saved download record so a new one can be stored
                        // further down.
                        int ret = FileManager.deleteUselessFile(mContext, newInfo);
                        if (ret > 0) {
                            if (ret == 2) {
                                resumeDownNewUpdate();
                            }
                            return result;
                        } else {
                            Util.clearDownloadInfo(mContext);
                        }

                        if (newInfo != null) {
                            // Policies 1 and 2 post MSG_DOWNLOAD_APP so the dialog step runs on
                            // the handler thread. Policy 4 starts the download from this
                            // background thread only if the battery check with 0.2f passes. Other
                            // policies start nothing here.
                            if (newInfo.policy == 1) {
                                mHandler.removeMessages(MSG_DOWNLOAD_APP);
                                mHandler.obtainMessage(MSG_DOWNLOAD_APP).sendToTarget();
                            } else if (newInfo.policy == 2) {
                                mHandler.removeMessages(MSG_DOWNLOAD_APP);
                                mHandler.obtainMessage(MSG_DOWNLOAD_APP).sendToTarget();
                            } else if (newInfo.policy == 4) {
                                if (SystemInfo.isBatteryReliable(mContext, 0.2f)) {
                                    startDownNewUpdate(newInfo, true);
                                } else {
                                    Logcat.v(TAG, "Auto(Bg Download), not allowed by battery condition.");
                                }
                            }
                        }

                        // Type 2 marks a background download; onFinished suppresses all
                        // notifications and dialogs for that type. A record that
                        // startDownNewUpdate already saved is kept.
                        int type = (newInfo.policy == 4) ? 2 : 1;
                        DownloadInfo downInfo = new DownloadInfo(newInfo.md5, newInfo.fileUrl,
                                type, newInfo.verCode, newInfo.totalSize);
                        if (Util.getDownloadInfo(mContext) == null) {
                            Util.saveDownloadInfo(mContext, downInfo);
                        }

						// Every policy except 4 gets the new-version notification.
						if(newInfo.policy != 4){
                            mNotificationHelper.notifyUpdateNewVersion();
                        }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Logcat.v(TAG, "onPostExecute result = " + result + 
					"is Manual ? " + mManualQuery);

			// On FOUND_NEW the query ends, the first-enter flag is set, and the installed
			// versionCode is stored as the old version.
			if (result == QueryRes.FOUND_NEW) {
				mHandler.sendEmptyMessage(UPDATE_QUERY_FINISHED);
				if (!Util.getFirstEnter(mContext)) {
					Util.saveFirstEnter(mContext, true);
				}
				PackageInfo info = Util.getPackageInfo(mContext,
						Util.getPackageName(mContext));
				if (info != null) {
					Util.saveOldVersion(mContext, info.versionCode);
				}
			} else if (result == QueryRes.HTTP_ERROR) {
				// Counts 0 through 5 allow six attempts; when the one with count 5 fails, the
				// chain ends, with a toast if the query was manual.
				if (mCount >= 5) {
					if(mManualQuery){
						mHandler.removeMessages(MSG_TOAST_HTTP_ERROR);
						mHandler.sendEmptyMessage(MSG_TOAST_HTTP_ERROR);
					}
					mHandler.sendEmptyMessage(UPDATE_QUERY_FINISHED);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_QUERY_RETRY;
					msg.arg1 = mCount;
					mHandler.sendMessage(msg);
				}
			} else if (result == QueryRes.NO_NEW) {
				if(mManualQuery){
					mHandler.removeMessages(MSG_TOAST_NO_NEW);
					mHandler.sendEmptyMessage(MSG_TOAST_NO_NEW);
				}
				if (!Util.getFirstEnter(mContext)){
					Util.saveFirstEnter(mContext, true);
				}
				mHandler.sendEmptyMessage(UPDATE_QUERY_FINISHED);
			}

			// Only these four codes post UPDATE_QUERY_FINISHED, and that message is what lets
			// startQueryProcess run again.
			if(result == QueryRes.UNINTIAL){
				mHandler.sendEmptyMessage(UPDATE_QUERY_FINISHED);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
	}
	/**
	 * All attempts share the monitor's query executor; an exception while creating or submitting
	 * the task is only logged.
	 */
	private void queryRetry(int count) {
		try {
			QueryAsyncTask task = new QueryAsyncTask(count);
			task.executeOnExecutor(UpdateMonitor.getQueryRequestExecutor());
		} catch (Exception e) {
			e.printStackTrace();
			Logcat.e(TAG, "queryRetry ERROR count = " + count+ ", " + e.getMessage());
		}
	}

    /**
     * Reuses the saved download record. An APK whose MD5 matches the record is marked complete and
     * installed; any other case downloads again under the Wi-Fi rule of downloadUpdate.
     */
    private void resumeDownNewUpdate() {
        DownloadInfo downInfo = Util.getDownloadInfo(mContext);
        if (downInfo == null) {
            Logcat.v(TAG, "resumeDownNewUpdate downInfo = null");
            return;
        }
        File file = downInfo.getApkFile(mContext);
        if (file.exists()) {
            String md5 = Util.getFileMd5(file.getAbsolutePath());
            if (md5.equals(downInfo.md5)){
                downInfo.downloadComplete(mContext);
                mHandler.removeMessages(MSG_INSTALL_NOW);
                mHandler.obtainMessage(MSG_INSTALL_NOW).sendToTarget();
            } else {
                downloadUpdate();
            }
        } else {
            downloadUpdate();
        }
    }

    /**
     * Always replaces the saved record with a new one built from the update info, type 2 when
     * background and 1 otherwise, then applies the same file check as resumeDownNewUpdate.
     */
    private void startDownNewUpdate(HttpManager.NewUpdateInfo newinfo, boolean background) {
        int type = background ? 2 : 1;
        DownloadInfo downInfo = new DownloadInfo(newinfo.md5, newinfo.fileUrl,
                type, newinfo.verCode, newinfo.totalSize);
        Util.saveDownloadInfo(mContext, downInfo);
        File file = downInfo.getApkFile(mContext);
        if (file.exists()) {
            String md5 = Util.getFileMd5(file.getAbsolutePath());
            if (md5.equals(downInfo.md5)){
                downInfo.downloadComplete(mContext);
                mHandler.removeMessages(MSG_INSTALL_NOW);
                mHandler.obtainMessage(MSG_INSTALL_NOW).sendToTarget();
            } else {
                downloadUpdate();
            }
        } else {
            downloadUpdate();
        }
    }

    /**
     * Never ignores data traffic, so on mobile data it posts MSG_DOWNLOAD_NOT_WIFI, which shows
     * nothing for policy 4.
     */
    private void downloadUpdate() {
        downloadIgnoreDataTraffic(false);
    }

    /**
     * Checks run in order: no network, then not on Wi-Fi unless mobile data is allowed, then an
     * already finished file, and only then a real download.
     */
    private void downloadIgnoreDataTraffic(boolean ignoreDataTraffic) {
        HttpManager.NewUpdateInfo newinfo = Util.getNewInfo(mContext);
        if (newinfo == null) {
            return;
        }
        if (!mNetworkHelper.isNetEnable()) {
            Logcat.v(TAG, "DownloadInfo is network is error");
            mHandler.removeMessages(MSG_DOWNLOAD_NOT_NETWORK);
            mHandler.obtainMessage(MSG_DOWNLOAD_NOT_NETWORK).sendToTarget();
        } else if (!mNetworkHelper.isWifiActive()
                && !ignoreDataTraffic) {
            Logcat.v(TAG, "DownloadInfo is network is not wifi ");
            mHandler.removeMessages(MSG_DOWNLOAD_NOT_WIFI);
            mHandler.obtainMessage(MSG_DOWNLOAD_NOT_WIFI).sendToTarget();
        } else {
            if (Util.getDownloadInfo(mContext) != null) {
                // A finished file is either the APK, or a partial file whose stored downloaded
                // size equals totalSize; with totalSize 1048576 and 1048576 bytes stored, install
                // is queued without downloading.
                if (Util.getDownloadInfo(mContext).getApkFile(mContext)
                        .exists()
                        || (Util.getDownloadSize(mContext) == Util.getDownloadInfo(mContext).totalSize
                                && Util.getDownloadInfo(mContext).getDownloadFile(mContext)
                                        .exists())) {
                    mHandler.removeMessages(MSG_INSTALL_NOW);
                    mHandler.obtainMessage(MSG_INSTALL_NOW).sendToTarget();
                    return;
                }
            }
            // Only policy 1 opens the progress dialog once the download starts.
            mDownManager.downloadUpdate();
            if (newinfo.policy == 1) {
                mHandler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS).sendToTarget();
            }
        }
    }
	
    /**
     * Posts the progress dialog again only if no dialog is visible, the network is up, the saved
     * record is still downloading and the policy is 1. A missing observer is only logged.
     */
    private void reShowProgressDialog() {
        if (!Util.getDialogVisible(mContext)) {
            if (!mNetworkHelper.isNetEnable()) {
                Logcat.v(TAG, "DownloadInfo is network is error");
            } else {
                DownloadInfo downInfo = Util.getDownloadInfo(this);
                HttpManager.NewUpdateInfo newinfo = Util.getNewInfo(mContext);
                if (downInfo != null && newinfo != null) {
                    if (downInfo.state == DownloadInfo.STATE_DOWNLOADING) {
                        if(newinfo.policy == 1){
                            if (!mDownManager.isRegisteredObserver(TAG)) {
                                Logcat.v(TAG, "UpdateService download server is dead"+ downInfo.state);
                            }
                            mHandler.removeMessages(MSG_DOWNLOAD_PROGRESS);
                            mHandler.obtainMessage(MSG_DOWNLOAD_PROGRESS).sendToTarget();
                        }
                    }
                }
            }
        }
    }

    /**
     * Connection and progress callbacks do nothing here; the service reacts only to the final
     * result.
     */
    @Override
    public void onConnected() {
    }

    @Override
	public void onProgress(int current, int max) {
	}

	@Override
	public void onFinished(int resultCode) {
        Logcat.d(TAG, "resulte code " + resultCode);
		// With no saved record the switch is skipped, but the record is still saved and the
		// service still stops.
		DownloadInfo savedown = Util.getDownloadInfo(mContext);
        if (savedown != null) {
            switch (resultCode) {
                case DownloadRes.DOWNLOAD_COMPLETE:
                    // The install message queued below also stops the service.
                    savedown.downloadComplete(mContext);
                    // Type 2 marks a background download, which gets no notification.
                    if (savedown.type != 2) {
                        mNotificationHelper.notifyDownloadSuccess();
                    }
                    mHandler.removeMessages(MSG_INSTALL_NOW);
                    mHandler.obtainMessage(MSG_INSTALL_NOW).sendToTarget();
                    break;
                case DownloadRes.SDCARD_LOST:
                case DownloadRes.NO_ENOUGH_SPACE:
                    savedown.downloadPaused();
                    if (savedown.type != 2) {
                        mNotificationHelper.notifyAction(NotificationHelper.ACTION_STORAGE);
                    }
                    break;
                case DownloadRes.DOWNLOAD_FAILED:
                    savedown.downloadPaused();
                    if (savedown.type != 2) {
                        mNotificationHelper.notifyAction(NotificationHelper.ACTION_FILE_ERROR);
                    }
                    break;
                // The connection error is also posted to the handler, which may show the paused
                // notification again together with dialog 6.
                case DownloadRes.CONNECT_ERROR:
                    savedown.downloadPaused();
                    if (savedown.type != 2) {
                        mNotificationHelper.notifyUpdatePaused(false);
                        mHandler.removeMessages(MSG_DOWNLOAD_CONNERROR);
                        mHandler.obtainMessage(MSG_DOWNLOAD_CONNERROR).sendToTarget();
                    }
                    break;
                case DownloadRes.HTTP_ERROR:
                case DownloadRes.HTTP_ERROR_TIMEOUT:
                    savedown.downloadPaused();
                    if (savedown.type != 2) {
                        // HTTP errors are sorted by the current network: none goes to the
                        // no-network step, mobile data to the not-Wi-Fi step, and Wi-Fi restarts
                        // the download.
                        if (!mNetworkHelper.isNetEnable()) {
                            mNotificationHelper.notifyUpdatePaused(false);
                            mHandler.removeMessages(MSG_DOWNLOAD_NOT_NETWORK);
                            mHandler.obtainMessage(MSG_DOWNLOAD_NOT_NETWORK).sendToTarget();
                        } else {
                            if (!mNetworkHelper.isWifiActive()) {
                                mNotificationHelper.notifyUpdatePaused(false);
                                mHandler.removeMessages(MSG_DOWNLOAD_NOT_WIFI);
                                mHandler.obtainMessage(MSG_DOWNLOAD_NOT_WIFI).sendToTarget();
                            } else {
                                // restart the download without saving or stopping the service
                                mHandler.removeMessages(MSG_START_DOWNLOAD);
                                mHandler.obtainMessage(MSG_START_DOWNLOAD).sendToTarget();
                                return;
                            }
                        }
                    }
                    break;
            }
        }
		
		// Every outcome that does not return above, including result codes that match no case,
		// saves the record and stops the service.
		Util.saveDownloadInfo(mContext, savedown);
		mHandler.removeMessages(MSG_STOP_SELF);
		mHandler.obtainMessage(MSG_STOP_SELF).sendToTarget();
	}
}
