/*
 * Turns a password of 1 to 15 chars into a 16-byte value: computeKey derives a 16-bit key, the
 * password bytes are padded to 16 from PADDING, XORed with the key's low and high bytes at even
 * and odd positions, then each byte is rotated left by 2. checksum is a separate 16-bit
 * rotate-and-XOR hash of the chars.
 */
package app.shape;

public final class PasswordHasher {
    public byte[] hash;
    public static final byte[] PADDING= {-69,-1,-1,-70,-1,-1,-71,-128,0,-66,15,0,-65,15,0};
    /**
     * Each char's low 15 bits are rotated left by (i + 1) % 15 while bit 15 is kept in place; the
     * fifteenth char (i = 14) is not rotated.
     */
    public static int checksum(char[] chars) {
        int result = 0;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            int s = (i + 1) % 15;
            int low = c & 0x7fff;
            result ^= (((low << s) | (low >> (15 - s))) & 0x7fff) | (c & 0x8000);
        }
        return chars.length ^ result ^ 0xCE4B;
    }
    /**
     * Walks the chars from last to first, using only their low 7 bits; both 16-bit registers are
     * stepped eight times per char whatever its bits, so each char's position changes the values
     * it XORs in.
     */
    public static int computeKey(char[] chars) {
        int result = 0;
        int obfuscationArray = 0xFFFF;
        int highOrderWord = 0x8000;
        for (int j = 0; j < chars.length; j++) {
            int i = 0;
            int computedKey = chars[chars.length - 1 - j] & 0x7F;
            // Each step rotates a register left by one and XORs 0x1020 when a bit wrapped; set bit
            // i of the char XORs the current highOrderWord into result.
            while (i < 8) {
                int carry = highOrderWord >> 15;
                highOrderWord = ((highOrderWord << 1) & 0xFFFF) | carry;
                if (carry != 0)
                    highOrderWord ^= 0x1020;
                carry = obfuscationArray >> 15;
                obfuscationArray = ((obfuscationArray << 1) & 0xFFFF) | carry;
                if (carry != 0)
                    obfuscationArray ^= 0x1020;
                if ((computedKey & (1 << i)) != 0)
                    result ^= highOrderWord;
                i++;
            }
        }
        return result ^ obfuscationArray;
    }
    public PasswordHasher(String password) {
        if ((password == null) || (password.length() == 0))
            throw new IllegalArgumentException("The password cannot be null or empty.");
        if (password.length() > 15)
            throw new IllegalArgumentException("The password cannot be more than 15 characters.");
        char[] chars = password.toCharArray();
        int key = computeKey(chars);
        byte[] hashBuffer = new byte[16];
        // The cast keeps only the low 8 bits of each char.
        for (int i = 0; i < chars.length; i++)
            hashBuffer[i] = (byte)chars[i];
        // n chars take PADDING[0..15-n]; fifteen chars use only PADDING[0], one char uses all 15
        // entries.
        for (int j = chars.length; j < 16; j++)
            hashBuffer[j] = PADDING[j - chars.length];
        byte xorLow = (byte)(key & 0xFF);
        byte xorHigh = (byte)((key >> 8) & 0xFF);
        for (int k = 0; k < 16; k += 2) {
            hashBuffer[k] = (byte)(hashBuffer[k] ^ xorLow);
            hashBuffer[k + 1] = (byte)(hashBuffer[k + 1] ^ xorHigh);
        }
        // An 8-bit rotate left by 2; the mask drops the sign-extended bits, so 0x81 becomes 0x06.
        for (int m = 0; m < 16; m++)
            hashBuffer[m] = (byte)((hashBuffer[m] << 2) | ((hashBuffer[m] >>> 6) & 0x03));
        this.hash = hashBuffer;
    }
}
