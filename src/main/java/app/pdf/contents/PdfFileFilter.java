package app.pdf.contents;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts non-hidden directories and files whose name extension is exactly "pdf" or "PDF". "Pdf" is
 * rejected, and hidden PDF files pass.
 */
public final class PdfFileFilter implements FileFilter {
    public final File file;

    public PdfFileFilter(File file) {
        this.file = file;
    }

    @Override
    public boolean accept(File file1) {
        String url = Uri.fromFile(file1).toString();
        String name = file1.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot + 1) : "";
        return (file1.isDirectory() && !file1.isHidden() || TextUtils.equals(ext, "pdf") || TextUtils.equals(ext, "PDF"));
    }
}
