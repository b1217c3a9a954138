package pdf;

import app.pdf.PdfOutputDocument;
import crypto.HashContext;

/**
 * The PDF standard security handler (revision 3, 128-bit RC4): the exporter fills ownerEntry,
 * userEntry and encryptionKey from the passwords; initCipher and crypt are the RC4 cipher.
 */
public final class SecurityHandler {
    /** The 32-byte padding string of the PDF standard security handler. */
    public static final byte[] PADDING = {
        (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
        (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
        (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
        (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A };

    /** The document being written; its first file identifier enters the keys. */
    public final PdfOutputDocument document;
    public final SecuritySettings settings;
    public final HashContext hash = new HashContext();
    public int permissions;
    public byte[] ownerEntry = new byte[32];
    public byte[] userEntry = new byte[32];
    public byte[] encryptionKey;
    private final byte[] state = new byte[256];
    private int x;
    private int y;

    public SecurityHandler(PdfOutputDocument document, SecuritySettings settings) {
        this.document = document;
        this.settings = settings;
        // The document writes its /Encrypt dictionary from this handler's entries.
        document.pageTree = new app.pdf.Annotations(document.context, this);
    }

    /**
     * The bytes of a string or stream of object objectNumber (generation 0), RC4-encrypted with
     * the object's key: the MD5 of the encryption key, the object number's three low bytes and the
     * generation's two, cut to the key length plus 5 (at most 16) bytes.
     */
    public final byte[] encrypt(int objectNumber, byte[] data) {
        java.security.MessageDigest md5;
        try {
            md5 = java.security.MessageDigest.getInstance("MD5");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        md5.update(this.encryptionKey);
        md5.update(new byte[] {(byte) objectNumber, (byte) (objectNumber >> 8), (byte) (objectNumber >> 16), 0, 0});
        byte[] objectKey = md5.digest();
        byte[] out = new byte[data.length];
        initCipher(Math.min(this.encryptionKey.length + 5, 16), objectKey);
        crypt(data.length, data, out);
        return out;
    }

    /** The password's first 32 bytes (ISO Latin-1), filled up from PADDING. */
    public static byte[] padPassword(String password) {
        byte[] padded = new byte[32];
        int length = password == null ? 0 : Math.min(password.length(), 32);
        for (int i = 0; i < length; i++) {
            padded[i] = (byte) password.charAt(i);
        }
        System.arraycopy(PADDING, 0, padded, length, 32 - length);
        return padded;
    }

    /** Sets up the RC4 state from the first keyLength bytes of key. */
    public final void initCipher(int keyLength, byte[] key) {
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + (state[i] & 0xff) + (key[i % keyLength] & 0xff)) & 0xff;
            byte swap = state[i];
            state[i] = state[j];
            state[j] = swap;
        }
        x = 0;
        y = 0;
    }

    /** RC4-encrypts the first length bytes of input into output (the two may be one array). */
    public final void crypt(int length, byte[] input, byte[] output) {
        for (int i = 0; i < length; i++) {
            x = (x + 1) & 0xff;
            y = (y + (state[x] & 0xff)) & 0xff;
            byte swap = state[x];
            state[x] = state[y];
            state[y] = swap;
            output[i] = (byte) (input[i] ^ state[((state[x] & 0xff) + (state[y] & 0xff)) & 0xff]);
        }
    }
}
