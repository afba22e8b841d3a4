/*
 * Application subclass that, once the platform's own onCreate has run, hands itself to
 * UpdateSelfApplication; no reference to that object is kept here.
 */
package com.tallalix.memories;

import android.app.Application;

import com.tallalix.updateself.UpdateSelfApplication;

/**
 * The app: it joins the self-update library, which then follows the app's activities.
 */
public class MemoriesApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new UpdateSelfApplication(this);
    }
}
