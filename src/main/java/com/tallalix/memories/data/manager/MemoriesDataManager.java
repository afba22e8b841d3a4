/*
 * Turns the media store's image rows into MemoryBuckets. queryBuckets runs one query sorted newest
 * first and groups the rows by bucket id. load runs that query on an AsyncTask and delivers the
 * list through IHandle on the main thread.
 */
package com.tallalix.memories.data.manager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;

import com.tallalix.memories.base.IHandle;
import com.tallalix.memories.data.bucket.MemoryBucket;
import com.tallalix.memories.data.entity.LocalImage;
import com.tallalix.memories.utils.FileUtil;
import com.tallalix.memory.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from the media store and groups them into memories.
 */
public class MemoriesDataManager {
    /** The what code of the IHandle callback; its data is the List of MemoryBucket. */
    public static final int MSG_BUCKETS_LOADED = 1;

    /**
     * The column order fixes the cursor indices used below: 0 id, 1 path, 2 bucket id, 3 bucket
     * name, 4 date taken.
     */
    private static final String[] PROJECTION = {Media._ID, Media.DATA, Media.BUCKET_ID,
            Media.BUCKET_DISPLAY_NAME, Media.DATE_TAKEN};

    /**
     * Loads the buckets off the main thread and hands them to handle on the main thread.
     */
    public static void load(final Context context, final String selection,
                            final String[] selectionArgs, final IHandle handle) {
        new AsyncTask<Void, Void, List<MemoryBucket>>() {
            @Override
            protected List<MemoryBucket> doInBackground(Void... params) {
                return queryBuckets(context, selection, selectionArgs);
            }

            @Override
            protected void onPostExecute(List<MemoryBucket> buckets) {
                handle.onHandle(MSG_BUCKETS_LOADED, buckets);
            }
        }.execute();
    }

    /**
     * The pictures matching selection, one bucket per media store bucket, the bucket with the
     * newest picture first. Empty when storage can't be read.
     */
    public static List<MemoryBucket> queryBuckets(Context context, String selection,
                                                  String[] selectionArgs) {
        // Insertion order is kept, so with rows newest first each bucket sits where its newest
        // picture fell. For example, rows A (bucket 7), B (bucket 3) and C (bucket 7) give [7: A,
        // C] then [3: B], with A as bucket 7's cover.
        LinkedHashMap<Integer, MemoryBucket> buckets = new LinkedHashMap<>();
        // Without usable storage no query runs and the result is an empty list; a null cursor from
        // the resolver has the same outcome.
        Cursor cursor = FileUtil.isCanUseSD() ? context.getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, selectionArgs,
                Media.DATE_TAKEN + " DESC") : null;
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    LocalImage image = new LocalImage(cursor.getLong(0), cursor.getString(1),
                            cursor.getLong(4));
                    MemoryBucket bucket = buckets.get(cursor.getInt(2));
                    if (bucket == null) {
                        bucket = new MemoryBucket(cursor.getInt(2));
                        bucket.setDescription(cursor.getString(3));
                        // Only a bucket's first row, its newest picture, becomes the cover.
                        bucket.setCoverImage(image);
                        buckets.put(bucket.getBucketId(), bucket);
                    }
                    bucket.getLocalImages().add(image);
                }
            } finally {
                // Closed in finally, so a failing read still releases the cursor.
                cursor.close();
            }
        }
        for (MemoryBucket bucket : buckets.values()) {
            int count = bucket.getLocalImages().size();
            // Runs after all rows are counted; for example, a bucket of 3 pictures gets the
            // photo_count plural for 3, with 3 as its format argument.
            bucket.setSummary(context.getResources().getQuantityString(R.plurals.photo_count,
                    count, count));
        }
        return new ArrayList<>(buckets.values());
    }
}
