/*
 * Holds the album-set screen's views and forwards an ActionBarConfig into the binding of the
 * included action_bar layout. setActionbarconfig, or an all-properties notification from the
 * observed config, sets dirty bit 1 and requests a rebind. executeBindings clears the flags under
 * the lock, then hands the config to the included binding with setConfig and runs that binding's
 * pending work. The static inflate and bind helpers all reach the constructor once the root view's
 * tag has been checked.
 */
package com.tallalix.memories.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tallalix.memories.BR;
import com.tallalix.memories.R;
import com.tallalix.memories.actionbar.entity.ActionBarConfig;

public class ActivityAlbumSetBinding extends ViewDataBinding {
    /**
     * Describes one include inside the root at index 0: the action_bar layout, whose binding goes
     * into slot 1 of the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that have no binding expression to their slots, 2 for the recycler and 3
     * for the empty view, so mapBindings can find them.
     */
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout emptyView;
    /**
     * Binding of the included action bar; invalidateAll, hasPendingBindings and executeBindings
     * each pass through to it.
     */
    private final ActionBarBinding mboundView0;
    private final LinearLayout mboundView01;
    public final RecyclerView recycler;
    private ActionBarConfig mActionbarconfig;
    /**
     * Bit 1 means the config changed and bit 2 means a full rebind; -1 marks every bit dirty until
     * the constructor's invalidateAll narrows it to 2.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"action_bar"}, new int[]{1}, new int[]{R.layout.action_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
    }

    public ActivityAlbumSetBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, which updateRegistration(0, ...) uses for the
        // config.
        super(bindingComponent, root, 1);
        Object[] bindings;
        // Fills a four-slot array: 0 the root LinearLayout, 1 the included binding, 2 the
        // recycler, 3 the empty view.
        bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.emptyView = (LinearLayout) bindings[3];
        this.mboundView0 = (ActionBarBinding) bindings[1];
        this.mboundView01 = (LinearLayout) bindings[0];
        // The layout tag is cleared here, and setRootTag below then attaches this binding to the
        // root view.
        this.mboundView01.setTag(null);
        this.recycler = (RecyclerView) bindings[2];
        setRootTag(root);
        // Schedules the first bind pass so the included action bar receives the initial config.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them, leaving only the full-rebind bit.
            mDirtyFlags = 2L;
        }
        // The included binding is invalidated too, so its own views are redone on the next pass.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case BR.actionbarconfig:
                setActionbarconfig((ActionBarConfig) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setActionbarconfig(ActionBarConfig Actionbarconfig) {
        // Moves the change listener onto the new config in slot 0, so later notifications from it
        // reach onFieldChange.
        updateRegistration(0, Actionbarconfig);
        this.mActionbarconfig = Actionbarconfig;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.actionbarconfig);
        super.requestRebind();
    }

    public ActionBarConfig getActionbarconfig() {
        return mActionbarconfig;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0, the config, is the only registered field.
        switch (localFieldId) {
            case 0:
                return onChangeActionbarcon((ActionBarConfig) object, fieldId);
        }
        return false;
    }

    private boolean onChangeActionbarcon(ActionBarConfig Actionbarcon, int fieldId) {
        switch (fieldId) {
            // _all is the all-properties notification. Any other property change returns
            // false and triggers no rebind.
            case BR._all:
                synchronized (this) {
                    mDirtyFlags |= 1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ActionBarConfig actionbarconfig = mActionbarconfig;
        // 0x3 covers bit 1 (config changed) and bit 2 (full rebind). After invalidateAll the flags
        // are 2, and 2 & 3 = 2, so setConfig runs even while the config is still null.
        if ((dirtyFlags & 0x3L) != 0) {
            mboundView0.setConfig(actionbarconfig);
        }
        // Runs the included binding's pending work within this same pass.
        mboundView0.executePendingBindings();
    }

    public static ActivityAlbumSetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAlbumSetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                  DataBindingComponent bindingComponent) {
        return (ActivityAlbumSetBinding) DataBindingUtil.<ActivityAlbumSetBinding>inflate(inflater,
                com.tallalix.memory.R.layout.activity_album_set, root, attachToRoot, bindingComponent);
    }

    public static ActivityAlbumSetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAlbumSetBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.tallalix.memory.R.layout.activity_album_set, null, false), bindingComponent);
    }

    public static ActivityAlbumSetBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAlbumSetBinding bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag, including a null tag, is rejected with a
        // RuntimeException instead of being mapped.
        if (!"layout/activity_album_set_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAlbumSetBinding(bindingComponent, view);
    }
}
