/*
 * Binds one album grid cell: a CardView root holding a SquareImageView thumbnail whose clicks
 * reach an AlbumPresenter together with the cell's position. setPresenter and setPosition store
 * their values, set dirty bits 1 and 4 and request a rebind. executeBindings acts only on bit 8
 * from invalidateAll, which attaches the shared click listener. The click handler reads the
 * presenter and position when the click happens, so values set after the first bind still reach
 * onItemClick. Nothing is observed, so changes inside the presenter never trigger a rebind.
 */
package com.tallalix.memories.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallalix.memories.data.entity.LocalImage;
import com.tallalix.memories.presenter.AlbumPresenter;
import com.tallalix.memories.ui.SquareImageView;
import com.tallalix.memory.BR;
import com.tallalix.memory.R;

public class AlbumItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final SquareImageView itemThumbnail;
    private final CardView mboundView0;
    /**
     * Listener that routes clicks to _internalCallbackOnClick with source id 1; it is created once
     * in the constructor and reused afterwards.
     */
    private final View.OnClickListener mCallback1;
    private int mPosition;
    private AlbumPresenter mPresenter;
    /**
     * Bit 1 is the presenter, bit 4 the position and bit 8 a full rebind; -1 marks everything
     * dirty until invalidateAll sets 8.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AlbumItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings;
        // Two slots: 0 the CardView root and 1 the thumbnail.
        bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.itemThumbnail = (SquareImageView) bindings[1];
        this.itemThumbnail.setTag(null);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The listener has to exist before the first bind pass, which attaches it to the
        // thumbnail.
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8L;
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
            case BR.item:
                // the item variable is accepted but not bound
                break;
            case BR.presenter:
                setPresenter((AlbumPresenter) variable);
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

    public void setItem(LocalImage Item) {
    }

    public LocalImage getItem() {
        return null;
    }

    public void setPresenter(AlbumPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public AlbumPresenter getPresenter() {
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AlbumPresenter presenter = mPresenter;
        int position = mPosition;
        // Only the full-rebind bit matters here. After invalidateAll the flags are 8, and 8 & 8 =
        // 8, so the listener is set; a later setPosition leaves only bit 4, and 4 & 8 = 0, so
        // nothing is redone.
        if ((dirtyFlags & 0x8L) != 0) {
            this.itemThumbnail.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reading the fields at click time means the latest presenter and position are used.
        AlbumPresenter presenter = mPresenter;
        int position = mPosition;
        boolean presenterObjectnull = false;
        presenterObjectnull = presenter != null;
        // With no presenter set, the click is dropped with no effect.
        if (presenterObjectnull) {
            // The context comes from this cell's root view.
            presenter.onItemClick(getRoot().getContext(), position);
        }
    }

    public static AlbumItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                           DataBindingComponent bindingComponent) {
        return (AlbumItemBinding) DataBindingUtil.<AlbumItemBinding>inflate(inflater, R.layout.album_item, root,
                attachToRoot, bindingComponent);
    }

    public static AlbumItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.album_item, null, false), bindingComponent);
    }

    public static AlbumItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static AlbumItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not tagged for this layout, including one with no tag, throws a
        // RuntimeException.
        if (!"layout/album_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlbumItemBinding(bindingComponent, view);
    }
}
