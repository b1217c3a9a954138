package androidx.appcompat.widget;

import app.io.ByteStream;
import app.shape.CompoundFile;
import app.shape.SheetStateException;

import org.apache.poi.poifs.crypt.Decryptor;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;

/**
 * Helpers of the workbook loader: the characters trimmed from a quoted MIME parameter value, and
 * the decryption of an encrypted OOXML package (the EncryptionInfo and EncryptedPackage streams of
 * a compound file), done by POI's decryptors.
 */
public final class ToolbarWidgetHelper {
    public static final char[] TRIM_CHARS = {'"', '\'', ' '};

    private ToolbarWidgetHelper() {
    }

    /**
     * Decrypts the package. Without a password the default one that Excel uses for files that are
     * only write-protected is tried; when that fails, a password is asked for.
     */
    public static ByteStream decrypt(CompoundFile compoundFile, String password) {
        try {
            ByteStream container = new ByteStream();
            compoundFile.writeTo(container);
            POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(container.toByteArray()));
            EncryptionInfo info = new EncryptionInfo(fs);
            Decryptor decryptor = Decryptor.getInstance(info);
            if (password == null) {
                if (!decryptor.verifyPassword(Decryptor.DEFAULT_PASSWORD)) {
                    throw new SheetStateException(8, "Please provide password for the Workbook file.");
                }
            } else if (!decryptor.verifyPassword(password)) {
                throw new SheetStateException(8, "Invalid password.");
            }
            try (InputStream in = decryptor.getDataStream(fs)) {
                return new ByteStream(in.readAllBytes(), false);
            }
        } catch (java.io.IOException | GeneralSecurityException e) {
            throw new SheetStateException(e, e.getMessage());
        }
    }
}
