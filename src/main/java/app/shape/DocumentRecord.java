/*
 * Builds binary records. Each constructor picks the record id and fills the data array from one
 * source: a format string, a bare kind code, a named range, a conditional format evaluator or key
 * information. Integers go in through DocUtils.intToBytes at fixed offsets and strings through
 * OfficeMathUtil helpers, and any bytes not written stay zero from array creation.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.shape.KeyBlock;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class DocumentRecord extends BinaryRecord {

    public DocumentRecord(String fmt){
        super.recordId = 632;
        // stringSize adds the string's encoded size to a base of 4, the same way the named-range
        // constructor accumulates its size.
        super.data = new byte[RecordUtil.stringSize(fmt, 2, 4)];
        OfficeMathUtil.writeLengthPrefixed(fmt, super.data, 0);
    }
    public DocumentRecord(int kind) {
        // Kind 5 and any kind other than 4 set only an id and assign no data here; kind 4 also
        // gets a 4-byte payload.
        switch (kind) {
            case 5:
                super.recordId = 147;
                return;
            case 4:
                super.recordId = 35;
                (super.data = new byte[4])[0] = 3;
                super.data[1] = 15;
                return;
        }
        super.recordId = 169;
    }

    public DocumentRecord(NamedRange2 namedRng) {
        super.recordId = 343;
        byte[] missing = {-1, -1, -1, -1};
        String s = namedRng.defaultName;
        // The size starts at the fixed part, and stringSize adds each non-null name; null names
        // add nothing.
        int n = 88;
        if (s != null)
            n = RecordUtil.stringSize(s, 2, n);
        s = namedRng.getName();
        if (s != null)
            n = RecordUtil.stringSize(s, 2, n);
        s = namedRng.alias;
        if (s != null)
            n = RecordUtil.stringSize(s, 2, n);
        super.data = new byte[n];

        CellArea range = new CellArea();
        range.startRow = namedRng.firstRow;
        range.startColumn = namedRng.firstCol;
        range.endRow = namedRng.lastRow;
        range.endColumn = namedRng.lastCol;
        // The range fills the first 16 bytes, the other fields follow at offsets 16 to 60, and the
        // three names start at 64.
        OfficeMathUtil.writeRecord(0, range, super.data);
        // Only kinds 1 to 3 are written as-is, anything else becomes 0
        int kindCode;
        switch (namedRng.kind) {
            case 1:
                kindCode = 1;
                break;
            case 2:
                kindCode = 2;
                break;
            case 3:
                kindCode = 3;
                break;
            default:
                kindCode = 0;
                break;
        }
        System.arraycopy(DocUtils.intToBytes(kindCode), 0, super.data, 16, 4);
        System.arraycopy(DocUtils.intToBytes(namedRng.position), 0, super.data, 20, 4);
        int i = namedRng.scope;
        if (i == -1)
            i = 1;
        System.arraycopy(DocUtils.intToBytes(i), 0, super.data, 24, 4);
        n = 0;
        // The flag byte at offset 32 collects hidden as 0x1, read-only as 0x2, flags bit 0x10 as
        // 0x8 and flags bit 0x1000000 as 0x10, so a hidden read-only range writes 0x03. Only
        // hidden ranges write the cached hash at 28, raised to at least 1; otherwise those bytes
        // stay zero.
        if (namedRng.isHidden()) {
            n = (byte)(n | 0x1);
            i = namedRng.cachedHash;
            if (i <= 1)
                i = 1;
            System.arraycopy(DocUtils.intToBytes(i), 0, super.data, 28, 4);
        }
        if ((namedRng.flags & 0x1000000) != 0)
            n = (byte)(n | 0x10);
        if (namedRng.isReadOnly())
            n = (byte)(n | 0x2);
        if ((namedRng.flags & 0x10) != 0)
            n = (byte)(n | 0x8);
        super.data[32] = (byte) n;
        System.arraycopy(DocUtils.intToBytes(namedRng.fillIndex), 0, super.data, 36, 4);
        System.arraycopy(DocUtils.intToBytes(namedRng.fontIndex), 0, super.data, 40, 4);
        System.arraycopy(DocUtils.intToBytes(namedRng.numFmtIndex), 0, super.data, 44, 4);
        System.arraycopy(DocUtils.intToBytes(namedRng.styleIndex), 0, super.data, 48, 4);
        System.arraycopy(DocUtils.intToBytes(namedRng.borderIndex), 0, super.data, 52, 4);
        System.arraycopy(DocUtils.intToBytes(namedRng.patternIndex), 0, super.data, 56, 4);
        // A sheet index of -1 leaves bytes 60 to 63 at zero.
        n = namedRng.sheetIndex;
        if (n != -1)
            System.arraycopy(DocUtils.intToBytes(n), 0, super.data, 60, 4);
        i = 64;
        i = OfficeMathUtil.writeNullableString(namedRng.defaultName, super.data, i);
        i = OfficeMathUtil.writeNullableString(namedRng.getName(), super.data, i);
        i = OfficeMathUtil.writeNullableString(namedRng.alias, super.data, i);
        // After the names come three 4-byte groups of 0xFF, copied from missing.
        System.arraycopy(missing, 0, super.data, i, 4);
        i += 4;
        System.arraycopy(missing, 0, super.data, i, 4);
        i += 4;
        System.arraycopy(missing, 0, super.data, i, 4);
    }

    public DocumentRecord(FormulaEvaluator chartEval) {
        super.recordId = 1147;
        super.data = new byte[32];
        ConditionalFormats formatInfo = chartEval.evaluate();
        // Only the first rule's first formula is used, and its first 16 bytes go to offsets 4 to
        // 19; with no rules those bytes stay zero. toBytes must yield at least 16 bytes, or
        // arraycopy throws.
        if (formatInfo != null && formatInfo.ruleCount > 0) {
            byte[] formulaBytes = (formatInfo.getRule(0)).formula1.toBytes();
            System.arraycopy(formulaBytes, 0, super.data, 4, 16);
        }
        int modeCode;
        // Modes 0 and 1 are written as 1 and 2 and any other mode as 0; levels 1 to 3 are kept and
        // any other level becomes 0.
        switch (chartEval.mode) {
            case 0:
                modeCode = 1;
                break;
            case 1:
                modeCode = 2;
                break;
            default:
                modeCode = 0;
                break;
        }
        System.arraycopy(DocUtils.intToBytes(modeCode), 0, super.data, 20, 4);
        int levelCode;
        switch (chartEval.level) {
            case 1:
                levelCode = 1;
                break;
            case 2:
                levelCode = 2;
                break;
            case 3:
                levelCode = 3;
                break;
            default:
                levelCode = 0;
                break;
        }
        System.arraycopy(DocUtils.intToBytes(levelCode), 0, super.data, 24, 4);
        System.arraycopy(DocUtils.intToBytes(chartEval.depth), 0, super.data, 28, 4);
    }

    public DocumentRecord(KeyInfo keyInfo) {
        super.recordId = 676;
        String s1 = (String) keyInfo.name;
        // A missing name falls back to a fixed default string.
        if (s1 == null)
            s1 = "Aspose";
        // The size adds up the parts: the name at 2 bytes per char plus 10, each byte block plus
        // its 4-byte length, and the text at 2 bytes per char plus 4. Example: a 3-char name, 16-
        // and 8-byte blocks and 2-char text give 16, 36, 48 and finally 56.
        int n = (s1.length() << 1) + 10;
        KeyBlock keyBlock = keyInfo.keyBlock();
        int i = ((byte[]) keyBlock.first).length + 4 + n;
        i = ((byte[]) keyBlock.second).length + 4 + i;
        byte[] arrayOfByte = super.data = new byte[(keyBlock.text.length() << 1) + 4 + i];
        System.arraycopy(DocUtils.intToBytes(keyBlock.code), 0, arrayOfByte, 0, 4);
        // Byte 4 flags encryption, byte 5 stays zero and the name starts at 6. Each later write
        // starts at the offset the previous step returned or advanced to.
        if (keyInfo.encrypted)
            arrayOfByte[4] = 1;
        int j = OfficeMathUtil.writeNullableString(s1, arrayOfByte, 6);
        System.arraycopy(DocUtils.intToBytes(((byte[]) keyBlock.first).length), 0, arrayOfByte, j, 4);
        j += 4;
        byte[] first = (byte[]) keyBlock.first;
        System.arraycopy(first, 0, arrayOfByte, j, first.length);
        j += ((byte[]) keyBlock.first).length;
        System.arraycopy(DocUtils.intToBytes(((byte[]) keyBlock.second).length), 0, arrayOfByte, j, 4);
        j += 4;
        byte[] second = (byte[]) keyBlock.second;
        System.arraycopy(second, 0, arrayOfByte, j, second.length);
        j += ((byte[]) keyBlock.second).length;
        OfficeMathUtil.writeNullableString(keyBlock.text, arrayOfByte, j);
    }

}
