package app.shape;

import app.io.ByteStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import org.apache.poi.poifs.crypt.ChainingMode;
import org.apache.poi.poifs.crypt.CipherAlgorithm;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.crypt.HashAlgorithm;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Encrypts an Office Open XML package with a password (agile encryption, AES with a key of
 * keyBits bits, SHA-512): encrypt gives the EncryptedPackage stream, and the EncryptionInfo
 * stream, which carries the data's integrity check, is filled in by the same call. POI's
 * encryptor does the work, as its decryptor does for ToolbarWidgetHelper.decrypt.
 */
public final class PackageEncryptor {
    public final String password;
    public final int keyBits;
    private final ByteStream info = new ByteStream();

    public PackageEncryptor(String password, int keyBits) {
        this.password = password;
        this.keyBits = keyBits;
    }

    /** The EncryptionInfo stream; it holds its bytes once encrypt has run. */
    public final ByteStream encryptionInfo() {
        return info;
    }

    /** The EncryptedPackage stream of the package read from its current position. */
    public final ByteStream encrypt(ByteStream packageStream) {
        CipherAlgorithm cipher = keyBits == 256 ? CipherAlgorithm.aes256 : keyBits == 192 ? CipherAlgorithm.aes192 : CipherAlgorithm.aes128;
        int bits = cipher == CipherAlgorithm.aes128 ? 128 : keyBits;
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            EncryptionInfo encryptionInfo = new EncryptionInfo(EncryptionMode.agile, cipher, HashAlgorithm.sha512, bits, 16, ChainingMode.cbc);
            Encryptor encryptor = encryptionInfo.getEncryptor();
            encryptor.confirmPassword(password);
            try (OutputStream out = encryptor.getDataStream(fs)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = packageStream.read(buffer, 0, buffer.length)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            byte[] infoBytes = readEntry(fs, "EncryptionInfo");
            info.write(infoBytes, 0, infoBytes.length);
            info.seek(0, 0L);
            return new ByteStream(readEntry(fs, "EncryptedPackage"), true);
        } catch (IOException | GeneralSecurityException e) {
            throw new SheetStateException(e, e.getMessage());
        }
    }

    private static byte[] readEntry(POIFSFileSystem fs, String name) throws IOException {
        try (InputStream in = fs.createDocumentInputStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
