/*
 * Orders strings ignoring case, placing null before any string and comparing character by
 * character. ASCII letters are folded with a bit trick, and other characters are compared through
 * upper- then lower-case mapping. When one string is a prefix of the other, the shorter one sorts
 * first.
 */
package app.pdf;

import java.util.Comparator;

public final class IgnoreCaseComparator implements Comparator {
    public static final IgnoreCaseComparator INSTANCE = new IgnoreCaseComparator();

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        // The same reference, including two nulls, compares equal.
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        String leftText = (String) left;
        String rightText = (String) right;
        int length = leftText.length();
        int length2 = rightText.length();
        int leftIndex = 0;
        int rightIndex = 0;
        while (leftIndex < length && rightIndex < length2) {
            int charAt = leftText.charAt(leftIndex);
            int charAt2 = rightText.charAt(rightIndex);
            // The OR exceeds 127 exactly when at least one of the two characters is outside ASCII.
            if ((charAt | charAt2) > 127) {
                if (charAt != charAt2) {
                    char upperCase = Character.toUpperCase((char) charAt);
                    char upperCase2 = Character.toUpperCase((char) charAt2);
                    // When the upper-case forms differ, the lower-case forms of those are compared
                    // as well, so letters whose upper cases differ but share a lower case still
                    // match. Any difference is returned as the gap between the lower-cased
                    // characters.
                    if (upperCase != upperCase2 && (upperCase = Character.toLowerCase(upperCase)) != (upperCase2 = Character.toLowerCase(upperCase2))) {
                        return upperCase - upperCase2;
                    }
                }
            } else {
                // ASCII fast path: fold lower-case letters to upper case
                if (97 <= charAt && charAt <= 122) {
                    // XOR with 32 clears the lower-case bit: 'a' (97) becomes 'A' (65).
                    charAt ^= 32;
                }
                if (97 <= charAt2 && charAt2 <= 122) {
                    charAt2 ^= 32;
                }
                if (charAt != charAt2) {
                    return charAt - charAt2;
                }
            }
            leftIndex++;
            rightIndex++;
        }
        // With all shared characters equal, the length difference decides: "abc" against "ABCD"
        // gives -1.
        return length - length2;
    }
}
