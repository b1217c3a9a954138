/*
 * Holds the table names for four SQLite tables; each nested class implements BaseColumns, so it
 * also inherits the _ID and _COUNT column-name constants.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.data;

import android.provider.BaseColumns;

public class DbContract {
    public static class RecentPDFEntry implements BaseColumns {
        public static final String TABLE_NAME = "history_pdfs";
    }

    public static class BookmarkEntry implements BaseColumns {
        public static final String TABLE_NAME = "bookmarks";
    }

    public static class LastOpenedPageEntry implements BaseColumns {
        public static final String TABLE_NAME = "last_opened_page";
    }

    public static class StarredPDFEntry implements BaseColumns {
        public static final String TABLE_NAME = "stared_pdfs";
    }
}
