/*
 * Resolves a Uri to a filesystem path. It handles document Uris from three providers, plain
 * content Uris and file Uris, and gives null in all other cases. Provider ids are mapped either
 * straight to a path or to a query, and every query goes through getDataColumn, which reads the
 * _data column of the first matching row.
 */
package app.files;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class UriPathResolver {

    /**
     * TargetApi only silences the lint check for the API 19 DocumentsContract calls; it adds no
     * runtime version check.
     */
    @TargetApi(19)
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Expects an id of the form volume:path; for example, "primary:Download/a.txt"
                // becomes the external storage directory plus "/Download/a.txt". Ids on other
                // volumes return null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");

                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                // The id must be numeric; other ids are not handled and give null.
                String documentId = DocumentsContract.getDocumentId(uri);
                long id;
                try {
                    id = Long.parseLong(documentId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id);

                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Ids look like "image:42": the type picks the MediaStore table and the part after
                // the colon is bound into the _id query. Types other than image, video or audio
                // give null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];

                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null) {
                    return null;
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[] { split[1] };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
            column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the result has no
                // _data column; a null or empty cursor gives null.
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }
}
