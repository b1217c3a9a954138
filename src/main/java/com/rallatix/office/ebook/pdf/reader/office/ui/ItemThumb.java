package com.rallatix.office.ebook.pdf.reader.office.ui;

import android.graphics.Bitmap;

/**
 * One slide in the thumbnail strip: its index (0 for the first slide), its picture and whether it
 * is the slide shown.
 */
public class ItemThumb {
    private final int currentPage;
    private final Bitmap bitmap;
    private boolean select;

    public ItemThumb(int currentPage, Bitmap bitmap) {
        this.currentPage = currentPage;
        this.bitmap = bitmap;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
