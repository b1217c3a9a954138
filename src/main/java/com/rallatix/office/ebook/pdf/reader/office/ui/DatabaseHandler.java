/*
 * Keeps a SQLite table of documents, recording each one's name, path, star flag, date and last
 * page, and hands rows back as ItemRow objects. Rows come in through the three addItemDB
 * overloads. They are changed or removed by matching the path column, and the four getters read
 * them back with the same column mapping. Paths are not unique in the schema, so the recent and
 * starred queries drop repeats with isContains after reading. Each write method opens the writable
 * database and closes it when done; the read methods close only their cursor.
 */
package com.rallatix.office.ebook.pdf.reader.office.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

  public class DatabaseHandler extends SQLiteOpenHelper {

     /**
      * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
      */
     private static final int DATABASE_VERSION = 2;
     private static final String DATABASE_NAME = "documentManager";
     private static final String TABLE_NAME = "documents";
     private static final String KEY_ID = "id";
     private static final String KEY_NAME = "name";
     private static final String KEY_PATH = "path";
     private static final String KEY_STAR = "star";
     private static final String KEY_DATE = "date";
     private static final String KEY_PAGE = "page";

     public DatabaseHandler(Context context) {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
     }

     @Override
     public void onCreate(SQLiteDatabase db) {
         // Only id is a primary key, so nothing stops two rows sharing a path; callers wanting one
         // row per file must check with getItemDB first, as the adapter's star toggle does.
         String CREATE_ITEM_TABLE = String.format("CREATE TABLE %s(%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s INTEGER, %s LONG, %s INTEGER)", new Object[] { TABLE_NAME, KEY_ID, KEY_NAME, KEY_PATH, KEY_STAR, KEY_DATE, KEY_PAGE });
         db.execSQL(CREATE_ITEM_TABLE);
     }

     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // Any version change drops the table and recreates it empty, so stars, dates and saved
         // pages from before are lost.
         db.execSQL(String.format("DROP TABLE IF EXISTS %s", new Object[] { TABLE_NAME }));
         onCreate(db);
     }

     /**
      * Name and path come from the File object. If the file is missing, File.lastModified returns
      * 0, so the row sorts last in getRecentDB. The page always starts at 1.
      */
     public void addItemDB(String path, boolean isStar) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        File file = new File(path);

        values.put(KEY_NAME, file.getName());
        values.put(KEY_PATH, file.getPath());
        // SQLite has no boolean type, so the star is stored as 0 or 1 and the getters turn it back
        // with == 1.
        int isStarValue = 0;
        if (isStar) {
            isStarValue = 1;
        }
        values.put(KEY_STAR, isStarValue);
        values.put(KEY_DATE, file.lastModified());
        values.put(KEY_PAGE, 1);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Same as the first overload, except the caller supplies the date that getRecentDB sorts on.
     */
    public void addItemDB(String path, boolean isStar, long date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        File file = new File(path);

        values.put(KEY_NAME, file.getName());
        values.put(KEY_PATH, file.getPath());
        int isStarValue = 0;
        if (isStar) {
            isStarValue = 1;
        }
        values.put(KEY_STAR, isStarValue);
        values.put(KEY_PAGE, 1);
        values.put(KEY_DATE, date);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Copies the stored fields from an existing row, including its page; size and type have no
     * column and are not kept.
     */
    public void addItemDB(ItemRow itemRow) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_NAME, itemRow.getName());
        values.put(KEY_PATH, itemRow.getPath());
        int isStarValue = 0;
        if (itemRow.isStar()) {
            isStarValue = 1;
        }
        values.put(KEY_STAR, isStarValue);
        values.put(KEY_DATE, itemRow.getDate());
        values.put(KEY_PAGE, itemRow.getPage());

        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Matches on path and never writes the path, so a row cannot move to a new path here. Every
     * row with that path gets the same values, and if none matches nothing is written.
     */
    public void updateItemDB(ItemRow itemRow) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, itemRow.getName());
        values.put(KEY_DATE, itemRow.getDate());
        if (itemRow.isStar()) {
            values.put(KEY_STAR, 1);
        } else {
            values.put(KEY_STAR, 0);
        }
         values.put(KEY_PAGE, itemRow.getPage());

        db.update(TABLE_NAME, values, KEY_PATH + " = ?", new String[] { itemRow.getPath() });
        db.close();
    }

    /**
     * Removes every row whose path matches exactly; an unknown path changes nothing.
     */
    public void deleteItemDB(String path) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_PATH + " = ?",
                new String[]{path});
        db.close();
    }


     /**
      * Returns rows in whatever order SQLite yields, with no de-duplication; an empty table gives
      * an empty list.
      */
     @SuppressLint({"Range"})
     public List<ItemRow> getAllItemDB() {
         List<ItemRow> itemRows = new ArrayList();
         SQLiteDatabase db = this.getReadableDatabase();
         Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
             ItemRow itemRow = new ItemRow();
             itemRow.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

             itemRow.setPath(cursor.getString(cursor.getColumnIndex(KEY_PATH)));

             itemRow.setStar(cursor.getInt(cursor.getColumnIndex(KEY_STAR)) == 1);

             itemRow.setDate(cursor.getLong(cursor.getColumnIndex(KEY_DATE)));

             itemRow.setPage(cursor.getInt(cursor.getColumnIndex(KEY_PAGE)));

             itemRows.add(itemRow);
             cursor.moveToNext();
         }
         cursor.close();
         return itemRows;
     }

    @SuppressLint({"Range"})
    public ItemRow getItemDB(String path) {

        SQLiteDatabase db = this.getReadableDatabase();
        ItemRow itemRow;

        Cursor cursor = db.query(TABLE_NAME, null,
                KEY_PATH + " = ?", new String[]{path}, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        // getCount guards the empty result, where the cursor has no current row and the column
        // reads would throw.
        if (cursor != null && cursor.getCount() > 0) {
            itemRow = new ItemRow();
            itemRow.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

            itemRow.setPath(cursor.getString(cursor.getColumnIndex(KEY_PATH)));

            itemRow.setStar(cursor.getInt(cursor.getColumnIndex(KEY_STAR)) == 1);

            itemRow.setDate(cursor.getLong(cursor.getColumnIndex(KEY_DATE)));

            itemRow.setPage(cursor.getInt(cursor.getColumnIndex(KEY_PAGE)));
        } else {
            itemRow = null;
        }

        if (cursor != null)
            cursor.close();
        return itemRow;
    }

     /**
      * Returns up to 35 rows, newest date first. Because id is part of *, DISTINCT never merges
      * two rows, so isContains removes repeats. If 35 rows are read and 5 repeat a newer one, only
      * 30 come back.
      */
     @SuppressLint({"Range"})
     public List<ItemRow> getRecentDB() {
         List<ItemRow> itemRows = new ArrayList();
         SQLiteDatabase db = this.getReadableDatabase();
         Cursor cursor = db.rawQuery("SELECT DISTINCT * FROM " + TABLE_NAME + " ORDER BY " + KEY_DATE + " DESC LIMIT 35", null);
         cursor.moveToFirst();
         while (!cursor.isAfterLast()) {
             ItemRow itemRow = new ItemRow();
             itemRow.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

             itemRow.setPath(cursor.getString(cursor.getColumnIndex(KEY_PATH)));

             itemRow.setStar(cursor.getInt(cursor.getColumnIndex(KEY_STAR)) == 1);

             itemRow.setDate(cursor.getLong(cursor.getColumnIndex(KEY_DATE)));
             itemRow.setPage(cursor.getInt(cursor.getColumnIndex(KEY_PAGE)));
             // The list fills newest first, so of two matching rows the older one is skipped.
             if (!isContains(itemRows, itemRow)) {
                 itemRows.add(itemRow);
             }
             cursor.moveToNext();
         }
         cursor.close();
         return itemRows;
     }

     /**
      * Returns up to 150 starred rows in no set order, with repeats removed as in getRecentDB. The
      * limit applies before de-duplication, so fewer than 150 can come back.
      */
     @SuppressLint({"Range"})
     public List<ItemRow> getStaredDB() {
         List<ItemRow> itemRows = new ArrayList();
         SQLiteDatabase db = this.getReadableDatabase();
         Cursor cursor = db.rawQuery("SELECT DISTINCT * FROM " + TABLE_NAME + " WHERE " + KEY_STAR + " = 1 LIMIT 150", null);
         cursor.moveToFirst();

         while (!cursor.isAfterLast()) {
             ItemRow itemRow = new ItemRow();
             itemRow.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));

             itemRow.setPath(cursor.getString(cursor.getColumnIndex(KEY_PATH)));

             itemRow.setStar(cursor.getInt(cursor.getColumnIndex(KEY_STAR)) == 1);

             itemRow.setDate(cursor.getLong(cursor.getColumnIndex(KEY_DATE)));

             itemRow.setPage(cursor.getInt(cursor.getColumnIndex(KEY_PAGE)));

             if (!isContains(itemRows, itemRow)) {
                 itemRows.add(itemRow);
             }

             cursor.moveToNext();
         }
         cursor.close();
         return itemRows;
     }


     /**
      * Two rows count as one file when their paths match, or when their names and sizes match. The
      * getters never set a size, so both are 0 and a shared file name alone matches: report.pdf in
      * two folders keeps only the first. Each call scans the whole list, so building n rows costs
      * about n²/2 checks.
      */
     public boolean isContains(List<ItemRow> itemRows, ItemRow itemRow) {

         for (ItemRow row : itemRows) {
             if (row.getPath().equals(itemRow.getPath())) {

                 return true;
             }

             if (row.getName().equals(itemRow.getName()) && row.getSize() == itemRow.getSize()) {

                 return true;
             }
         }

         return false;
     }

 }
