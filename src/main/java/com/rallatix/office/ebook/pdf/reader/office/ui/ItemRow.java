/*
 * Holds one document entry and derives its file type from the path extension. compareTo orders
 * entries newest date first. equals treats two entries as the same when their paths match, or when
 * name, size and date all match.
 */
package com.rallatix.office.ebook.pdf.reader.office.ui;

import java.util.Objects;

public class ItemRow implements Comparable<ItemRow> {

    private String name;
    private  String path;
    /**
     * DatabaseHandler has no column for this, so it stays 0 unless setSize is called.
     */
    private long size;
    private  int page;
    private  long date;
    private int type;
    private  boolean isStar;
    /**
     * RVItemAdapter.updateData drops every entry with this flag set.
     */
    private  boolean isRemove;

    public static final  int ALL = 0;
    public static final int PDF = 1;
    public static final int WORD = 2;
    public static final int EXCEL = 3;
    public static final int PPT = 4;
    public static final int TXT = 5;

    /**
     * Sorts by date, descending: with this.date 100 and other 200 it returns 1, so a natural-order
     * sort puts the newer entry first.
     */
    @Override
    public int compareTo(ItemRow other) {
        if (date < other.getDate()) {
            return 1;
        } else {
            if (date > other.getDate()) {
                return -1;
            } else
                return 0;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(String type) {
        this.type = this.type;
    }

    public long getSize() {
        return size;
    }

    public boolean isStar() {
        return isStar;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }



    public void setSize(long size) {
        this.size = size;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

    public ItemRow() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // The test is case-sensitive and the first match wins: "a.docx" gives WORD, while "a.PDF"
        // or a name with no extension falls through to TXT. A null path throws here.
        this.path = path;
        if (path.endsWith(".pdf")) {
            type = PDF;
        } else if (path.endsWith(".doc") || path.endsWith(".docx")) {
            type = WORD;
        } else if (path.endsWith(".xlsx") || path.endsWith(".xls")) {
            type = EXCEL;
        } else if (path.endsWith(".pptx") || path.endsWith(".ppt")) {
            type = PPT;
        } else {
            type = TXT;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemRow itemRow = (ItemRow) o;
        // && binds tighter than ||, so a shared path alone makes two entries equal even when name,
        // size and date differ.
        return Objects.equals(name, itemRow.name) && Objects.equals(size, itemRow.size) && Objects.equals(date, itemRow.date) || Objects.equals(path, itemRow.path);
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, since entries can be equal through
        // different fields; every entry lands in one hash bucket.
        return 0;
    }
}
