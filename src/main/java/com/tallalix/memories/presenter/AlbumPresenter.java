/*
 * Click handlers for the album screen. All resolve against the one MemoryBucket given at
 * construction and open PhotoActivity with the chosen picture's path.
 */
package com.tallalix.memories.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tallalix.memories.activity.PhotoActivity;
import com.tallalix.memories.data.bucket.MemoryBucket;
import com.tallalix.memories.data.entity.LocalImage;

/**
 * Handles the clicks of the album screen.
 */
public class AlbumPresenter {
    private final MemoryBucket mBucket;

    public AlbumPresenter(MemoryBucket bucket) {
        mBucket = bucket;
    }

    /**
     * Opens the photo screen on the picture at position.
     */
    public void onItemClick(Context context, int position) {
        // A position outside getLocalImages throws IndexOutOfBoundsException.
        showPhoto(context, mBucket.getLocalImages().get(position));
    }

    /**
     * Opens the photo screen on the bucket's cover picture.
     */
    public void onHeaderClick(View view) {
        // queryBuckets gives every bucket it returns a cover, so this image is set for buckets
        // from there.
        showPhoto(view.getContext(), mBucket.getCoverImage());
    }

    private static void showPhoto(Context context, LocalImage image) {
        // Only the path travels; PhotoActivity decodes that file itself.
        context.startActivity(new Intent(context, PhotoActivity.class)
                .putExtra(PhotoActivity.EXTRA_PATH, image.path));
    }
}
