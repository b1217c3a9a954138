/*
 * Serializes one kind of source object per constructor into BinaryRecord's recordId and data. The
 * constructors cover an empty record (141), a count-prefixed list of index/name pairs (1085), a
 * flagged text (351), a layout box with edge colours and scales (1041), an index pair (219), and
 * figure sizing with remapped flag bits (397). Every layout is written at fixed offsets with
 * DocUtils and OfficeMathUtil helpers. Optional parts leave their slot zero-filled, so later
 * offsets do not move.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class RecordBuilder extends BinaryRecord
{
    public RecordBuilder()
    {
        recordId = 141;
    }

    public RecordBuilder(final TileList list)
    {
        recordId = 1085;
        final int c = list.size();
        // The size starts with 4 bytes for the count. For each name, stringSize receives the
        // running size plus 8, and its result becomes the new running size.
        int n = 4;
        for (int i = 0; i < c; ++i) {
            n = RecordUtil.stringSize(list.getElement(i).name, 2, 4 + n + 4);
        }
        this.data = new byte[n];
        System.arraycopy(DocUtils.intToBytes(c), 0, this.data, 0, 4);
        int a = 4;
        for (int j = 0; j < c; ++j) {
            final NameRef entry = list.getElement(j);
            // Each element is written as a 4-byte index followed by its length-prefixed name.
            // writeLengthPrefixed returns the offset just past the name, which becomes the next
            // element's start.
            System.arraycopy(DocUtils.intToBytes(entry.index), 0, this.data, a, 4);
            a = OfficeMathUtil.writeLengthPrefixed(entry.name, this.data, a + 4);
        }
    }

    public RecordBuilder(final TableColumn layoutNode2)
    {
        recordId = 351;
        final int length = layoutNode2.textBytes.length;
        // Byte 0 is a flag: 2 when reversed, otherwise left at the array's default 0. The text
        // bytes follow from byte 1.
        final byte[] data = this.data = new byte[length + 1];
        if (layoutNode2.reversed) {
            data[0] = 2;
        }
        System.arraycopy(layoutNode2.textBytes, 0, data, 1, length);
    }

    public RecordBuilder(final LayoutBox layoutBox)
    {
        this.recordId = 1041;
        final CertificateData certificateData = new CertificateData(layoutBox);
        final int serializedSize = certificateData.getSerializedSize();
        // Layout after the serialized certificate data: 2 flag bytes, eight 8-byte colour slots,
        // scaleX, scaleY and loadFactor as 8-byte doubles, then one size byte.
        final byte[] data = this.data = new byte[serializedSize + 94];
        final int serializeData = certificateData.serializeData(data);
        // Only the first 2 bytes that intToBytes produces for flags are copied.
        System.arraycopy(DocUtils.intToBytes(layoutBox.flags), 0, data, serializeData, 2);
        final int n = serializeData + 2;
        // Each missing edge leaves its 8-byte slot zero, yet the offset still advances by 8. The
        // slot order is hint, top, cursor, outer, bottom, inner, left, right.
        if (layoutBox.hintEdge != null) {
            BinaryRecord.encodeValue(data, n, (EffectColor) layoutBox.hintEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n2 = n + 8;
        if (layoutBox.topEdge != null) {
            BinaryRecord.encodeValue(data, n2, (EffectColor) layoutBox.topEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n3 = n2 + 8;
        if (layoutBox.cursorEdge != null) {
            BinaryRecord.encodeValue(data, n3, (EffectColor) layoutBox.cursorEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n4 = n3 + 8;
        if (layoutBox.outerEdge != null) {
            BinaryRecord.encodeValue(data, n4, (EffectColor) layoutBox.outerEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n5 = n4 + 8;
        if (layoutBox.bottomEdge != null) {
            BinaryRecord.encodeValue(data, n5, (EffectColor) layoutBox.bottomEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n6 = n5 + 8;
        if (layoutBox.innerEdge != null) {
            BinaryRecord.encodeValue(data, n6, (EffectColor) layoutBox.innerEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n7 = n6 + 8;
        if (layoutBox.leftEdge != null) {
            BinaryRecord.encodeValue(data, n7, (EffectColor) layoutBox.leftEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n8 = n7 + 8;
        if (layoutBox.rightEdge != null) {
            BinaryRecord.encodeValue(data, n8, (EffectColor) layoutBox.rightEdge.value, 100, ((Worksheet2) layoutBox.context.owner).workbook.book);
        }
        final int n9 = n8 + 8;
        int n10;
        // scaleX is written only in width mode 2, and scaleY only in height mode 2. Both branches
        // advance by 8 so that loadFactor and size keep fixed positions.
        if (layoutBox.getWidthMode() == 2) {
            System.arraycopy(DocUtils.doubleToBytes(layoutBox.scaleX), 0, data, n9, 8);
            n10 = n9 + 8;
        } else {
            n10 = n9 + 8;
        }
        if (layoutBox.getHeightMode() == 2) {
            System.arraycopy(DocUtils.doubleToBytes(layoutBox.scaleY), 0, data, n10, 8);
        }
        // loadFactor passes through roundToDigits with 2 before being stored at n10 + 8.
        System.arraycopy(DocUtils.doubleToBytes(OfficeMathUtil.roundToDigits(layoutBox.loadFactor, 2)), 0, data, (n10 + 8), 8);
        // The size byte sits at n10 + 16. Values other than 0, 1 and 2 leave it at 0.
        switch (layoutBox.size) {
            case 0:
                data[(n10 + 8 + 8)] = 0;
                layoutBox.size = 0;
                break;
            case 1:
                data[(n10 + 8 + 8)] = 1;
                break;
            case 2:
                data[(n10 + 8 + 8)] = 2;
                break;
        }
    }

    public RecordBuilder(final ShapeSettings shapeSettings)
    {
        this.recordId = 219;
        // endIndex comes first and startIndex second, each in 4 bytes.
        this.data = new byte[8];
        System.arraycopy(DocUtils.intToBytes(shapeSettings.endIndex), 0, this.data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(shapeSettings.startIndex), 0, this.data, 4, 4);
    }

    public RecordBuilder(final LayoutParams2 latexFigure2)
    {
        // The buffer is sized from the name with a fixed part of 50; the name itself is written
        // from offset 46.
        this.data = new byte[RecordUtil.stringSize(latexFigure2.name, 2, 50)];
        this.recordId = 397;
        System.arraycopy(DocUtils.intToBytes(latexFigure2.defaultWidth), 0, this.data, 0, 4);
        // The second and fourth ints are sums. For example, defaultWidth 100 with minWidth 20
        // stores 120, and defaultHeight plus maxWidth is stored the same way.
        System.arraycopy(DocUtils.intToBytes(latexFigure2.defaultWidth + latexFigure2.minWidth), 0, this.data, 4, 4);
        System.arraycopy(DocUtils.intToBytes(latexFigure2.defaultHeight), 0, this.data, 8, 4);
        System.arraycopy(DocUtils.intToBytes(latexFigure2.defaultHeight + latexFigure2.maxWidth), 0, this.data, 12, 4);

        System.arraycopy(DocUtils.intToBytes(latexFigure2.type), 0, this.data, 16, 4);
        System.arraycopy(DocUtils.intToBytes(latexFigure2.priority), 0, this.data, 20, 4);

        // The anchor's bytes fill the 16-byte slot from 24 to 39.
        System.arraycopy(latexFigure2.anchor.toByteArray(), 0, this.data, 24, 16);

        // The index takes 2 bytes at offset 40, just before the flag word.
        System.arraycopy(DocUtils.intToBytes(latexFigure2.index), 0, this.data, 42 - 2, 2);

        final int verticalMode = latexFigure2.getVerticalMode();
        final int horizontalMode = latexFigure2.getHorizontalMode();
        // Source bits map to output bits: 0x8000→1, 0x10000→2, 0x10→4, 0x20→8, 0x20000→16, 0x1→32,
        // 0x2→64. Vertical mode 2 adds 0, mode 1 adds 128 and any other adds 256. Horizontal mode
        // 0 adds 0, mode 2 adds 512 and any other adds 1024. For example, flags 0x3 with vertical
        // 1 and horizontal 0 gives 32 | 64 | 128 = 224.
        final int n7 = (((latexFigure2.flags & 0x2) != 0x0) ? 64 : 0) | ((((latexFigure2.flags & 0x20) != 0x0) ? 8 : 0) | ((((latexFigure2.flags & 0x8000) != 0x0) ? 1 : 0) | ((((latexFigure2.flags & 65536) != 0x0) ? 2 : 0) | ((((latexFigure2.flags & 0x10) != 0x0) ? 4 : 0) | ((((latexFigure2.flags & 0x20000) != 0x0) ? 16 : 0) | ((((latexFigure2.flags & 0x1) != 0x0) ? 32 : 0) | ((verticalMode == 2) ? 0 : ((verticalMode == 1) ? 128 : 256)))))))) | ((horizontalMode == 0) ? 0 : ((horizontalMode == 2) ? 512 : 1024));

        // More bits are remapped and OR-ed with n7: 0x100→2048, 0x200→4096, 0x800→8192,
        // 0x1000→16384, 0x2000→32768, 0x4000→65536. The combined word is stored in 4 bytes at
        // offset 42.
        System.arraycopy(DocUtils.intToBytes((((latexFigure2.flags & 0x100) != 0x0) ? 2048 : 0) | (((latexFigure2.flags & 0x200) != 0x0) ? 4096 : 0) | (((latexFigure2.flags & 0x800) != 0x0) ? 8192 : 0) | (((latexFigure2.flags & 0x1000) != 0x0) ? 16384 : 0) | (((latexFigure2.flags & 0x2000) != 0x0) ? 32768 : 0) | (((latexFigure2.flags & 0x4000) != 0x0) ? 65536 : 0) | n7), 0, this.data, 42, 4);

        final byte[] data = this.data;
        OfficeMathUtil.writeLengthPrefixed(latexFigure2.name, data, 46);
    }
}
