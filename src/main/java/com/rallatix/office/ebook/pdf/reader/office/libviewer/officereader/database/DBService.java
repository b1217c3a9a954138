/*
 * Opens the viewer's SQLite database and creates the starredfiles table, which holds one path per
 * row, on first use; queryItem tests whether a path has a row in a given table.
 */
package com.rallatix.office.ebook.pdf.reader.office.libviewer.officereader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The viewer's own database: the files starred in the viewer (table starredfiles).
 */
public class DBService extends SQLiteOpenHelper {
    private static final String DB_NAME = "officeviewer.db";

    public DBService(Context context) {
        // Schema version 1 with the default cursor factory; onUpgrade does nothing.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is UNIQUE, so the table holds at most one row per path.
        db.execSQL("CREATE TABLE starredfiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** True when table holds a row for path. */
    public boolean queryItem(String table, String path) {
        // A null path is never looked up and counts as absent.
        if (path == null) {
            return false;
        }
        Cursor cursor = getReadableDatabase().query(table, new String[]{"path"}, "path = ?",
                new String[]{path}, null, null, null);
        // A row exists exactly when the cursor can move to a first result; the finally block
        // closes the cursor on both the true and false paths.
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void dispose() {
        close();
    }
}
