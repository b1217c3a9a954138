/*
 * Compresses one archive entry and encrypts it with a key derived from a password, returning the
 * cipher bytes. encryptEntry reads the entry from storage and raw-deflates it. It hashes the start
 * of the compressed bytes into the settings' initVector and fills fresh random keyBytes and salt
 * on the same settings object. It then derives the key and runs the cipher named by
 * cipherTransform, with keyBytes as the IV. The settings object is written on every call, so its
 * initVector, keyBytes and salt describe only the most recent encryption.
 */
package app.shape;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.archive.ZipArchive;
import chart.render2.ChartUtils;
import app.export2.CryptoConfig;
import app.export2.CryptoException;

public final class EntryEncryptor{
    public ZipArchive storage;
    public String entryName;
    public KeyDerivation cryptoSettings;

    public EntryEncryptor(String entryName, KeyDerivation cryptoSettings, ZipArchive storage) {
        this.entryName = entryName;
        this.cryptoSettings = cryptoSettings;
        this.storage = storage;
    }

    /**
     * Requires a non-null password and non-null settings; both are checked before the entry is
     * read and fail with codes 8 and 7.
     */
    public final byte[] encryptEntry(String decryptionKey) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] data;
        byte[] contents;

        if (decryptionKey == null) {
            throw new SheetStateException(8, "Need a password to encrypt the file.");
        }
        if (cryptoSettings == null) {
            throw new SheetStateException(7, "Please set crypto first.");
        }

        data = ChartUtils.readZipEntryBytes(this.storage, this.entryName, false);
        // An empty entry at this one path gets a fixed two-byte body instead of a deflater run.
        if ("Configurations2/accelerator/current.xml".equals(this.entryName) && 0 == data.length) {
            contents = new byte[]{3, 0};
        } else {
            ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
            ByteArrayOutputStream contentStream = new ByteArrayOutputStream();
            // With nowrap set to true, the deflater writes raw deflate data with no zlib header
            // and no trailing checksum.
            Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
            DeflaterOutputStream contentWriter = new DeflaterOutputStream(contentStream, deflater);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = dataStream.read(buffer);
                if (len < 0) {
                    break;
                }
                contentWriter.write(buffer, 0, len);
            }
            // Closing the writer finishes the deflate stream, so it must come before toByteArray
            // or the last compressed bytes would be missing. end() then frees the deflater's
            // native memory, which closing the stream does not do for a deflater passed in from
            // outside.
            contentWriter.close();
            deflater.end();
            contentStream.flush();
            contentStream.close();
            contents = contentStream.toByteArray();
        }


        byte[] encryptRawData;

        KeyDerivation cryptoSettings = this.cryptoSettings;
        String checksumType = cryptoSettings.keyName;
        String checksumAlgorithm = null;
        // Only these two key names are accepted; any other value, including null, fails with code
        // 6.
        if ("urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#sha256-1k".equals(checksumType)) {
            checksumAlgorithm = "SHA256";
        } else if ("SHA1/1K".equals(checksumType)) {
            checksumAlgorithm = "SHA1";
        }
        if (checksumAlgorithm == null) {
            throw new SheetStateException(6, "Please provider a valid checksum type!");
        }
        String digestAlgorithm;
        // Maps the short digest name to the standard JCA name, so SHA256 becomes SHA-256.
        if ("SHA512".equals(checksumAlgorithm) || "SHA-512".equals(checksumAlgorithm)) {
            digestAlgorithm = "SHA-512";
        } else if ("SHA256".equals(checksumAlgorithm) || "SHA-256".equals(checksumAlgorithm)) {
            digestAlgorithm = "SHA-256";
        } else if ("SHA1".equals(checksumAlgorithm) || "SHA-1".equals(checksumAlgorithm)) {
            digestAlgorithm = "SHA-1";
        } else if ("MD5".equals(checksumAlgorithm)) {
            digestAlgorithm = "MD5";
        } else {
            throw new CryptoException("Please add the implement of the hash algrothm: " + checksumAlgorithm);
        }

        // A null provider name uses the platform's default provider lookup, for both the digest
        // and the cipher.
        String provider = CryptoConfig.providerName;
        MessageDigest md;
        if (provider == null) {
            md = MessageDigest.getInstance(digestAlgorithm);
        } else {
            md = MessageDigest.getInstance(digestAlgorithm, provider);
        }
        // Only the first min(1024, length) compressed bytes are hashed: a 3000-byte body hashes
        // bytes 0 to 1023, and a 2-byte body hashes both bytes.
        md.update(contents, 0, Math.min(1024, contents.length));
        cryptoSettings.initVector = md.digest();

        PivotTable cg = new PivotTable(1);
        // Blowfish has an 8-byte block, so its IV is 8 bytes; any other transform gets 16.
        if ("Blowfish/CFB/NoPadding".equals(cryptoSettings.cipherTransform)) {
            cryptoSettings.keyBytes = new byte[8];
        } else {
            cryptoSettings.keyBytes = new byte[16];
        }
        cryptoSettings.salt = new byte[16];
        byte[] keyBytes = cryptoSettings.keyBytes;
        if (keyBytes == null) {
            throw new IllegalArgumentException("buffer");
        }
        ((SecureRandom) cg.data).nextBytes(keyBytes);
        byte[] salt = cryptoSettings.salt;
        if (salt == null) {
            throw new IllegalArgumentException("buffer");
        }
        ((SecureRandom) cg.data).nextBytes(salt);
        // This runs after the random fill, so any use of the settings' salt inside deriveKey sees
        // this call's bytes.
        byte[] key_1 = cryptoSettings.deriveKey(decryptionKey);
        String str = cryptoSettings.cipherTransform;
        Cipher cipher;
        if (provider == null) {
            cipher = Cipher.getInstance(str);
        } else {
            cipher = Cipher.getInstance(str, provider);
        }
        // The random keyBytes serve as the cipher IV.
        byte[] iv = cryptoSettings.keyBytes;

        // The key algorithm is the transform text before the first slash, so
        // Blowfish/CFB/NoPadding gives Blowfish; with no slash, the whole text is used.
        int iof = str.indexOf('/');
        String algo = str;
        if (iof >= 0) {
            algo = str.substring(0, iof);
        }
        SecretKeySpec key = new SecretKeySpec(key_1, algo);

        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        }
        encryptRawData = cipher.doFinal(contents);
        return encryptRawData;
    }

}
