/*
 * Holds four string constants, each computed once at interface initialization by passing a byte
 * array to BinaryUtils.decodeString.
 */
package app.io;

import app.export2.BinaryUtils;

public interface StreamConstants {
    String ENCODED_A = BinaryUtils.decodeString(new byte[]{});
    String ENCODED_B = BinaryUtils.decodeString(new byte[]{});
    String ENCODED_C = BinaryUtils.decodeString(new byte[]{});
    String ENCODED_D = BinaryUtils.decodeString(new byte[]{});
}
