/*
 * Lists every memory. onCreate binds an action bar whose right menu runs a manual update check,
 * then starts an unfiltered MemoriesDataManager query. onHandle, on the main thread, switches
 * between the empty view and the grid and installs a fresh adapter over the returned buckets. Rows
 * keep the order queryBuckets gives: the bucket with the newest picture comes first.
 */
package com.tallalix.memories.activity;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallalix.memories.actionbar.IActionBarHandle;
import com.tallalix.memories.actionbar.entity.ActionBarConfig;
import com.tallalix.memories.actionbar.presenter.ActionBarPresenter;
import com.tallalix.memories.base.IHandle;
import com.tallalix.memories.constant.Config;
import com.tallalix.memories.data.bucket.MemoryBucket;
import com.tallalix.memories.data.manager.MemoriesDataManager;
import com.tallalix.memories.databinding.ActivityAlbumSetBinding;
import com.tallalix.memories.databinding.MemoriesItemBinding;
import com.tallalix.memories.presenter.AlbumSetPresenter;
import com.tallalix.memories.ui.BindingHolder;
import com.tallalix.memories.utils.FileUtil;
import com.tallalix.memory.R;
import com.tallalix.updateself.update.UpdateManager;

import java.io.File;
import java.util.List;

/**
 * The memories list, the screen the app opens on.
 */
public class AlbumSetActivity extends Activity implements IActionBarHandle, IHandle {
    private ActivityAlbumSetBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_album_set);
        // Kept local: nothing here changes the bar after onCreate, unlike AlbumActivity's title.
        ActionBarConfig config = new ActionBarConfig();
        config.setTitle(getString(R.string.app_name));
        config.setActionBarPresenter(new ActionBarPresenter(this));
        config.setShowRightMenu(true);
        config.setRightMenuText(getString(R.string.software_check_update));
        mBinding.setActionbarconfig(config);
        mBinding.recycler.setLayoutManager(new GridLayoutManager(this, Config.ALBUM_COLUMN_TWO));
        // A null selection and null arguments match every picture the media store lists.
        MemoriesDataManager.load(this, null, null, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHandle(int what, Object data) {
        List<MemoryBucket> buckets = (List<MemoryBucket>) data;
        // Exactly one of the empty view and the grid is visible: an empty list shows the empty
        // view, and any other list shows the grid.
        mBinding.emptyView.setVisibility(buckets.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.recycler.setVisibility(buckets.isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter is installed on each call, even for an empty list, so a later result
        // replaces the old rows whole.
        mBinding.recycler.setAdapter(new MemoriesAdapter(buckets, new AlbumSetPresenter()));
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void rightAction() {
        // The right menu is the update check, so this hands the update library a manual query.
        UpdateManager.updateServiceManualQueryNew(this);
    }

    private static class MemoriesAdapter extends RecyclerView.Adapter<BindingHolder<MemoriesItemBinding>> {
        private final List<MemoryBucket> mBuckets;
        private final AlbumSetPresenter mPresenter;

        MemoriesAdapter(List<MemoryBucket> buckets, AlbumSetPresenter presenter) {
            mBuckets = buckets;
            mPresenter = presenter;
        }

        @Override
        public BindingHolder<MemoriesItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingHolder<>(MemoriesItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(BindingHolder<MemoriesItemBinding> holder, int position) {
            MemoryBucket bucket = mBuckets.get(position);
            holder.binding.setBucket(bucket);
            holder.binding.setPresenter(mPresenter);
            // AlbumSetPresenter.onItemClick ignores the position and opens the album by bucket id,
            // so the album opened does not depend on row order.
            holder.binding.setPosition(position);
            // The cover is decoded on the main thread on every bind, including rebinds of recycled
            // rows.
            holder.binding.itemThumbnail.setImageBitmap(FileUtil.getBitmapFromSD(
                    new File(bucket.getCoverImage().path), 1,
                    Config.COVER_THUMBNAIL_WIDTH, Config.COVER_THUMBNAIL_HEIGHT));
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return mBuckets.size();
        }
    }
}
