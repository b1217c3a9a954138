package pdf;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * The shared resources of one PDF file: its file identifier (the first entry of the trailer's
 * ID array, also the input of the security handler's keys), its font table and the encoding
 * simple fonts are written with.
 */
public final class ResourceTable {
    public final byte[] documentId;
    public final FontTable fonts = new FontTable();
    public String defaultEncoding = "WinAnsiEncoding";

    public ResourceTable() {
        try {
            documentId = MessageDigest.getInstance("MD5").digest((UUID.randomUUID() + "|" + System.currentTimeMillis()).getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
