/*
 * Holds cipher and key-derivation parameters and turns a password into key bytes. The constructor
 * maps the algorithm name to a JCA transform (AES/CBC or Blowfish/CFB, both without padding),
 * accepts only PBKDF2 as the key algorithm, and throws SheetStateException with code 20 otherwise.
 * deriveKey digests the UTF-8 password with a hash chosen from digestUri. It then runs PBKDF2 with
 * HMAC-SHA1 keyed by that digest, using salt, iterationCount and keyLength. When
 * CryptoConfig.providerName is set, it selects the JCA provider for both the digest and the MAC.
 */
package app.shape;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.export2.CryptoConfig;
import app.export2.CryptoException;
import app.pdf.DrawingUtils;

public final class KeyDerivation {
   public String keyName;
   public byte[] initVector;
   public String cipherTransform;
   public String algorithmUri;
   public byte[] keyBytes;
   public String keyAlgorithm;
   public int keyLength;
   public int iterationCount;
   public byte[] salt;
   public String digestUri;
   public int extraCount;

   public KeyDerivation(String keyName, byte[] initVector, String algorithmUri, byte[] keyBytes, String keyAlgorithm, int keyLength, int iterationCount, byte[] salt, String digestUri, int extraCount) {
      this.keyName = keyName;
      this.initVector = initVector;
      String transform;
      // All three AES URIs share one transform string, which does not encode the key size.
      if (!"http://www.w3.org/2001/04/xmlenc#aes256-cbc".equals(algorithmUri) && !"http://www.w3.org/2001/04/xmlenc#aes192-cbc".equals(algorithmUri) && !"http://www.w3.org/2001/04/xmlenc#aes128-cbc".equals(algorithmUri)) {
         // Two Blowfish spellings are accepted. Any other name, including null, throws before any
         // key field is stored.
         if (!"Blowfish CFB".equals(algorithmUri) && !"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0#blowfish".equals(algorithmUri)) {
            StringBuilder message = DrawingUtils.newBuilder("Not supported algorithm name: ");
            message.append(algorithmUri);
            throw new SheetStateException(20, message.toString());
         }

         transform = "Blowfish/CFB/NoPadding";
      } else {
         transform = "AES/CBC/NoPadding";
      }

      this.cipherTransform = transform;
      this.algorithmUri = algorithmUri;
      this.keyBytes = keyBytes;
      if ("PBKDF2".equals(keyAlgorithm)) {
         this.keyAlgorithm = keyAlgorithm;
         this.keyLength = keyLength;
         this.iterationCount = iterationCount;
         this.salt = salt;
         this.digestUri = digestUri;
         this.extraCount = extraCount;
      } else {
         throw new SheetStateException(20, "Only supports key generation algorithm: PBKDF2(PBKDF2WithHmacSHA1)");
      }
   }

   public final byte[] deriveKey(String password) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException {
      String hashName;
      // Only this exact SHA-256 URI selects SHA-256. Any other digestUri, null included, falls
      // back to SHA-1.
      if ("http://www.w3.org/2000/09/xmldsig#sha256".equals(this.digestUri)) {
         hashName = "SHA256";
      } else {
         hashName = "SHA1";
      }

      String digestName;
      // Maps the short hash name to the hyphenated JCA standard name that
      // MessageDigest.getInstance expects.
      if (!"SHA512".equals(hashName) && !"SHA-512".equals(hashName)) {
         if (!"SHA256".equals(hashName) && !"SHA-256".equals(hashName)) {
            if (!"SHA1".equals(hashName) && !"SHA-1".equals(hashName)) {
               if ("MD5".equals(hashName)) {
                  digestName = "MD5";
               } else {
                  throw new CryptoException(android.support.v4.media.a_2.g("Please add the implement of the hash algrothm: ", hashName));
               }
            } else {
               digestName = "SHA-1";
            }
         } else {
            digestName = "SHA-256";
         }
      } else {
         digestName = "SHA-512";
      }

      String provider = CryptoConfig.providerName;
      MessageDigest digest;
      if (provider == null) {
         digest = MessageDigest.getInstance(digestName);
      } else {
         digest = MessageDigest.getInstance(digestName, provider);
      }

      // The digest of the password, not the password itself, becomes the HMAC key below.
      digest.update(CharsetCodec.utf8().encode(password));
      byte[] passwordHash = digest.digest();
      byte[] salt = this.salt;
      int iterations = this.iterationCount;
      int keyLength = this.keyLength;
      SecretKeySpec keySpec = new SecretKeySpec(passwordHash, "HmacSHA1");
      Mac mac;
      if (provider == null) {
         mac = Mac.getInstance("HmacSHA1");
      } else {
         mac = Mac.getInstance("HmacSHA1", provider);
      }

      mac.init(keySpec);
      // HmacSHA1 gives 20 bytes per block.
      int macLength = mac.getMacLength();
      int partialBlock;
      // Rounds the block count up. keyLength 32 gives 32/20 = 1 plus 1 partial, so 2 blocks,
      // lastBlockLength 12, and a 40-byte buffer that is cut to 32 below. keyLength 0 gives 0
      // blocks and an empty result.
      if (keyLength % macLength > 0) {
         partialBlock = 1;
      } else {
         partialBlock = 0;
      }

      int blockCount = keyLength / macLength + partialBlock;
      int lastBlockLength = keyLength - (blockCount - 1) * macLength;
      byte[] derived = new byte[blockCount * macLength];
      int offset = 0;

      // PBKDF2: each block XORs the chained HMAC outputs over salt plus big-endian block index
      for(int blockIndex = 1; blockIndex <= blockCount; ++blockIndex) {
         int blockLength = mac.getMacLength();
         byte[] block = new byte[blockLength];
         byte[] input = new byte[salt.length + 4];
         System.arraycopy(salt, 0, input, 0, salt.length);
         int saltLength = salt.length;
         // Appends the block index as a 4-byte big-endian integer. Each byte cast keeps only the
         // low 8 bits of its quotient, so index 1 yields 00 00 00 01.
         input[saltLength + 0] = (byte)(blockIndex / 16777216);
         input[saltLength + 1] = (byte)(blockIndex / 65536);
         input[saltLength + 2] = (byte)(blockIndex / 256);
         input[saltLength + 3] = (byte)blockIndex;

         // The first round MACs salt plus index, and every later round MACs the previous output.
         // Each output is XORed into block, so one block costs iterations MAC calls.
         for(int round = 0; round < iterations; ++round) {
            input = mac.doFinal(input);

            for(int position = 0; position < blockLength; ++position) {
               block[position] ^= input[position];
            }
         }

         // blockLength equals macLength because both come from the same MAC, so blocks are laid
         // end to end.
         System.arraycopy(block, 0, derived, offset, blockLength);
         offset += macLength;
      }

      // Trims the padding left when keyLength is not a multiple of the MAC length.
      if (lastBlockLength < macLength) {
         byte[] truncated = new byte[keyLength];
         System.arraycopy(derived, 0, truncated, 0, keyLength);
         derived = truncated;
      }

      return derived;
   }
}
