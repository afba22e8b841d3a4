/*
 * Immutable fields of one media store row, built by MemoriesDataManager; the screens read only
 * path.
 */
package com.tallalix.memories.data.entity;

/**
 * One picture of the device, as the media store lists it.
 */
public class LocalImage {
    public final long id;
    public final String path;
    public final long dateTaken;

    public LocalImage(long id, String path, long dateTaken) {
        this.id = id;
        this.path = path;
        this.dateTaken = dateTaken;
    }
}
