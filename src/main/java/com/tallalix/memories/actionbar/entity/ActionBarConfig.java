/*
 * Observable state for a data-bound action bar: the click presenter, title, up arrow, and right
 * menu image and text. Screens fill it in onCreate, set it on their binding, and may change it
 * later, as AlbumActivity does with the title once its bucket loads. Fields start at Java
 * defaults: null, false and 0.
 */
package com.tallalix.memories.actionbar.entity;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.tallalix.memories.BR;
import com.tallalix.memories.actionbar.presenter.ActionBarPresenter;

/**
 * What the action bar shows. Each setter notifies its BR id, so a bound bar follows the change.
 */
public class ActionBarConfig extends BaseObservable {
    private ActionBarPresenter actionBarPresenter;
    private String title;
    private boolean showHomeAsUp;
    private boolean showRightMenu;
    /**
     * A drawable resource id; 0, the default, is the value ActionBarPresenter.setImage skips.
     */
    private int rightImageId;
    private String rightMenuText;

    @Bindable
    public ActionBarPresenter getActionBarPresenter() {
        return actionBarPresenter;
    }

    /**
     * Every setter stores the value before notifying, so a callback that reads the getter sees the
     * new value; none compares with the old value, so setting the same value notifies again.
     */
    public void setActionBarPresenter(ActionBarPresenter actionBarPresenter) {
        this.actionBarPresenter = actionBarPresenter;
        notifyPropertyChanged(BR.actionBarPresenter);
    }

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(BR.title);
    }

    @Bindable
    public boolean isShowHomeAsUp() {
        return showHomeAsUp;
    }

    public void setShowHomeAsUp(boolean showHomeAsUp) {
        this.showHomeAsUp = showHomeAsUp;
        notifyPropertyChanged(BR.showHomeAsUp);
    }

    @Bindable
    public boolean isShowRightMenu() {
        return showRightMenu;
    }

    public void setShowRightMenu(boolean showRightMenu) {
        this.showRightMenu = showRightMenu;
        notifyPropertyChanged(BR.showRightMenu);
    }

    @Bindable
    public int getRightImageId() {
        return rightImageId;
    }

    public void setRightImageId(int rightImageId) {
        this.rightImageId = rightImageId;
        notifyPropertyChanged(BR.rightImageId);
    }

    @Bindable
    public String getRightMenuText() {
        return rightMenuText;
    }

    public void setRightMenuText(String rightMenuText) {
        this.rightMenuText = rightMenuText;
        notifyPropertyChanged(BR.rightMenuText);
    }
}
