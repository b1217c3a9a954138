/*
 * Static helpers turn incoming URIs into readable file paths, hand PDFs to the share sheet and the
 * print service, format and check file names, and query the device; a nested AsyncTask fills the
 * thumbnail cache. getPathFromDevice and the print adapter both copy URI content with the same 8
 * KB read-write loop. removePdfExtension serves callers and also the thumbnail task, which names
 * each thumbnail after its PDF. The helpers keep no mutable state; each call works only from its
 * arguments and the context it is given.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.files.UriPathResolver;

/**
 * File, sharing, printing and device helpers used by the screens.
 */
public class Utils {
    /**
     * Log tag shared by every message in this class, including the thumbnail task's.
     */
    private static final String TAG = "Utils";

    /**
     * Turns a URI handed over by another app into a file path. When the provider gives no path,
     * the content is copied into the cache and that copy's path is returned.
     */
    public static String getPathFromDevice(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        try {
            // A resolver failure is only logged; the method then goes on to the other routes.
            path = UriPathResolver.getPath(context, uri);
        } catch (Exception e) {
            Log.d(TAG, "getPathFromDevice " + e);
        }
        // A resolved path is used only when the file can be read; otherwise a content URI is
        // copied below.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // Only content URIs are copied; for any other scheme the resolver's result is returned as
        // it is, even if it is null or unreadable.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return path;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String displayName = cursor.getString(0);
                // getName keeps only the last path element, so a display name such as "a/b.pdf"
                // becomes "b.pdf" and the copy stays inside open_with.
                name = displayName != null ? new File(displayName).getName() : null;
            }
        } catch (Exception e) {
            Log.d(TAG, "getPathFromDevice " + e);
        }
        if (name == null) {
            // Falls back to the URI's last segment, then to "document" when the URI has none.
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "document";
        }
        File dir = new File(context.getCacheDir(), "open_with");
        dir.mkdirs();
        // A later copy with the same name replaces the earlier one, since FileOutputStream
        // truncates the file.
        File copy = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.e(TAG, "getPathFromDevice", e);
            // If copying fails, the resolver's path is returned, which may be null or unreadable.
            return path;
        }
        return copy.getAbsolutePath();
    }

    public static void sharePdfFile(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Falls back to application/pdf when the provider reports no type.
        intent.setType(type != null ? type : "application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read a content URI it has no permission of its own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Hands the PDF file to the system print service.
     */
    public static void printPdfFile(Context context, Uri uri) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String jobName = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "document.pdf";
        printManager.print(jobName, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback, Bundle extras) {
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // No page count is set, so the document is reported with an unknown page count;
                // true reports that the layout changed.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(jobName)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {
                // The file's bytes go to the print destination unchanged, whatever pages were
                // requested, and ALL_PAGES is reported as written.
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (Exception e) {
                    // Any error while opening or copying fails the job with the exception's text.
                    callback.onWriteFailed(e.toString());
                }
            }
        }, null);
    }

    public static String formatDateToHumanReadable(long time) {
        // Day, short month name, four-digit year and 12-hour time with an AM/PM marker, using the
        // default locale; a new formatter per call means no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * "report.pdf" gives "report"; a name without the .pdf ending is returned unchanged.
     */
    public static String removePdfExtension(String fileName) {
        // The test ignores case, so "Scan.PDF" gives "Scan"; four characters are cut because
        // ".pdf" has four.
        if (fileName.toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            return fileName.substring(0, fileName.length() - 4);
        }
        return fileName;
    }

    public static boolean isFileNameValid(String fileName) {
        String name = fileName.trim();
        // The trimmed name must be non-empty and contain none of \ / : * ? " < > |, so "a:b" and "
        // " are both rejected.
        return !name.isEmpty() && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static Uri getImageUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    public static boolean isTablet(Context context) {
        // screenLayout packs several fields; the mask keeps only the size bits, and large or
        // xlarge counts as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Opens this app's store listing, on the web when no store app handles market: links.
     */
    public static void launchMarket(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // If no app handles the web link either, this second startActivity throws
            // ActivityNotFoundException to the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    public static ActivityManager.MemoryInfo getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the fresh object in place; callers read its fields, such as
        // availMem.
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Deletes the files directly inside the folder.
     */
    public static void deletePdfFiles(String folderPath) {
        File[] files = new File(folderPath).listFiles();
        // listFiles returns null when the folder is missing or not a directory, which is treated
        // as nothing to delete.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Every regular file is deleted whatever its type; subfolders and their contents are
            // left.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void clearLightStatusBar(Context context) {
        // The light status bar flag exists from API 23; older versions and non-Activity contexts
        // are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            // Clears only the light-status-bar bit, keeping every other system UI flag.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Renders the first page of each PDF on the device into the thumbnail cache
     * (cacheDir/ImgsThumb/name.jpg), skipping those already there.
     */
    public static class BackgroundGenerateThumbnails extends AsyncTask<Void, Void, Void> {
        private final Context context;

        public BackgroundGenerateThumbnails(Activity activity) {
            // The application context is kept so the running task holds no reference to the
            // activity.
            this.context = activity.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            File thumbDir = new File(context.getCacheDir() + "/ImgsThumb/");
            thumbDir.mkdirs();
            String[] projection = {MediaStore.Files.FileColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                    MediaStore.Files.FileColumns.MIME_TYPE + " = ?", new String[]{"application/pdf"}, null)) {
                // Cancellation is checked before each row, so a cancelled task stops between
                // files.
                while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                    File pdf = new File(cursor.getString(0));
                    // Thumbnails are named after the PDF's name without .pdf, e.g. /x/Report.pdf
                    // gives Report.jpg.
                    File thumb = new File(thumbDir, removePdfExtension(pdf.getName()) + ".jpg");
                    // Existing thumbnails are not regenerated, and unreadable files are skipped.
                    if (!thumb.exists() && pdf.canRead()) {
                        writeThumbnail(pdf, thumb);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "BackgroundGenerateThumbnails", e);
            }
            return null;
        }

        private static void writeThumbnail(File pdf, File thumb) {
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                if (renderer.getPageCount() == 0) {
                    // A PDF with no pages gets no thumbnail file, so it is tried again on the next
                    // run.
                    return;
                }
                try (PdfRenderer.Page page = renderer.openPage(0)) {
                    int width = 200;
                    // Height keeps the page's aspect ratio at 200 pixels wide, e.g. a 612 x 792
                    // page gives 200 * 792 / 612 = 258 in integer arithmetic; the max calls guard
                    // against a zero page width and a zero height.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // The page is drawn over a white base, since the JPEG written below has no
                    // alpha channel.
                    bitmap.eraseColor(Color.WHITE);
                    // Null clip and transform scale the whole page to fill the bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    try (OutputStream out = new FileOutputStream(thumb)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    // Frees the bitmap's pixel memory at once, since one bitmap is made for each
                    // PDF in the loop.
                    bitmap.recycle();
                }
            } catch (Exception e) {
                // Errors are caught per file, so one broken PDF does not stop the loop in
                // doInBackground.
                Log.e(TAG, "thumbnail of " + pdf, e);
            }
        }
    }
}
