/*
 * Wraps a host Application and registers activity lifecycle callbacks on it. The callbacks keep
 * two pieces of shared state. A weak-reference map of created, not yet destroyed activities lets
 * finishApp close them. A list of resumed activity class names tells UpdateMonitor when the app
 * enters or leaves the foreground. Each resume also asks UpdateManager to show update progress.
 */
package com.tallalix.updateself;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.tallalix.updateself.update.UpdateManager;
import com.tallalix.updateself.update.UpdateMonitor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateSelfApplication extends Application {
    private static final String TAG = "UpdateSelfApplication";
    private Application mUpdateSelfApplication;
    /**
     * One entry per live activity instance, so two instances of one class are both tracked.
     */
    private HashMap<String, WeakReference<Activity>> mActivities = new HashMap<>();
    /**
     * Simple class names of the currently resumed activities, each name at most once. When the
     * list is empty, no activity is in the foreground.
     */
    private List<String> mShowActivityList = new ArrayList<>();

    private static final boolean DEBUG = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Registration runs here, not in onCreate, so tracking starts as soon as the wrapper is built
     * around the host application.
     */
    public UpdateSelfApplication(Application appApplication) {
        mUpdateSelfApplication = appApplication;
        initMonitorForActivity();
    }

    /**
     * Finishes every activity recorded between its onActivityCreated and onActivityDestroyed
     * callbacks.
     */
    public void finishApp() {
        for (WeakReference<Activity> activity : mActivities.values()) {
            activity.get().finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initMonitorForActivity() {
        // If there is no host, or the API level is below 14, no callbacks are registered. Both
        // collections then stay empty and finishApp finishes nothing.
        if(mUpdateSelfApplication!=null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mUpdateSelfApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Every change to the shared collections locks on the class object, so
                    // callbacks on different threads see consistent contents.
                    synchronized (UpdateSelfApplication.class) {
                        if(!mShowActivityList.contains(activity.getClass().getSimpleName())) {
                            mShowActivityList.add(activity.getClass().getSimpleName());
                        }
                    }

                    if(mShowActivityList.size()>0) {
                        // This runs on every resume, not only the first one, so moving between
                        // activities reports entering again each time.
                        UpdateMonitor.enterApplication(mUpdateSelfApplication.getApplicationContext());
                        UpdateManager.updateServiceShowProgress(mUpdateSelfApplication.getApplicationContext());
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    synchronized (UpdateSelfApplication.class) {
                        // Names are stored once per class. If two instances of one class are
                        // resumed and one of them pauses, the name is removed for both.
                        mShowActivityList.remove(activity.getClass().getSimpleName());
                    }

                    // No activity of the app is in the foreground any more
                    if(mShowActivityList.size()==0) {
                        UpdateMonitor.leaveApplication(mUpdateSelfApplication.getApplicationContext());
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    synchronized (UpdateSelfApplication.class) {
                        // Removes this instance only; another instance of its class stays tracked.
                        mActivities.remove(activity.toString());
                    }
                }

                @Override
                public void onActivityCreated(Activity activity,
                                              Bundle savedInstanceState) {
                    synchronized (UpdateSelfApplication.class) {
                        mActivities.put(activity.toString(), new WeakReference<>(activity));
                    }
                }
            });
        }
    }
}
