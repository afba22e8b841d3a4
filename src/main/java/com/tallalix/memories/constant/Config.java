package com.tallalix.memories.constant;

public class Config {
    /**
     * Album thumbnails are a third of the cover size on each side, 100 against 300.
     */
    public static final int ALBUM_THUMBNAIL_WIDTH = 100;
    public static final int ALBUM_THUMBNAIL_HEIGHT = 100;

    public static final int COVER_THUMBNAIL_WIDTH = 300;
    public static final int COVER_THUMBNAIL_HEIGHT = 300;

    public static final int ALBUM_COLUMN = 4;
    public static final int ALBUM_COLUMN_TWO = 2;
}
