/*
 * Holds the fields of one listed file or folder in a plain mutable bean, filled in by whatever
 * builds the lists. DocFragment sorts on name, length and lastModified, filters on name and
 * matches star events by absolutePath.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.models;

import android.net.Uri;

/**
 * One listed document or folder: what the lists, sheets and pickers show of a file.
 */
public class PdfDataType {
    private String name;
    private String absolutePath;
    private Uri pdfUri;
    /**
     * Starts at 0 so the size sort has a value even when setLength is never called, unless null is
     * passed to setLength.
     */
    private Long length = 0L;
    private long lastModified;
    private Uri thumbUri;
    private boolean starred;
    /**
     * Distinguishes a folder entry from a file entry; numItems is only written and read through
     * its accessors here.
     */
    private boolean directory;
    private int numItems;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setPdfUri(Uri pdfUri) {
        this.pdfUri = pdfUri;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public boolean isStarred() {
        return starred;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public int getNumItems() {
        return numItems;
    }

    public void setNumItems(int numItems) {
        this.numItems = numItems;
    }
}
