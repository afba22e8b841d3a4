/*
 * Binds an album screen from three inputs. An ActionBarConfig is passed down to an included action
 * bar binding, a MemoryBucket supplies the description and summary for two text views, and an
 * AlbumPresenter's onHeaderClick handles header taps. Setters and observable callbacks only set
 * mDirtyFlags bits. executeBindings snapshots those bits, reads only the values whose masks match,
 * updates the views, and then flushes the included binding in the same pass. The static block
 * declares where the include and the id-only views sit in the binding array that the constructor
 * unpacks.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.tallalix.memories.BR;
import com.tallalix.memories.R;
import com.tallalix.memories.ui.RecyclerViewHeader;

public class ActivityAlbumBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Slots 1 to 3 hold the header, title and summary. Slot 4 holds the included action bar
     * binding, and slots 5 to 7 hold views found by id only.
     */
    public final RecyclerViewHeader header;
    public final ImageView headerImage;
    public final VideoView headerVideo;
    private final com.tallalix.memories.databinding.ActionBarBinding mboundView0;
    private final android.widget.LinearLayout mboundView01;
    public final RecyclerView recycler;
    public final TextView summary;
    public final TextView title;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;

    public ActivityAlbumBinding(DataBindingComponent bindingComponent, View root) {
        // Two observable slots: 0 for the action bar config and 1 for the bucket. The presenter is
        // stored but never observed.
        super(bindingComponent, root, 2);
        // 8 slots, matching the size given to IncludedLayouts in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.header = (RecyclerViewHeader) bindings[1];
        this.header.setTag(null);
        this.headerImage = (ImageView) bindings[6];
        // headerImage, headerVideo and recycler are located through sViewsWithIds and are not
        // bound, so their tags are left alone.
        this.headerVideo = (VideoView) bindings[7];
        // Slot 4 holds the ActionBarBinding created for the include, not a View.
        this.mboundView0 = (com.tallalix.memories.databinding.ActionBarBinding) bindings[4];
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.recycler = (RecyclerView) bindings[5];
        this.summary = (TextView) bindings[3];
        this.summary.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is in every mask tested in executeBindings, so this bit alone refreshes all of
            // this layout's views.
            mDirtyFlags = 0x20L;
        }
        // The include keeps its own flags, so it must be invalidated separately for a full
        // refresh.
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
        // Pending work in the include counts as well, since it is flushed as part of this
        // binding's pass.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case BR.actionbarConfig:
                setActionbarConfig((com.tallalix.memories.actionbar.entity.ActionBarConfig) variable);
                variableSet = true;
                break;
            case BR.bucket:
                setBucket((com.tallalix.memories.data.bucket.MemoryBucket) variable);
                variableSet = true;
                break;
            case BR.presenter:
                setPresenter((com.tallalix.memories.presenter.AlbumPresenter) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setActionbarConfig(
            com.tallalix.memories.actionbar.entity.ActionBarConfig actionbarConfig) {
        // Slot 0; only whole-object notifications on it are handled here.
        updateRegistration(0, actionbarConfig);
        this.mActionbarConfig = actionbarConfig;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.actionbarConfig);
        super.requestRebind();
    }

    public com.tallalix.memories.actionbar.entity.ActionBarConfig getActionbarConfig() {
        return mActionbarConfig;
    }

    public void setPresenter(com.tallalix.memories.presenter.AlbumPresenter presenter) {
        // No updateRegistration here. Replacing the presenter rebinds the header listener, but
        // changes inside the presenter are not observed.
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public com.tallalix.memories.presenter.AlbumPresenter getPresenter() {
        return mPresenter;
    }

    public void setBucket(com.tallalix.memories.data.bucket.MemoryBucket bucket) {
        // Slot 1; its property notifications come back through onChangeBucket.
        updateRegistration(1, bucket);
        this.mBucket = bucket;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.bucket);
        super.requestRebind();
    }

    public com.tallalix.memories.data.bucket.MemoryBucket getBucket() {
        return mBucket;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeActionbarCon(
                        (com.tallalix.memories.actionbar.entity.ActionBarConfig) object, fieldId);
            case 1:
                return onChangeBucket((com.tallalix.memories.data.bucket.MemoryBucket) object,
                        fieldId);
        }
        return false;
    }

    /**
     * Handles only whole-object notifications. The included binding registers the same config
     * object in its own slot through setConfig and reacts to individual properties there.
     */
    private boolean onChangeActionbarCon(
            com.tallalix.memories.actionbar.entity.ActionBarConfig actionbarConfig, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * fieldId _all means the whole bucket changed (0x2). description refreshes only the title
     * through 0x8, and summary only the summary through 0x10. Any other id returns false.
     */
    private boolean onChangeBucket(com.tallalix.memories.data.bucket.MemoryBucket bucket,
                                   int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.description) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.summary) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock so changes made during the pass trigger another
        // rebind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener presenterOnHeaderClickAndroidViewViewOnCl = null;
        com.tallalix.memories.actionbar.entity.ActionBarConfig actionbarConfig =
                mActionbarConfig;
        com.tallalix.memories.presenter.AlbumPresenter presenter = mPresenter;
        java.lang.String summaryBucket = null;
        com.tallalix.memories.data.bucket.MemoryBucket bucket = mBucket;
        java.lang.String descriptionBucket = null;

        // 0x24 is invalidate or presenter replaced.
        if ((dirtyFlags & 0x24L) != 0) {
            if (presenter != null) {
                // read presenter::onHeaderClick
                if (mAndroidViewViewOnCl == null) {
                    mAndroidViewViewOnCl = new OnClickListenerImpl();
                }
                presenterOnHeaderClickAndroidViewViewOnCl = mAndroidViewViewOnCl.setValue(presenter);
            }
        }
        // 0x3a gates both bucket reads: invalidate, bucket replaced, description or summary. For
        // example, a summary change sets 0x10. 0x10 & 0x32 is nonzero but 0x10 & 0x2a is 0, so
        // only the summary is read and set.
        if ((dirtyFlags & 0x3aL) != 0) {
            if ((dirtyFlags & 0x32L) != 0) {
                if (bucket != null) {
                    // read bucket.summary
                    summaryBucket = bucket.getSummary();
                }
            }
            if ((dirtyFlags & 0x2aL) != 0) {
                if (bucket != null) {
                    // read bucket.description
                    descriptionBucket = bucket.getDescription();
                }
            }
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // A null presenter leaves the local null, which clears the header's click listener.
            this.header.setOnClickListener(presenterOnHeaderClickAndroidViewViewOnCl);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // Pushed down only on invalidate or config replacement; property changes inside the
            // config are left to the include's own observation.
            this.mboundView0.setConfig(actionbarConfig);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.summary, summaryBucket);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            // The title view shows the bucket's description, or null when no bucket is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title,
                    descriptionBucket);
        }
        // Runs the include's pending work now, so a config pushed by setConfig shows in the same
        // pass rather than a later frame.
        mboundView0.executePendingBindings();
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.tallalix.memories.presenter.AlbumPresenter value;

        public OnClickListenerImpl setValue(com.tallalix.memories.presenter.AlbumPresenter value) {
            this.value = value;
            // Returns null for a null presenter so no target-less listener is handed out.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the presenter's header handler.
            this.value.onHeaderClick(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Last values passed to the setters; each is copied into a local once per pass.
     */
    private com.tallalix.memories.actionbar.entity.ActionBarConfig mActionbarConfig;
    private com.tallalix.memories.presenter.AlbumPresenter mPresenter;
    private com.tallalix.memories.data.bucket.MemoryBucket mBucket;

    /* flag mapping
        flag 0 (0x1L): actionbarConfig
        flag 1 (0x2L): bucket
        flag 2 (0x4L): presenter
        flag 3 (0x8L): bucket.description
        flag 4 (0x10L): bucket.summary
        flag 5 (0x20L): null
    flag mapping end*/

    static {
        // Describes includes for a layout with 8 binding slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // The action_bar include inside the view in slot 0 is bound into slot 4 using
        // R.layout.action_bar.
        sIncludes.setIncludes(0, new String[]{"action_bar"}, new int[]{4}, new int[]{
                R.layout.action_bar});
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no bindings are given slots 5 to 7 so mapBindings can return them.
        sViewsWithIds.put(R.id.recycler, 5);
        sViewsWithIds.put(R.id.header_image, 6);
        sViewsWithIds.put(R.id.header_video, 7);
    }

    public static ActivityAlbumBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAlbumBinding inflate(LayoutInflater inflater,
                                               ViewGroup root, boolean attachToRoot,
                                               DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_album and returns the binding for its root, narrowed
        // to this type.
        return (ActivityAlbumBinding) DataBindingUtil.inflate(inflater,
                com.tallalix.memory.R.layout.activity_album, root, attachToRoot, bindingComponent);
    }

    public static ActivityAlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAlbumBinding inflate(LayoutInflater inflater,
                                               DataBindingComponent bindingComponent) {
        // Inflated without a parent and not attached, then checked by bind.
        return bind(inflater.inflate(com.tallalix.memory.R.layout.activity_album, null, false),
                bindingComponent);
    }

    public static ActivityAlbumBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAlbumBinding bind(View view,
                                            DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/activity_album_0" is accepted. Any other tag, including null,
        // throws.
        if ("layout/activity_album_0".equals(view.getTag())) {
            return new ActivityAlbumBinding(bindingComponent, view);
        }
        throw new RuntimeException(
                "view tag isn't correct on view:" + view.getTag());
    }
}
