package com.rallatix.office.ebook.pdf.reader.pdfreader.models;

/**
 * One row of the bookmarks table: its title, the one-based page it marks and the PDF's path.
 */
public class BookmarkData {
    private String title;
    private int pageNumber;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
