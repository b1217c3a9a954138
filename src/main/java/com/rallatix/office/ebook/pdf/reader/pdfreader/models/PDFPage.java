package com.rallatix.office.ebook.pdf.reader.pdfreader.models;

import android.net.Uri;

/**
 * A page of the PDF being organized: its 1-based number in the source file and its thumbnail.
 */
public class PDFPage {
    private final int pageNumber;
    private final Uri thumbnailUri;

    public PDFPage(int pageNumber, Uri thumbnailUri) {
        this.pageNumber = pageNumber;
        this.thumbnailUri = thumbnailUri;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }
}
