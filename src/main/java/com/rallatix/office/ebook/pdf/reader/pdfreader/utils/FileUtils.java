package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.content.Context;
import android.content.Intent;

import com.rallatix.office.ebook.pdf.reader.pdfreader.PDFViewerActivity;

import java.io.File;

/**
 * Opens a file the tools made and finds a free name for one.
 */
public class FileUtils {
    public enum FileType {
        e_PDF
    }

    private final Context context;

    public FileUtils(Context context) {
        this.context = context;
    }

    /** Opens the file in the viewer of its type. */
    public void openFile(String path, FileType fileType) {
        Intent intent = new Intent(context, PDFViewerActivity.class);
        intent.putExtra("com.rallatix.office.ebook.pdf.reader.pdfreader.PDF_LOCATION", path);
        context.startActivity(intent);
    }

    /** The path itself when no file has it, else the path with "(1)", "(2)", ... before the extension. */
    public String getUniqueFileName(String path) {
        if (!new File(path).exists()) {
            return path;
        }
        int dot = path.lastIndexOf('.');
        String base = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
        String extension = dot > path.lastIndexOf('/') ? path.substring(dot) : "";
        int i = 1;
        while (new File(base + "(" + i + ")" + extension).exists()) {
            i++;
        }
        return base + "(" + i + ")" + extension;
    }
}
