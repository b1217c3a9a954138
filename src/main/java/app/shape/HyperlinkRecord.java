/*
 * Builds the byte body of one hyperlink record for a cell range, choosing one of four layouts from
 * the shape of the target string: a path that starts with two backslashes, a path with a drive
 * letter, a relative file path, or any other link. Each branch first works out the body size into
 * optionBits and allocates data to exactly that size. It then writes the range, a flag byte at
 * offset 28 and length-prefixed strings at running offsets. So a change to a size formula must be
 * matched by the same change in the writes that follow it, or the copies overrun or leave gaps.
 * typeCode is set to 440 on entry; the drive-letter branch sets it again to the same value.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import app.regex.RegexPattern;
import app.util.DocUtils;
import app.util.StringUtil;

/**
 * A record whose whole body is built in the constructor; optionBits holds the body length in
 * bytes, not option flags.
 */
public final class HyperlinkRecord extends PrefixedRecord {
    /**
     * Assigned only in the drive-letter branch, from hyperlinkInfo.cellRef, so after the other
     * three branches it stays null.
     */
    public CellArea sheetRef;

    /**
     * str is the label and str2 the link target; hyperlinkInfo is read only by the drive-letter
     * branch, which takes its range and target from it instead of cellArea and str2.
     */
    public HyperlinkRecord(CellArea cellArea, String str, String str2, HyperlinkInfo hyperlinkInfo) {
        String path = str2;
        // record type id
        short recordType = this.typeCode = (short) 440;
        // A null or empty label falls back to the target, so later code can call str.length()
        // without a null check.
        if (str == null || "".equals(str)) {
            str = path;
        }
        // The Java literal is two backslash characters, so this branch takes paths that begin with
        // a double backslash.
        if (str2.startsWith("\\\\")) {
            // UNC path, optionally followed by "#location"
            int lastIndexOf = str2.lastIndexOf(35);
            String str3;
            if (lastIndexOf != -1) {
                str3 = str2.substring(lastIndexOf + 1);
                path = str2.substring(0, lastIndexOf);
            } else {
                str3 = null;
            }
            int length = str.length();
            // Every character costs two bytes in the label and in the path, plus 44 fixed bytes.
            // For example, a 3-character label with a 6-character path gives (6 + 3) * 2 + 44 =
            // 62.
            short size = this.optionBits = (short) ((path.length() + length) * 2 + 44);
            if (str3 != null) {
                // The location after '#' is sized by RecordUtil and added only when present, so
                // links without a location keep the shorter body.
                this.optionBits = (short) (size + (short) RecordUtil.stringSize(str3, 2, 4 + 2));
            }
            this.data = new byte[this.optionBits];
            System.arraycopy(DocUtils.intToBytes(cellArea.startRow), 0, this.data, 0, 2);
            System.arraycopy(DocUtils.intToBytes(cellArea.endRow), 0, this.data, 2, 2);
            byte[] bArr = this.data;
            bArr[4] = (byte) cellArea.startColumn;
            bArr[6] = (byte) cellArea.endColumn;
            System.arraycopy(new byte[]{}, 0, bArr, 8, 20);
            byte[] bArr2 = this.data;
            // Byte 28 is the flag byte; the value 31 replaces 23 only when a location part
            // follows.
            bArr2[28] = 23;
            bArr2[29] = 1;
            if (str3 != null) {
                bArr2[28] = (byte) 31;
            }
            // Each string is written as a 4-byte count of characters plus one, then two bytes per
            // character; the spare two bytes are left zero.
            System.arraycopy(DocUtils.intToBytes(str.length() + 1), 0, this.data, 32, 4);
            System.arraycopy(CharsetCodec.unicode().encode(str), 0, this.data, 36, str.length() * 2);
            // The path count goes after the label bytes and the two zero bytes that follow them:
            // 36 + len * 2 + 2.
            int i = str.length() * 2 + 38;
            System.arraycopy(DocUtils.intToBytes(path.length() + 1), 0, this.data, i, 4);
            int i2 = i + 4;
            System.arraycopy(CharsetCodec.unicode().encode(path), 0, this.data, i2, path.length() * 2);
            // Skips the path bytes and two zero bytes, which is where the optional location string
            // begins.
            int i3 = path.length() * 2 + 2 + i2;
            if (str3 != null) {
                System.arraycopy(DocUtils.intToBytes(str3.length() + 1), 0, this.data, i3, 4);
                System.arraycopy(CharsetCodec.unicode().encode(str3), 0, this.data, i3 + 4, str3.length() * 2);
            }
        } else if (str2.length() > 1 && str2.charAt(1) == ':') {
            // local drive path
            int indexOf = hyperlinkInfo.target.indexOf(35);
            String str5 = hyperlinkInfo.target;
            String resolveDisplayText = hyperlinkInfo.resolveDisplayText();
            // Display text is written only when resolveDisplayText() returns a non-empty string;
            // z4 gates both its size and its bytes.
            boolean z4 = !StringUtil.isEmpty(resolveDisplayText);
            String str4;
            if (indexOf != -1) {
                str4 = str5.substring(indexOf + 1);
                str5 = str5.substring(0, indexOf);
            } else {
                str4 = null;
            }
            byte[] c4 = CharsetCodec.unicode().encode(str5);
            int i17 = 0;
            // Counts the non-zero bytes of the two-byte encoding; for a path such as "C:\a" that
            // is 4 of 8 bytes.
            for (byte b2 : c4) {
                if (b2 != 0) {
                    i17++;
                }
            }
            // true when the path has characters outside the single-byte range
            boolean z5 = i17 != c4.length / 2;
            // Gathers the non-zero bytes in order, giving the single-byte form of the path that is
            // written first.
            byte[] bArr11 = new byte[i17];
            int i18 = 0;
            for (int i19 = 0; i19 < c4.length; i19++) {
                byte b2 = c4[i19];
                if (b2 != 0) {
                    bArr11[i18] = b2;
                    i18++;
                }
            }
            this.typeCode = recordType;
            short size = this.optionBits = (short) 32;
            if (z4) {
                this.optionBits = (short) (size + (short) RecordUtil.stringSize(resolveDisplayText, 2, 6));
            }
            short size2 = (short) (this.optionBits + 18);
            int i3 = i17 + 1;
            // The size is 32, plus the display text, plus 18, plus the path count field and bytes
            // (i17 + 1 + 4), plus 28. For "C:\a" with no display text this is 32 + 18 + 9 + 28 =
            // 87, which matches the offsets written below.
            short size3 = this.optionBits = (short) ((short) (size2 + (short) (i3 + 4)) + 28);
            if (z5) {
                this.optionBits = (short) (size3 + (short) RecordUtil.stringSize(str5, 2, 6 + 2));
            }
            if (str4 != null) {
                this.optionBits += (short) RecordUtil.stringSize(str4, 2, 4 + 2);
            }
            this.data = new byte[this.optionBits];
            // Range values come from hyperlinkInfo.cellRef, which is also kept in sheetRef; the
            // cellArea argument is ignored here.
            System.arraycopy(DocUtils.intToBytes((this.sheetRef = hyperlinkInfo.cellRef).startRow), 0, this.data, 0, 2);
            System.arraycopy(DocUtils.intToBytes(this.sheetRef.endRow), 0, this.data, 2, 2);
            byte[] bArr12 = this.data;
            CellArea cellArea2 = this.sheetRef;
            bArr12[4] = (byte) cellArea2.startColumn;
            bArr12[6] = (byte) cellArea2.endColumn;
            System.arraycopy(new byte[]{}, 0, bArr12, 8, 20);
            byte[] bArr13 = this.data;
            // Starts from 3, or 11 when a location follows. OR-ing in 0x14 for display text turns
            // these into 23 and 31.
            bArr13[28] = 3;
            if (str4 != null) {
                bArr13[28] = (byte) 11;
            }
            int i20;
            if (z4) {
                bArr13[28] = (byte) (0x14 | bArr13[28]);
                System.arraycopy(DocUtils.intToBytes(resolveDisplayText.length() + 1), 0, this.data, 32, 4);
                System.arraycopy(CharsetCodec.unicode().encode(resolveDisplayText), 0, this.data, 36, resolveDisplayText.length() * 2);
                // The end offset counts the text, its two spare bytes and the 36-byte header.
                i20 = resolveDisplayText.length() * 2 + 2 + 36;
            } else {
                i20 = 32;
            }
            System.arraycopy(new byte[]{}, 0, this.data, i20, 16);
            // An 18-byte gap follows the display text or offset 32, before the path count.
            i20 += 18;
            System.arraycopy(DocUtils.intToBytes(i3), 0, this.data, i20, 4);
            int i22 = i20 + 4;
            System.arraycopy(bArr11, 0, this.data, i22, i17);
            // Moves past the path bytes plus one zero terminator byte; the count written above is
            // i17 + 1 for the same reason.
            int i23 = i22 + i3;
            byte[] bArr = new byte[24];
            bArr[0] = -1;
            bArr[1] = -1;
            bArr[2] = -83;
            bArr[3] = -34;
            // Writes a 24-byte block whose first four bytes are the fixed values set above and
            // whose rest is zero.
            System.arraycopy(bArr, 0, this.data, i23, 24);
            int i24 = i23 + 24;
            int length10;
            // The extended block is a 4-byte total (byte length + 6), a 4-byte byte length, the
            // marker 3 with one spare byte, then the two-byte path.
            if (z5) {
                System.arraycopy(DocUtils.intToBytes(c4.length + 6), 0, this.data, i24, 4);
                int i25 = i24 + 4;
                System.arraycopy(DocUtils.intToBytes(c4.length), 0, this.data, i25, 4);
                int i26 = i25 + 4;
                byte[] bArr14 = this.data;
                bArr14[i26] = 3;
                int i27 = i26 + 2;
                System.arraycopy(c4, 0, bArr14, i27, c4.length);
                length10 = i27 + c4.length;
            } else {
                // Without the extended block, only a zero 4-byte length is left at this offset,
                // which the size formula also counts.
                length10 = i24 + 4;
            }
            // The location string goes last, at whatever offset the previous optional parts left.
            if (str4 != null) {
                System.arraycopy(DocUtils.intToBytes(str4.length() + 1), 0, this.data, length10, 4);
                System.arraycopy(CharsetCodec.unicode().encode(str4), 0, this.data, length10 + 4, str4.length() * 2);
            }
        } else {
            // Only targets that contain a '.' can be treated as files; the rest fall through to
            // the generic link layout below.
            if (str2.indexOf(".") != -1) {
                String lowerCase = str2.toLowerCase();
                boolean isFile;
                // Targets with one of the listed scheme prefixes are never files.
                if (!lowerCase.startsWith("http:") && !lowerCase.startsWith("") && !lowerCase.startsWith("https:")
                        && !lowerCase.startsWith("mailto:")) {
                    // A target with '!' and no '#' counts as a file only when the part after '!'
                    // is empty or is not a cell reference; any other dotted target is a file.
                    if (str2.indexOf("!") != -1 && str2.lastIndexOf(35) == -1) {
                        String[] a0 = StringUtil.split('!', str2);
                        isFile = StringUtil.isEmpty(a0[1]) || !CoordinateChecker.isCellReference(a0[1]);
                    } else {
                        isFile = true;
                    }
                } else {
                    isFile = false;
                }
                if (isFile) {
                    // relative file path; each leading "..\" raises the up-level count
                    int lastIndexOf = str2.lastIndexOf("..\\");
                    int i;
                    if (lastIndexOf != -1) {
                        // Each "..\" is 3 characters, so the position of the last one gives the
                        // count. For "..\..\a.txt" the last match is at 3, so i = 2, and the path
                        // becomes "a.txt".
                        i = lastIndexOf / 3 + 1;
                        lastIndexOf += 3;
                        path = str2.substring(lastIndexOf);
                    } else {
                        i = 0;
                    }
                    // Splits off an optional location after '#'; a02[0] is the file part.
                    String[] a02 = StringUtil.split('#', path);
                    String str3 = a02[0];
                    String str4 = a02.length > 1 ? a02[1] : null;
                    byte[] c2 = CharsetCodec.latin1().encode(str3);
                    byte[] c3 = CharsetCodec.unicode().encode(str3);
                    // z stays true when every two-byte unit has a zero second byte and a first
                    // byte equal to the single-byte code; only then is the two-byte copy left out.
                    boolean z = true;
                    for (int i2 = 0; i2 < c3.length; i2 += 2) {
                        if (c3[i2 + 1] != 0 || c3[i2] != c2[i2 / 2]) {
                            z = false;
                            break;
                        }
                    }
                    // The base size comes from RecordUtil for the label plus the single-byte path;
                    // a two-byte path adds its length and 6, and a location adds its own size.
                    short length = this.optionBits = (short) (RecordUtil.stringSize(str, 2, 89) + c2.length);
                    if (!z) {
                        this.optionBits = (short) (length + (short) (c3.length + 6));
                    }
                    if (str4 != null) {
                        this.optionBits += (short) RecordUtil.stringSize(str4, 2, 4 + 2);
                    }
                    this.data = new byte[this.optionBits];
                    System.arraycopy(DocUtils.intToBytes(cellArea.startRow), 0, this.data, 0, 2);
                    System.arraycopy(DocUtils.intToBytes(cellArea.endRow), 0, this.data, 2, 2);
                    byte[] bArr = this.data;
                    bArr[4] = (byte) cellArea.startColumn;
                    bArr[6] = (byte) cellArea.endColumn;
                    System.arraycopy(new byte[]{}, 0, bArr, 8, 20);
                    byte[] bArr2 = this.data;
                    // The flag is 21, or 29 when a location part follows.
                    bArr2[28] = 21;
                    if (str4 != null) {
                        bArr2[28] = (byte) 29;
                    }
                    System.arraycopy(DocUtils.intToBytes(str.length() + 1), 0, this.data, 32, 4);
                    System.arraycopy(CharsetCodec.unicode().encode(str), 0, this.data, 36, str.length() * 2);
                    // After the label come fixed marker bytes at set distances; the 2-byte
                    // up-level count is written right after them.
                    int length2 = (str.length() * 2) + 38;
                    byte[] bArr3 = this.data;
                    bArr3[length2] = 3;
                    int i3 = length2 + 1;
                    bArr3[i3] = 3;
                    int i4 = i3 + 7;
                    bArr3[i4] = -64;
                    int i5 = i4 + 7;
                    bArr3[i5] = 70;
                    int i6 = i5 + 1;
                    // The up-level count from above, stored as a 2-byte short.
                    System.arraycopy(DocUtils.shortToBytes((short) i), 0, this.data, i6, 2);
                    int i7 = i6 + 2;
                    System.arraycopy(DocUtils.intToBytes(c2.length + 1), 0, this.data, i7, 4);
                    int i8 = i7 + 4;
                    System.arraycopy(c2, 0, this.data, i8, c2.length);
                    // Skips the single-byte path and its terminator, then writes four fixed bytes
                    // and leaves 20 zero bytes.
                    int length3 = c2.length + 1 + i8;
                    byte[] bArr4 = this.data;
                    bArr4[length3] = -1;
                    int i9 = length3 + 1;
                    bArr4[i9] = -1;
                    int i10 = i9 + 1;
                    bArr4[i10] = -83;
                    int i11 = i10 + 1;
                    bArr4[i11] = -34;
                    int i12 = i11 + 1 + 20;
                    int i16;
                    // When the path is single-byte only, a zero 4-byte length takes the place of
                    // the two-byte block.
                    if (z) {
                        i16 = i12 + 4;
                    } else {
                        System.arraycopy(DocUtils.intToBytes(c3.length + 6), 0, this.data, i12, 4);
                        int i13 = i12 + 4;
                        System.arraycopy(DocUtils.intToBytes(c3.length), 0, this.data, i13, 4);
                        int i14 = i13 + 4;
                        byte[] bArr5 = this.data;
                        int i15 = i14 + 1;
                        bArr5[i14] = 3;
                        int i19 = i15 + 1;
                        bArr5[i15] = 0;
                        System.arraycopy(c3, 0, bArr5, i19, c3.length);
                        i16 = i19 + c3.length;
                    }
                    if (str4 != null) {
                        System.arraycopy(DocUtils.intToBytes(str4.length() + 1), 0, this.data, i16, 4);
                        System.arraycopy(CharsetCodec.unicode().encode(str4), 0, this.data, i16 + 4, str4.length() * 2);
                    }
                    // Returns here so the generic link layout below never runs for file targets.
                    return;
                }
            }
            String lowerCase3 = str2.toLowerCase();
            // z2 picks between two layouts: 44 fixed bytes, flag 28 and a plain character count,
            // or 60 fixed bytes, flag 23, a 16-byte gap and a byte count.
            boolean z2 = !new RegexPattern("", 66).match(lowerCase3).found && !lowerCase3.startsWith("");
            // Both the label and the target cost two bytes per character. For example, an
            // 11-character target and label in the 60-byte layout take 22 * 2 + 60 = 104 bytes.
            int length5 = (str2.length() + str.length()) * 2;
            if (z2) {
                length5 += 44;
            } else {
                length5 += 60;
            }
            this.data = new byte[this.optionBits = (short) length5];
            System.arraycopy(DocUtils.intToBytes(cellArea.startRow), 0, this.data, 0, 2);
            System.arraycopy(DocUtils.intToBytes(cellArea.endRow), 0, this.data, 2, 2);
            byte[] bArr6 = this.data;
            bArr6[4] = (byte) cellArea.startColumn;
            bArr6[6] = (byte) cellArea.endColumn;
            System.arraycopy(new byte[]{}, 0, bArr6, 8, 20);
            byte[] bArr7 = this.data;
            if (z2) {
                bArr7[28] = 28;
            } else {
                bArr7[28] = 23;
            }
            System.arraycopy(DocUtils.intToBytes(str.length() + 1), 0, this.data, 32, 4);
            System.arraycopy(CharsetCodec.unicode().encode(str), 0, this.data, 36, str.length() * 2);
            int length6 = str.length() * 2 + 38;
            byte[] bArr8 = {};
            // Only the 60-byte layout has the extra 16 bytes before the target length.
            if (!z2) {
                System.arraycopy(bArr8, 0, this.data, length6, 16);
                length6 += 16;
            }
            int length9 = str2.length();
            // The plain layout stores characters plus one. The other stores bytes plus a 2-byte
            // terminator; for 11 characters that is 24.
            if (z2) {
                length9++;
                System.arraycopy(DocUtils.intToBytes(length9), 0, this.data, length6, 4);
            } else {
                System.arraycopy(DocUtils.intToBytes(length9 * 2 + 2), 0, this.data, length6, 4);
            }
            int i15 = length6 + 4;
            // The target is written two bytes per character right after its length field; the
            // trailing bytes stay zero.
            System.arraycopy(CharsetCodec.unicode().encode(str2), 0, this.data, i15, str2.length() * 2);
        }
    }
}
