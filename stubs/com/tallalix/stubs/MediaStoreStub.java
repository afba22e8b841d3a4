package com.tallalix.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * Stand-in for the device's media provider (authority "media"), which Robolectric does not have.
 * It lists the picture files under one folder as MediaStore.Images rows (real path, the bucket id
 * Android gives a folder, the folder's name, the file's time as date taken) and answers each query
 * from them through SQLite, so the caller's own selection, arguments and order apply.
 */
public class MediaStoreStub extends ContentProvider {
    private static File sFolder;
    private SQLiteDatabase mDb;

    /** Registers the provider over the pictures under folder. */
    public static void register(File folder) {
        sFolder = folder;
        Robolectric.buildContentProvider(MediaStoreStub.class).create("media");
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (" + Media._ID + " INTEGER PRIMARY KEY, " + Media.DATA
                + " TEXT, " + Media.BUCKET_ID + " INTEGER, " + Media.BUCKET_DISPLAY_NAME + " TEXT, "
                + Media.DATE_TAKEN + " INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        // Unlike the device provider, this ignores the uri and rebuilds the rows on every query,
        // so _ID values are reassigned each time.
        mDb.delete("images", null, null);
        scan(sFolder);
        // Columns beyond these five, such as MIME_TYPE or SIZE, are absent here, so naming them
        // fails.
        return mDb.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void scan(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.getName().matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)")) {
                File folder = file.getParentFile();
                ContentValues values = new ContentValues();
                values.put(Media.DATA, file.getAbsolutePath());
                values.put(Media.BUCKET_ID, folder.getAbsolutePath().toLowerCase().hashCode());
                values.put(Media.BUCKET_DISPLAY_NAME, folder.getName());
                values.put(Media.DATE_TAKEN, file.lastModified());
                mDb.insert("images", null, values);
            }
            return;
        }
        for (File child : children) {
            scan(child);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes throw here; the device provider supports them.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
