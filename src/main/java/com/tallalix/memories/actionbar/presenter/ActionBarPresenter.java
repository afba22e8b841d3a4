/*
 * Routes bound action bar clicks to the IActionBarHandle given at construction; the View
 * parameters only fit a click handler's shape and are ignored.
 */
package com.tallalix.memories.actionbar.presenter;

import android.view.View;
import android.widget.ImageView;

import com.tallalix.memories.actionbar.IActionBarHandle;

/**
 * Hands the action bar's clicks on to its screen.
 */
public class ActionBarPresenter {
    /**
     * Not null-checked: with a null handle, the first click throws NullPointerException.
     */
    private final IActionBarHandle mHandle;

    public ActionBarPresenter(IActionBarHandle handle) {
        mHandle = handle;
    }

    public void onBack(View view) {
        mHandle.onBack();
    }

    public void onRightAction(View view) {
        mHandle.rightAction();
    }

    /**
     * Shows the image resource; 0 leaves the view as it is.
     */
    public static void setImage(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
        }
    }
}
