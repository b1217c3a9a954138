/*
 * Writes a NamedRange2 as binary records to the inherited stream. The sequence is a document
 * record, optional font properties, a count followed by one record group per node, a trailer, an
 * optional extended record, and finally the tag built from 344.
 */
package app.shape;

import app.io.ByteStream;
import app.util.DocUtils;
import app.util.StringUtil;

public final class SheetWriter2 extends BinaryPartWriter {
    public NamedRange2 sheet;

    public SheetWriter2(NamedRange2 sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void writeRecords() {
        (new DocumentRecord(this.sheet)).writeTo(this.out);
        FontInfo paraProps;
        boolean hasParaProps;
        // Properties are written only when fontInfo exists and is non-empty.
        if ((paraProps = this.sheet.fontInfo) != null && paraProps.size() != 0) {
            hasParaProps = true;
        } else {
            hasParaProps = false;
        }

        if (hasParaProps) {
            SheetWriter3.writeProperties(this.sheet.fontInfo, this.out);
        }

        // The count written here and the loop bound come from the same getCount call, so they
        // always agree.
        int lineCount = this.sheet.nodes.getCount();
        byte[] lineCountBytes = DocUtils.intToBytes(lineCount);
        ByteStream countStream = this.out;
        byte[] countTag = new byte[8];
        android.support.v4.media.a_2.i(0, 345, countTag, 4, countTag, countStream, countTag, 0);
        countStream.write(lineCountBytes, 0, 4);

        ByteStream lineStream;
        byte[] lineTag;
        // The step expression reads lineStream and lineTag, which are assigned at the end of the
        // body, so those assignments must stay last.
        for (int index = 0; index < lineCount; index = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 348, lineTag, 1, lineStream, lineTag, 0, index, 1)) {
            TableColumn view = this.sheet.nodes.getItem(index);
            (new LayoutRecord(view)).writeTo(this.out);
            // The text and source records are written only when their byte arrays are non-null.
            if (view.textBytes != null) {
                (new RecordBuilder(view)).writeTo(this.out);
            }

            if (view.sourceBytes != null) {
                (new FlagRecord(view)).writeTo(this.out);
            }

            RangeRecord range;
            if ((range = view.document) != null) {
                (new KeyWriter(range)).writeTo(this.out);
                // The int 350 is written only after a document range record.
                BinaryRecord.writeInt(350, this.out);
            }

            lineStream = this.out;
            lineTag = new byte[8];
        }

        ByteStream endStream = this.out;
        byte[] endTag = new byte[8];
        // The tag built from 346 follows the last node group, even when there are no nodes.
        endStream.write(endTag, 0, BinaryRecord.encodeLength(0, 346, endTag) + 1);
        (new TrailerRecord(this.sheet)).writeTo(this.out);
        BinaryRecord.writeBytes(35, 3586, 4, this.out);
        if (!StringUtil.isEmpty(this.sheet.extendedName) || !StringUtil.isEmpty(this.sheet.extendedText)) {
            if (!StringUtil.isEmpty(this.sheet.extendedName) || !StringUtil.isEmpty(this.sheet.extendedText)) {
                (new ExtendedRecord(this.sheet)).writeTo(this.out);
            }

            // Written once whenever either extended string is non-empty.
            BinaryRecord.writeInt(36, this.out);
        }

        ByteStream closeStream = this.out;
        byte[] closeTag = new byte[8];
        closeStream.write(closeTag, 0, BinaryRecord.encodeLength(0, 344, closeTag) + 1);
    }
}
