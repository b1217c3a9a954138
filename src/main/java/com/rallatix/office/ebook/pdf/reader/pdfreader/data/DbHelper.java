/*
 * One shared SQLite helper, built on the application context, holds four path-keyed tables:
 * recent, starred, bookmarks and last opened page. Its methods query, replace and delete rows by
 * path. A rename has to call each update method for the tables it wants moved, and a delete clears
 * all four tables at once. The storage scan walks external storage recursively, skips hidden and
 * empty files, and matches extensions in any case. Each match becomes a PdfDataType with a
 * thumbnail path in the cache and a starred flag looked up in the database.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import com.rallatix.office.ebook.pdf.reader.pdfreader.fragments.DocFragment;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app's database (the tables of DbContract: recent files, starred files, bookmarks, last
 * opened pages) and the scan of the device's storage for documents.
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "pdf_reader.db";
    public static final int DATABASE_VERSION = 1;
    /**
     * One helper is kept for the whole process, built on the application context so it holds no
     * activity.
     */
    private static DbHelper instance;

    public final String tag = DbHelper.class.getSimpleName();
    public final Context context;
    public final String thumbnailsPath;

    /**
     * synchronized so two threads cannot each create a helper.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        // Thumbnails are looked up here by file base name. See toPdfDataType.
        this.thumbnailsPath = context.getCacheDir() + "/ImgsThumb/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE path columns in recent, starred and last-opened let replace keep one row per
        // file. Bookmarks has no such constraint, so a file can have many bookmark rows.
        db.execSQL("CREATE TABLE " + DbContract.RecentPDFEntry.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "path TEXT UNIQUE, last_accessed_at DATETIME DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("CREATE TABLE " + DbContract.StarredPDFEntry.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "path TEXT UNIQUE, created_at INTEGER)");
        db.execSQL("CREATE TABLE " + DbContract.BookmarkEntry.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tvMenuToolTitle TEXT, path TEXT, page_number INTEGER, created_at DATETIME DEFAULT CURRENT_TIMESTAMP)");
        db.execSQL("CREATE TABLE " + DbContract.LastOpenedPageEntry.TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "path TEXT UNIQUE, page_number INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase openDatabase() {
        // getWritableDatabase returns the helper's cached connection once it is open, so repeated
        // calls are cheap.
        return getWritableDatabase();
    }

    /** The database stays open for the app's life: the helper is shared. */
    public void closeDatabase() {
    }

    /** Recent files, last opened first; files gone from the device are left out. */
    public ArrayList<PdfDataType> getRecentPDFs() {
        ArrayList<PdfDataType> list = new ArrayList<>();
        Cursor cursor = openDatabase().query(DbContract.RecentPDFEntry.TABLE_NAME, new String[]{"path"},
                null, null, null, null, "_id DESC");
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(0));
            // Only the returned list is filtered. Rows for missing files stay in the table.
            if (file.exists()) {
                list.add(toPdfDataType(file));
            }
        }
        cursor.close();
        return list;
    }

    public void clearRecentPDFs() {
        openDatabase().delete(DbContract.RecentPDFEntry.TABLE_NAME, null, null);
    }

    /** Forgets a deleted file everywhere. */
    public void deleteRecentPDF(String path) {
        SQLiteDatabase db = openDatabase();
        String[] args = {path};
        db.delete(DbContract.RecentPDFEntry.TABLE_NAME, "path = ?", args);
        db.delete(DbContract.StarredPDFEntry.TABLE_NAME, "path = ?", args);
        db.delete(DbContract.BookmarkEntry.TABLE_NAME, "path = ?", args);
        db.delete(DbContract.LastOpenedPageEntry.TABLE_NAME, "path = ?", args);
    }

    public boolean isStared(String path) {
        Cursor cursor = openDatabase().query(DbContract.StarredPDFEntry.TABLE_NAME, new String[]{"path"},
                "path = ?", new String[]{path}, null, null, null);
        // moveToFirst is true when at least one row matched.
        boolean stared = cursor.moveToFirst();
        cursor.close();
        return stared;
    }

    public void addStaredPDF(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("created_at", System.currentTimeMillis());
        // With the UNIQUE path, starring again replaces the row and updates created_at.
        openDatabase().replace(DbContract.StarredPDFEntry.TABLE_NAME, null, values);
    }

    public void removeStaredPDF(String path) {
        openDatabase().delete(DbContract.StarredPDFEntry.TABLE_NAME, "path = ?", new String[]{path});
    }

    public void updateHistory(String oldPath, String newPath) {
        updatePath(DbContract.RecentPDFEntry.TABLE_NAME, oldPath, newPath);
    }

    public void updateStaredPDF(String oldPath, String newPath) {
        updatePath(DbContract.StarredPDFEntry.TABLE_NAME, oldPath, newPath);
    }

    public void updateBookmarkPath(String oldPath, String newPath) {
        updatePath(DbContract.BookmarkEntry.TABLE_NAME, oldPath, newPath);
    }

    public void updateLastOpenedPagePath(String oldPath, String newPath) {
        updatePath(DbContract.LastOpenedPageEntry.TABLE_NAME, oldPath, newPath);
    }

    private void updatePath(String table, String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put("path", newPath);
        // Changes only rows matching oldPath exactly. When none match, nothing changes.
        openDatabase().update(table, values, "path = ?", new String[]{oldPath});
    }

    /** Every document on the device. */
    public ArrayList<PdfDataType> getAllFiles() {
        // Extensions are given in lowercase because scan lowercases the file's extension before
        // comparing.
        return findFiles("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt");
    }

    public ArrayList<PdfDataType> getPdfFiles() {
        return findFiles("pdf");
    }

    public ArrayList<PdfDataType> getExcelFiles() {
        return findFiles("xls", "xlsx");
    }

    /** The text and Word files that can be made into a PDF. */
    public ArrayList<PdfDataType> getAllPdfs() {
        return findFiles("txt", "doc", "docx");
    }

    public ArrayList<PdfDataType> getFilesInDirectory(String directory) {
        ArrayList<PdfDataType> list = new ArrayList<>();
        // Not deep: only the files directly inside the folder, only PDFs, and left in listFiles
        // order.
        scan(new File(directory), Arrays.asList("pdf"), list, false);
        return list;
    }

    public ArrayList<PdfDataType> getPdfsInDirectory(String directory) {
        return getFilesInDirectory(directory);
    }

    /** The documents on the device's storage whose extension is one of these (any case), in the saved sort. */
    public ArrayList<PdfDataType> findFiles(String... extensions) {
        ArrayList<PdfDataType> list = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), Arrays.asList(extensions), list, true);
        // Sorted in place after the scan, using the context.
        DocFragment.sortList(context, list);
        return list;
    }

    private void scan(File dir, List<String> extensions, ArrayList<PdfDataType> list, boolean deep) {
        // null for an unreadable folder, in which case the branch is silently skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                if (deep) {
                    scan(file, extensions, list, true);
                }
            } else {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // dot > 0 skips names with no extension and names that start with a dot.
                // "Notes.PDF" yields "pdf" and matches. Zero-length files are left out.
                if (dot > 0 && file.length() > 0
                        && extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                    list.add(toPdfDataType(file));
                }
            }
        }
    }

    public PdfDataType toPdfDataType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        PdfDataType data = new PdfDataType();
        data.setName(name);
        data.setAbsolutePath(file.getAbsolutePath());
        data.setPdfUri(Uri.fromFile(file));
        data.setLength(file.length());
        data.setLastModified(file.lastModified());
        // "report.pdf" maps to ImgsThumb/report.jpg in the cache. The URI is built even when that
        // file does not exist.
        data.setThumbUri(Uri.fromFile(new File(thumbnailsPath + (dot > 0 ? name.substring(0, dot) : name) + ".jpg")));
        // This is one database query for every file found, so large scans run that many queries.
        data.setStarred(isStared(file.getAbsolutePath()));
        return data;
    }
}
