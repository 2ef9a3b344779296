// Stand-in for Android's media provider (authority "media"), which is part of the device and
// absent under Robolectric. Each query scans external storage into an in-memory SQLite table and
// runs the caller's projection, selection, arguments and sort order on it.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;

public class MediaProvider extends ContentProvider {
    public SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, _size INTEGER, date_modified INTEGER, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri);
        db.delete("files", null, null);
        scan(Environment.getExternalStorageDirectory(), images);
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    public void scan(File dir, boolean images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, images);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (images && (mime == null || !mime.startsWith("image/"))) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("title", dot < 0 ? name : name.substring(0, dot));
            values.put("mime_type", mime);
            values.put("_size", file.length());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("date_added", file.lastModified() / 1000);
            db.insert("files", null, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI, whereas Android's media provider reports a MIME type for its
        // media URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    /**
     * Changes nothing and reports 0 rows, as update does too, whereas the platform provider
     * deletes matching rows from its database.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
