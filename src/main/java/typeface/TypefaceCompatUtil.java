/*
 * Helpers that back font loading with files. getTempFile claims a fresh file in the app cache
 * directory, writeStreamToFile and copyResourceToFile fill it, closeQuietly closes streams without
 * throwing, and mapFileToBuffer memory-maps a content URI read-only. Failures come back as null or
 * false and are not thrown.
 */
package typeface;

import app.pdf.DrawingUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import text.FileNameFormatter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public final class TypefaceCompatUtil {


    public static File getTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }

        // The pattern carries the process and thread ids, so callers on different threads or
        // processes try different names; FileNameFormatter combines it with the attempt number.
        String fileNameFormat = DrawingUtils.newBuilder(".font")
                .append(android.os.Process.myPid())
                .append("-")
                .append(android.os.Process.myTid())
                .append("-")
                .toString();
        // Makes up to 100 attempts; createNewFile succeeds only for a name that does not yet
        // exist, so an existing file is never reused, and an IOException just moves on to the next
        // number. Null means there is no cache directory or no free name.
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, FileNameFormatter.format(fileNameFormat,i));
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }


    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }


    /**
     * The resource stream is closed in finally even when copying fails, because writeStreamToFile
     * does not close its input.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int i) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(i);
            return writeStreamToFile(inputStream, file);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean writeStreamToFile(InputStream inputStream, File file) {
        // allowThreadDiskWrites returns the policy in force before it, and the finally block
        // restores that policy whether the copy succeeds or not.
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // Passing false truncates any earlier content, so the file holds only this stream's
            // bytes; on failure a partial file is left for the caller to delete.
            fileOutputStream = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskWrites);
        }
    }

    public static MappedByteBuffer mapFileToBuffer(final Context context, final Uri uri) {
        // The descriptor and input stream close when this returns, but the mapping of the whole
        // file stays usable; a null descriptor or any IOException, FileNotFoundException included,
        // gives null.
        try (final ParcelFileDescriptor openFileDescriptor = FileDescriptorOpener.openFileDescriptor(context.getContentResolver(), uri, "r", null)) {
            if (openFileDescriptor != null) {
                try (final FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor())) {
                    final FileChannel channel = fileInputStream.getChannel();
                    final MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
                    return map;
                }
            }
            return null;
        } catch (IOException ex) {
            return null;
        }
    }

    public static final class FileDescriptorOpener {


        /**
         * Passes the CancellationSignal through so that a pending open can be cancelled;
         * mapFileToBuffer passes null.
         */
        public static ParcelFileDescriptor openFileDescriptor(final ContentResolver contentResolver, final Uri uri, final String s, final CancellationSignal cancellationSignal) throws FileNotFoundException {
            return contentResolver.openFileDescriptor(uri, s, cancellationSignal);
        }
    }

}
