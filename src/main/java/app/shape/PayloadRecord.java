/*
 * Builds binary record payloads from several model objects. Each constructor picks a record id and
 * fills the data array at fixed offsets, writing integers through DocUtils.intToBytes. The
 * variants cover a table column with three optional strings, document configuration flags, a
 * sheet's default column width and row height, an effect color in a short or wide form, a raw cell
 * with its range, and a single integer. The constructors share no state; each leaves a complete
 * record ready to be written.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.shape.StringIndex;
import app.util.DocUtils;
import app.util.TextUtil;

public final class PayloadRecord extends BinaryRecord {

    public PayloadRecord(TableColumn leaf) {
        this.recordId = 347;
        byte[] extra = new byte[]{-1, -1, -1, -1};
        // The base size of 48 bytes is grown by stringSize for each string that is not null.
        int size = 24 + 24;
        if (leaf.label != null) {
            size = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(leaf.label, 2, size);
        }
        if (leaf.fontName != null) {
            size = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(leaf.fontName, 2, size);
        }
        final int total = leaf.langTag == null ? size : com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(leaf.langTag, 2, size);
        this.data = new byte[total];
        System.arraycopy(DocUtils.intToBytes(leaf.slot), 0, this.data, 0, 4);
        StringIndex index = IndexHolder.index;
        int styleIdx;
        // Depths 1 to 9 map to themselves. Any other value, including 0 or negatives, gives style
        // index 0; for example, depth 12 stores 0.
        switch (leaf.depth) {
            case 1:
                styleIdx = 1;
                break;
            case 2:
                styleIdx = 2;
                break;
            case 3:
                styleIdx = 3;
                break;
            case 4:
                styleIdx = 4;
                break;
            case 5:
                styleIdx = 5;
                break;
            case 6:
                styleIdx = 6;
                break;
            case 7:
                styleIdx = 7;
                break;
            case 8:
                styleIdx = 8;
                break;
            case 9:
                styleIdx = 9;
                break;
            default:
                styleIdx = 0;
                break;
        }
        System.arraycopy(DocUtils.intToBytes(styleIdx), 0, this.data, 4, 4);
        // The end, start and middle indices go to offsets 8, 12 and 16, in that order.
        System.arraycopy(DocUtils.intToBytes(leaf.endIndex), 0, this.data, 8, 4);
        System.arraycopy(DocUtils.intToBytes(leaf.startIndex), 0, this.data, 12, 4);
        System.arraycopy(DocUtils.intToBytes(leaf.middleIndex), 0, this.data, 16, 4);
        // A flags value of -1 leaves bytes 20-23 at zero rather than writing them.
        if (leaf.flags != -1) {
            System.arraycopy(DocUtils.intToBytes(leaf.flags), 0, this.data, 20, 4);
        }
        // The strings are written as font name, label, then language tag, each starting at the
        // offset returned by the previous write.
        final int afterFont = OfficeMathUtil.writeNullableString(leaf.fontName, this.data, 24);
        final int afterLabel = OfficeMathUtil.writeNullableString(leaf.label, this.data, afterFont);
        final int afterLang = OfficeMathUtil.writeNullableString(leaf.langTag, this.data, afterLabel);
        // Three 4-byte groups of all-ones bytes follow the last string, ending at the computed
        // size.
        System.arraycopy(extra, 0, this.data, afterLang, 4);
        final int next;
        System.arraycopy(extra, 0, this.data, next = afterLang + 4, 4);
        System.arraycopy(extra, 0, this.data, next + 4, 4);
    }


    public PayloadRecord(final DocumentConfig documentConfig) {
        this.recordId = 157;
        this.data = new byte[26];
        // The raw value is parsed into bytes 0-3 only when the flag is not set; otherwise those
        // bytes stay zero.
        if (!documentConfig.hasFlagSet()) {
            System.arraycopy(DocUtils.intToBytes(NumberParser.parse(documentConfig.rawValue)), 0, this.data, 0, 4);
        }
        // Page 0 stores 1 and page 1 stores 2 at byte 4. Any other page leaves the byte at 0.
        switch (documentConfig.currentPage) {
            case 0: {
                this.data[4] = 1;
                break;
            }
            case 1: {
                this.data[4] = 2;
                break;
            }
        }
        // The scale percent (bytes 8-11) and the tolerance as an 8-byte double (bytes 12-19) are
        // stored only while saving.
        if (documentConfig.saving) {
            System.arraycopy(DocUtils.intToBytes(documentConfig.scalePercent), 0, this.data, 8, 4);
            System.arraycopy(DocUtils.doubleToBytes(documentConfig.tolerance), 0, this.data, 12, 8);
        }
        this.data[20] = 1;
        // Flag bits are 0x1 flag set, 0x2 not auto-save, 0x4 saving, 0x8 disabled, 0x20 auto-fit,
        // 0x40 outline and 0x100 read-only. For example, a config that is saving, read-only,
        // auto-saving and enabled, with the rest false, gives 0x104.
        int flags = (documentConfig.hasFlagSet() ? 1 : 0);
        if (!documentConfig.autoSave) {
            flags |= 0x2;
        }
        if (documentConfig.saving) {
            flags |= 0x4;
        }
        if (!documentConfig.enabled) {
            flags |= 0x8;
        }
        if (documentConfig.autoFit) {
            flags |= 0x20;
        }
        if (documentConfig.hasOutline) {
            flags |= 0x40;
        }
        // Only the first two bytes of the int's encoding land at offsets 24-25.
        System.arraycopy(DocUtils.intToBytes(documentConfig.readOnly ? (flags | 0x100) : flags), 0, this.data, 24, 2);
    }


    public PayloadRecord(final Worksheet2 worksheet2, final Workbook2 workbook) {
        this.recordId = 485;
        this.data = new byte[12];
        final Worksheet4 cellData;
        final double width = (cellData = worksheet2.cellData).columnInfos.defaultValue;
        final int charWidth = TextUtil.charWidth(workbook.sheets);
        // Widths above 1 give width*256 + charWidth; smaller widths give (charWidth+256)*width.
        // The result is rounded half up and kept to 16 bits. For example, width 8 with charWidth 7
        // gives 2055, and width 0.5 gives 132.
        System.arraycopy(DocUtils.intToBytes((int) Math.floor(((width > 1.0) ? (width * 256.0 + charWidth) : ((charWidth + 256) * width)) + 0.5) & 0xffff), 0, this.data, 0, 4);
        // The truncated width fills two bytes at offset 4, and the default row height fills two
        // bytes at offset 6.
        System.arraycopy(DocUtils.intToBytes((int) width), 0, this.data, 4, 2);
        System.arraycopy(DocUtils.intToBytes(worksheet2.cellData.defaultRowHeight), 0, this.data, 6, 2);
        // Byte 8 is 2 when the default row height is zero and 0 otherwise. Byte 9 stays zero.
        this.data[8] = ((cellData.defaultRowHeight == 0) ? ((byte) 2) : ((byte) 0));
        this.data[10] = cellData.sheetData.state;
        this.data[11] = cellData.columnInfos.options;
    }


    public PayloadRecord(final EffectColor effectColor, final Workbook2 workbook2, final boolean wide) {
        // The wide form uses id 1055 with a 12-byte payload whose color starts at offset 4. The
        // narrow form uses id 564 with 8 bytes starting at offset 0.
        this.recordId = (wide ? 1055 : 564);
        BinaryRecord.encodeValue(this.data = new byte[(wide ? 4 : 0) + 8], wide ? 4 : 0, effectColor, 0, workbook2);
    }


    public PayloadRecord(final RawCell rawCell) {
        this.recordId = 427;
        final int length = rawCell.payload.length;
        // The first 16 bytes hold the cell range, and the payload is copied after them unchanged.
        OfficeMathUtil.writeRecord(0, rawCell.range, this.data = new byte[length + 16]);
        System.arraycopy(rawCell.payload, 0, this.data, 16, length);
    }


    public PayloadRecord(final int n) {
        this.recordId = 1149;
        // Only bytes 4-7 carry n; bytes 0-3 stay zero.
        System.arraycopy(DocUtils.intToBytes(n), 0, this.data = new byte[8], 4, 4);
    }
}
