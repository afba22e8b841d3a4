/*
 * Keeps a memory card's two TextViews in step with an observed MemoryBucket and sends clicks to an
 * AlbumSetPresenter. The bucket is the only registered object, and its property notifications
 * arrive through onFieldChange and onChangeBucket as narrow dirty bits. setBucket, setPresenter
 * and setPosition store their values, set their own bits and request a rebind. executeBindings
 * takes and clears the flags under the lock, reads bucket strings only for the bits that need them
 * and writes only the affected views. Presenter and position never reach a view; the click handler
 * reads them at click time.
 */
package com.tallalix.memories.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalix.memories.BR;
import com.tallalix.memories.R;
import com.tallalix.memories.data.bucket.MemoryBucket;
import com.tallalix.memories.presenter.AlbumSetPresenter;
import com.tallalix.memories.ui.SquareImageView;

/**
 * Binds one memory card: title and summary text come from the bucket, and a click on the inner
 * RelativeLayout reports the position and bucket id. Dirty bits are 1 bucket, 2 presenter, 4
 * position, 0x8 bucket description, 0x10 bucket summary and 0x20 full rebind.
 */
public class MemoriesItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView itemSummary;
    public final SquareImageView itemThumbnail;
    public final TextView itemTitle;
    private final CardView mboundView0;
    private final RelativeLayout mboundView1;
    /**
     * Listener with source id 1 that routes to _internalCallbackOnClick; it is attached to the
     * inner layout only on a full rebind.
     */
    private final View.OnClickListener mCallback2;
    private MemoryBucket mBucket;
    private int mPosition;
    private AlbumSetPresenter mPresenter;
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // The thumbnail is the only view found by id, in slot 4; it has no binding expression, so
        // executeBindings never touches it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_thumbnail, 4);
    }

    public MemoriesItemBinding(DataBindingComponent bindingComponent, View root) {
        // One observed-field slot, which holds the bucket.
        super(bindingComponent, root, 1);
        Object[] bindings;
        // Five slots: 0 the CardView root, 1 the RelativeLayout, 2 the title, 3 the summary and 4
        // the thumbnail.
        bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.itemSummary = (TextView) bindings[3];
        this.itemSummary.setTag(null);
        this.itemThumbnail = (SquareImageView) bindings[4];
        this.itemTitle = (TextView) bindings[2];
        this.itemTitle.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        this.mCallback2 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is 0x20, the full-rebind bit, which is part of both text masks and of the
            // listener mask.
            mDirtyFlags = 32L;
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
        boolean variableSet = true;
        switch (variableId) {
            case BR.bucket:
                setBucket((MemoryBucket) variable);
                break;
            case BR.presenter:
                setPresenter((AlbumSetPresenter) variable);
                break;
            case BR.position:
                // The value is unboxed from Integer, so a null position throws a
                // NullPointerException.
                setPosition((Integer) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setPresenter(AlbumSetPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public AlbumSetPresenter getPresenter() {
        return mPresenter;
    }

    public void setPosition(int Position) {
        this.mPosition = Position;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }

    public int getPosition() {
        return mPosition;
    }

    public void setBucket(MemoryBucket Bucket) {
        // Registers the new bucket in slot 0, so its later property notifications reach
        // onFieldChange.
        updateRegistration(0, Bucket);
        this.mBucket = Bucket;
        synchronized (this) {
            // Bit 1 is in both text masks, so a new bucket rewrites both the title and the
            // summary.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.bucket);
        super.requestRebind();
    }

    public MemoryBucket getBucket() {
        return mBucket;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 holds the bucket registered by setBucket.
        switch (localFieldId) {
            case 0:
                return onChangeBucket((MemoryBucket) object, fieldId);
        }
        return false;
    }

    private boolean onChangeBucket(MemoryBucket Bucket, int fieldId) {
        // _all means all properties changed. description rewrites only the title and summary only
        // the summary, as the masks in executeBindings show.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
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
        // Any other bucket property is ignored and requests no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both strings stay null when the bucket is null, and setText then leaves the TextViews
        // empty.
        String summaryBucket = null;
        AlbumSetPresenter presenter = mPresenter;
        String descriptionBucket = null;
        int position = mPosition;
        MemoryBucket bucket = mBucket;
        // 0x39 is 0x20|0x10|0x8|0x1, the union of the two text masks. A presenter or position
        // change alone (0x2 or 0x4) skips reading the bucket entirely.
        if ((dirtyFlags & 0x39L) != 0) {
            // 0x31 is 0x20|0x10|0x1 and 0x29 is 0x20|0x8|0x1. For example, a description notification
            // sets 0x8: 0x8 & 0x31 is 0 and 0x8 & 0x29 is 8, so only the title is rewritten.
            if ((dirtyFlags & 0x31L) != 0) {
                if (bucket != null) {
                    summaryBucket = bucket.getSummary();
                }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if (bucket != null) {
                    descriptionBucket = bucket.getDescription();
                }
            }
        }
        // Uses the same mask as the read above, so the summary is written only after it has just
        // been read; a summary notification (0x10) rewrites this view alone.
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.itemSummary, summaryBucket);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            TextViewBindingAdapter.setText(this.itemTitle, descriptionBucket);
        }
        // Only the full-rebind bit attaches the listener, which happens after construction or
        // after a later invalidateAll.
        if ((dirtyFlags & 0x20L) != 0) {
            this.mboundView1.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The presenter, bucket and position are read when the click happens, not when the card is
        // bound.
        AlbumSetPresenter presenter = mPresenter;
        MemoryBucket bucket = mBucket;
        int position = mPosition;
        boolean presenterObjectnull = false;
        boolean bucketObjectnull = false;
        presenterObjectnull = presenter != null;
        // A click is ignored unless both the presenter and the bucket are set.
        if (presenterObjectnull) {
            bucketObjectnull = bucket != null;
            if (bucketObjectnull) {
                // The id is read from the bucket at click time, so a changed id is reported
                // without any rebind.
                int bucketIdBucket = bucket.getBucketId();
                presenter.onItemClick(getRoot().getContext(), position, bucketIdBucket);
            }
        }
    }

    public static MemoriesItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static MemoriesItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                              DataBindingComponent bindingComponent) {
        return (MemoriesItemBinding) DataBindingUtil.<MemoriesItemBinding>inflate(inflater,
                com.tallalix.memory.R.layout.memories_item, root, attachToRoot, bindingComponent);
    }

    public static MemoriesItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static MemoriesItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.tallalix.memory.R.layout.memories_item, null, false), bindingComponent);
    }

    public static MemoriesItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static MemoriesItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not tagged for this layout, including one with no tag, throws a
        // RuntimeException.
        if (!"layout/memories_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MemoriesItemBinding(bindingComponent, view);
    }
}
