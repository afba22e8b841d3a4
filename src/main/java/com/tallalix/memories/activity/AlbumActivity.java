/*
 * Shows one bucket's pictures. onCreate binds the action bar and starts an asynchronous
 * MemoriesDataManager query limited to the bucket id from the intent. onHandle, called on the main
 * thread with the result, binds the bucket, its cover and a grid adapter. Both steps share the
 * ActionBarConfig field, so the title can be filled in once the data arrives. One AlbumPresenter
 * serves the header and every grid row.
 */
package com.tallalix.memories.activity;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tallalix.memories.actionbar.IActionBarHandle;
import com.tallalix.memories.actionbar.entity.ActionBarConfig;
import com.tallalix.memories.actionbar.presenter.ActionBarPresenter;
import com.tallalix.memories.base.IHandle;
import com.tallalix.memories.constant.Config;
import com.tallalix.memories.data.bucket.MemoryBucket;
import com.tallalix.memories.data.manager.MemoriesDataManager;
import com.tallalix.memories.databinding.ActivityAlbumBinding;
import com.tallalix.memories.databinding.AlbumItemBinding;
import com.tallalix.memories.presenter.AlbumPresenter;
import com.tallalix.memories.ui.BindingHolder;
import com.tallalix.memories.utils.FileUtil;
import com.tallalix.memory.R;

import java.io.File;
import java.util.List;

/**
 * One memory: its cover, title and summary above a grid of its pictures.
 */
public class AlbumActivity extends Activity implements IActionBarHandle, IHandle {
    /**
     * Read with getIntExtra, so senders must put an int, as AlbumSetPresenter does; a missing
     * extra reads as 0.
     */
    public static final String EXTRA_BUCKET_ID = "bucketId";

    private ActivityAlbumBinding mBinding;
    private final ActionBarConfig mConfig = new ActionBarConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_album);
        mConfig.setShowHomeAsUp(true);
        mConfig.setActionBarPresenter(new ActionBarPresenter(this));
        mBinding.setActionbarConfig(mConfig);
        mBinding.recycler.setLayoutManager(new GridLayoutManager(this, Config.ALBUM_COLUMN));
        // The id goes in as a selection argument string; for example, bucket 42 gives
        // Media.BUCKET_ID = ? with "42".
        MemoriesDataManager.load(this, Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(getIntent().getIntExtra(EXTRA_BUCKET_ID, 0))}, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHandle(int what, Object data) {
        List<MemoryBucket> buckets = (List<MemoryBucket>) data;
        // An empty list, for example when storage can't be read or the bucket has no pictures
        // left, leaves the screen with only its back arrow and no title.
        if (buckets.isEmpty()) {
            return;
        }
        // Buckets are grouped by bucket id, so this selection yields at most one.
        MemoryBucket bucket = buckets.get(0);
        AlbumPresenter presenter = new AlbumPresenter(bucket);
        mConfig.setTitle(bucket.getDescription());
        mBinding.setBucket(bucket);
        mBinding.setPresenter(presenter);
        // The cover is decoded here on the main thread, before the grid is attached.
        mBinding.headerImage.setImageBitmap(FileUtil.getBitmapFromSD(
                new File(bucket.getCoverImage().path), 1,
                Config.COVER_THUMBNAIL_WIDTH, Config.COVER_THUMBNAIL_HEIGHT));
        mBinding.recycler.setAdapter(new AlbumAdapter(bucket, presenter));
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void rightAction() {
    }

    private static class AlbumAdapter extends RecyclerView.Adapter<BindingHolder<AlbumItemBinding>> {
        private final MemoryBucket mBucket;
        private final AlbumPresenter mPresenter;

        AlbumAdapter(MemoryBucket bucket, AlbumPresenter presenter) {
            mBucket = bucket;
            mPresenter = presenter;
        }

        @Override
        public BindingHolder<AlbumItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BindingHolder<>(AlbumItemBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(BindingHolder<AlbumItemBinding> holder, int position) {
            // position indexes the same getLocalImages list that AlbumPresenter.onItemClick reads,
            // so a row and its click name the same picture.
            holder.binding.setPresenter(mPresenter);
            holder.binding.setPosition(position);
            holder.binding.itemThumbnail.setImageBitmap(FileUtil.getBitmapFromSD(
                    new File(mBucket.getLocalImages().get(position).path), 1,
                    Config.ALBUM_THUMBNAIL_WIDTH, Config.ALBUM_THUMBNAIL_HEIGHT));
            // Applies the new variables at once rather than on the next frame, so a recycled row
            // never shows its previous picture's bindings.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return mBucket.getLocalImages().size();
        }
    }
}
