/*
 * SQLite store of two path lists: favorites in stared_pdfs and viewer history in recent_pdfs. It
 * also has helpers that build FileItem records from files found through the media store or a
 * folder listing. getInstance keeps one instance per application context. Each query runs between
 * openDatabase and closeDatabase, which share a reference count, so the connection stays open
 * while any caller still uses it. Paths are primary keys, so adding a path that is already stored
 * replaces its row and refreshes its time.
 */
package app.pdf.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.pdf.model.FileItem;
import app.pdf.utils.AppUtils;

/**
 * The app's records of files: stared_pdfs holds the favorites (starred, bookmarked) files and
 * recent_pdfs the files opened in the viewer. Also lists the PDFs and images on the device.
 */
public class FavoriteFileStore extends SQLiteOpenHelper {
    /**
     * Held statically and replaced when getInstance sees a different application context.
     */
    public static FavoriteFileStore instance;

    public Context context;
    public String thumbnailDir;
    public SQLiteDatabase database;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; it changes only under this
     * object's lock.
     */
    public int openCount;

    public FavoriteFileStore(Context context) {
        // Schema version 1 with an empty onUpgrade; onCreate runs only when the database file does
        // not exist yet.
        super(context, "pdf_files.db", null, 1);
        this.context = context;
        // Thumbnails are found by file name alone, so two PDFs with the same name in different
        // folders share one thumbnail path.
        this.thumbnailDir = context.getCacheDir() + "/Thumbnails/";
    }

    public static synchronized FavoriteFileStore getInstance(Context context) {
        // A new application context (as each test gets) opens a new store.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Stores the application context rather than the caller's, so the singleton never
            // holds an activity.
            instance = new FavoriteFileStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stared_pdfs (path TEXT PRIMARY KEY, created_at INTEGER)");
        db.execSQL("CREATE TABLE recent_pdfs (path TEXT PRIMARY KEY, opened_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Every openDatabase is paired with a closeDatabase; the database closes with the last one.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // Post-increment: only the first caller, taking the count from 0 to 1, opens the
        // connection, and later callers reuse it.
        if (openCount++ == 0) {
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Pre-decrement: the connection closes when the count returns to 0, so each call must
        // follow a matching openDatabase.
        if (--openCount == 0) {
            database.close();
        }
    }

    /**
     * Every PDF the media store knows, sorted as prefs_sort_by says.
     */
    public List<FileItem> getAllPdfFiles() {
        String sortBy;
        // Any other or missing value falls back to sorting by title.
        switch (PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_sort_by", "name")) {
            case "size":
                sortBy = MediaStore.Files.FileColumns.SIZE;
                break;
            case "date modified":
                sortBy = MediaStore.Files.FileColumns.DATE_MODIFIED;
                break;
            default:
                sortBy = MediaStore.Files.FileColumns.TITLE;
                break;
        }
        List<FileItem> files = new ArrayList<>();
        // Selects only the DATA column (the file path) of media-store rows whose MIME type is the
        // one Android maps to pdf. The order is ascending for every key, so size sorts smallest
        // first and date oldest first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA},
                MediaStore.Files.FileColumns.MIME_TYPE + "=?",
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")},
                sortBy + " COLLATE NOCASE ASC");
        // ContentResolver.query can return null, and the result is then an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                // Empty files and files that are gone have length 0 and are left out.
                if (file.length() != 0) {
                    files.add(toFileItem(file));
                }
            }
            cursor.close();
        }
        return files;
    }

    /**
     * The files opened in the viewer, newest first; files gone from disk are left out.
     */
    public List<FileItem> getRecentFiles() {
        List<FileItem> files = new ArrayList<>();
        // Rows whose file no longer exists stay in the table and are only skipped here.
        Cursor cursor = openDatabase().rawQuery("SELECT path FROM recent_pdfs ORDER BY opened_at DESC", null);
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            if (file.exists()) {
                files.add(toFileItem(file));
            }
        }
        cursor.close();
        closeDatabase();
        return files;
    }

    public FileItem toFileItem(File file) {
        FileItem item = new FileItem();
        item.name = file.getName();
        item.path = file.getAbsolutePath();
        item.size = file.length();
        item.lastModified = file.lastModified();
        // The thumbnail path is cacheDir/Thumbnails/ plus the name without its extension, so
        // report.pdf maps to Thumbnails/report.jpg. That file may not exist yet.
        item.thumbnail = AppUtils.fileUri(thumbnailDir + AppUtils.removeExtension(file.getName()) + ".jpg");
        // Opens and closes the database once for each file listed.
        item.favorite = isFavorite(item.path);
        return item;
    }

    public boolean isFavorite(String path) {
        Cursor cursor = openDatabase().rawQuery("SELECT path FROM stared_pdfs WHERE path=?", new String[]{path});
        // moveToFirst is true only when a row matched, which makes it the answer.
        boolean favorite = cursor.moveToFirst();
        cursor.close();
        closeDatabase();
        return favorite;
    }

    public void addFavorite(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("created_at", System.currentTimeMillis());
        // CONFLICT_REPLACE makes starring an already starred path refresh created_at instead of
        // failing on the primary key.
        openDatabase().insertWithOnConflict("stared_pdfs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();
    }

    public void removeFavorite(String path) {
        openDatabase().delete("stared_pdfs", "path=?", new String[]{path});
        closeDatabase();
    }

    /**
     * Records a file opened in the viewer; opening it again moves it to the top.
     */
    public void addRecent(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("opened_at", System.currentTimeMillis());
        openDatabase().insertWithOnConflict("recent_pdfs", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        closeDatabase();
    }

    /**
     * Removes the path from recent_pdfs only; its favorite row, if any, stays.
     */
    public void deleteRecord(String path) {
        openDatabase().delete("recent_pdfs", "path=?", new String[]{path});
        closeDatabase();
    }

    public void renameFavorite(String oldPath, String newPath) {
        rename("stared_pdfs", oldPath, newPath);
    }

    public void renameRecent(String oldPath, String newPath) {
        rename("recent_pdfs", oldPath, newPath);
    }

    public void rename(String table, String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put("path", newPath);
        // Changes no rows when oldPath is not recorded in that table.
        openDatabase().update(table, values, "path=?", new String[]{oldPath});
        closeDatabase();
    }

    /**
     * The images in dir, newest first.
     */
    public List<Uri> getImageUris(String dir) {
        List<Uri> uris = new ArrayList<>();
        // listFiles returns null when dir is not a readable directory, and the method then returns
        // an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // LASTMODIFIED_REVERSE puts the newest file first.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : files) {
                String name = file.getName();
                // The extension check is case-sensitive, so IMG.JPG is left out.
                if (!file.isDirectory() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".png") || name.endsWith(".gif"))) {
                    uris.add(Uri.fromFile(file));
                }
            }
        }
        return uris;
    }
}
