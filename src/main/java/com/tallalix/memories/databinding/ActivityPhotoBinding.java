/*
 * Wraps the photo screen's root FrameLayout and declares no variables and no observed fields.
 * setVariable reports false for every id and onFieldChange ignores every change. executeBindings
 * only reads and clears the dirty flags, so a bind pass changes no view. The inflate and bind
 * helpers reach the constructor, which maps the single root view and schedules one bind pass.
 */
package com.tallalix.memories.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tallalix.memory.R;

public class ActivityPhotoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final FrameLayout mboundView0;
    /**
     * Starts at -1, so the binding counts as pending until the first executeBindings clears it;
     * invalidateAll sets only bit 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ActivityPhotoBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed-field slots, since nothing here is observed.
        super(bindingComponent, root, 0);
        Object[] bindings;
        // A single slot, index 0, holds the root FrameLayout; with both tables null, no other view
        // is looked up.
        bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet;
        // No variable id is accepted, so any caller sees false.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing the flags is the pass's only effect, and it makes hasPendingBindings return
            // false until the next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityPhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                               DataBindingComponent bindingComponent) {
        return (ActivityPhotoBinding) DataBindingUtil.<ActivityPhotoBinding>inflate(inflater, R.layout.activity_photo,
                root, attachToRoot, bindingComponent);
    }

    public static ActivityPhotoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPhotoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_photo, null, false), bindingComponent);
    }

    public static ActivityPhotoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityPhotoBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view tagged for this layout is accepted; any other tag, or none, throws a
        // RuntimeException.
        if (!"layout/activity_photo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPhotoBinding(bindingComponent, view);
    }
}
