package app.pdf.contents;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts non-hidden directories and files whose URL extension is exactly "pdf" or "PDF". "Pdf" is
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
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return (file1.isDirectory() && !file1.isHidden() || TextUtils.equals(ext, "pdf") || TextUtils.equals(ext, "PDF"));
    }
}
