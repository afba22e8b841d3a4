/*
 * Observable group of LocalImages that share one media store bucket id, with a cover, a
 * description holding the bucket's display name, and a summary. MemoriesDataManager.queryBuckets
 * builds and fills each one, and the screens bind to it.
 */
package com.tallalix.memories.data.bucket;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.tallalix.memories.BR;
import com.tallalix.memories.data.entity.LocalImage;

import java.util.ArrayList;
import java.util.List;

/**
 * One memory: the pictures of one media store bucket, newest first, the newest as cover.
 */
public class MemoryBucket extends BaseObservable {
    private final int bucketId;
    /**
     * The getter returns this live list and queryBuckets fills it through the getter; adding to it
     * sends no change notification.
     */
    private final List<LocalImage> localImages = new ArrayList<>();
    /**
     * queryBuckets sets it to the first row it meets for the bucket, which is the newest given the
     * query's descending date order.
     */
    private LocalImage coverImage;
    private String description;
    private String summary;

    public MemoryBucket(int bucketId) {
        this.bucketId = bucketId;
    }

    public int getBucketId() {
        return bucketId;
    }

    @Bindable
    public List<LocalImage> getLocalImages() {
        return localImages;
    }

    @Bindable
    public LocalImage getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(LocalImage coverImage) {
        this.coverImage = coverImage;
        notifyPropertyChanged(BR.coverImage);
    }

    @Bindable
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        notifyPropertyChanged(BR.description);
    }

    @Bindable
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
        notifyPropertyChanged(BR.summary);
    }
}
