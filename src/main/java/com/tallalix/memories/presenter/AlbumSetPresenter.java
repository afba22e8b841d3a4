/*
 * Opens AlbumActivity for a tapped memory. The bucket id goes as an int extra, the type
 * AlbumActivity reads, and position is not used.
 */
package com.tallalix.memories.presenter;

import android.content.Context;
import android.content.Intent;

import com.tallalix.memories.activity.AlbumActivity;

/**
 * Handles the clicks of the memories list.
 */
public class AlbumSetPresenter {
    /**
     * Opens the album screen of the bucket.
     */
    public void onItemClick(Context context, int position, int bucketId) {
        context.startActivity(new Intent(context, AlbumActivity.class)
                .putExtra(AlbumActivity.EXTRA_BUCKET_ID, bucketId));
    }
}
