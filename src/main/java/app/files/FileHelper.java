/*
 * Maps a Uri to a file path, and converts a byte count to megabytes rounded to one decimal.
 */
package app.files;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class FileHelper {

    public static final int NO_VALUE = 0;

    public static String getPathFromUri(ContentResolver resolver, Uri uri) {
        if (uri == null) {
            return null;
        }

        // Content Uris return the data column of the first row, or null when there is no row;
        // other schemes return the Uri's path. The finally block closes the cursor even on the
        // early return.
        if ("content".equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;

            try {
                cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    return cursor.getString(column);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            return uri.getPath();
        }

        return null;
    }

    public static float bytesToMegabytes(long bytes) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        decimalFormat.applyPattern("0.0");

        // For example, 1572864 bytes divides to 1.5, formats as "1.5" and parses back to 1.5f; the
        // fixed US locale keeps the decimal separator a period.
        String value = decimalFormat.format((float) bytes / 1024f / 1024f);
        Log.e("b", "getSizeInMB: " + value);
        return Float.valueOf(value.replaceAll(",", "."));
    }
}
