package com.rallatix.office.ebook.pdf.reader.office.libviewer.system;

import java.util.Locale;

/**
 * Knows which files the viewer reads, by their extension, and which part reads them.
 */
public class FileKit {
    /** Word documents and plain text. */
    public static final int TYPE_WP = 0;
    /** Spreadsheets. */
    public static final int TYPE_SS = 1;
    /** Presentations. */
    public static final int TYPE_PG = 2;
    /** Not read by this viewer. */
    public static final int TYPE_NONE = -1;

    private static final FileKit kit = new FileKit();

    public static FileKit instance() {
        return kit;
    }

    /** The lower-cased text after the last dot of the name, or the text itself when it has no dot. */
    public String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public int getFileType(String name) {
        switch (getExtension(name)) {
            case "doc":
            case "docx":
            case "dot":
            case "dotx":
            case "dotm":
            case "txt":
                return TYPE_WP;
            case "xls":
            case "xlsx":
            case "xlt":
            case "xltx":
            case "xltm":
            case "xlsm":
            case "csv":
                return TYPE_SS;
            case "ppt":
            case "pptx":
            case "pot":
            case "pptm":
            case "potx":
            case "potm":
                return TYPE_PG;
            default:
                return TYPE_NONE;
        }
    }

    public boolean isSupport(String path) {
        return getFileType(path) != TYPE_NONE;
    }
}
