/*
 * Serializes one worksheet's context as a flat sequence of binary records into the inherited
 * output stream. writeRecords emits an opening marker and a tab record with the sheet name and tab
 * color. It then writes a view block carrying a flag bit and the zoom level, and a data-source
 * block with its field list. Each block is opened and closed by a header with zero payload.
 * Optional string records for page layout, title, text, note and extra text follow only when their
 * values are present, and a closing header ends the sequence. The order of the calls is the order
 * of the records in the output.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class DocumentWriter extends BinaryPartWriter {

    public WriteContext context;

    public DocumentWriter(final Document document, final WriteContext context) {
        final Workbook2 workbook = document.workbook;
        this.context = context;
    }


    @Override
    public final void writeRecords() {
        final Worksheet2 sheet = this.context.worksheet;
        final byte[] beginHeader = new byte[8];
        // Only header bytes are written: encodeLength fills the 8-byte buffer for a zero-length
        // payload, and its result plus one is used as the number of bytes to write.
        this.out.write(beginHeader, 0, BinaryRecord.encodeLength(0, 129, beginHeader) + 1);
        final BinaryRecord tabRecord = new ErrorCellValue(3);
        final String tabName = sheet.tabName;
        // The payload is 14 bytes when there is no name; otherwise stringSize grows it from 14 to
        // fit the name. The tab color is encoded at offset 2 and the name from offset 10.
        BinaryRecord.encodeValue(tabRecord.data = new byte[tabName != null
                ? com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(tabName, 2, 14) : 14], 2, sheet.tabColor,
                64, sheet.workbook.book);
        OfficeMathUtil.writeString(tabName, tabRecord.data, 10);
        tabRecord.writeTo(this.out);
        final byte[] viewHeader = new byte[8];
        this.out.write(viewHeader, 0, BinaryRecord.encodeLength(0, 139, viewHeader) + 1);
        final BinaryRecord viewRecord = new RecordBuilder();
        final Worksheet2 viewSheet = this.context.worksheet;
        viewRecord.data = new byte[10];
        // Byte 0 is 1 only when bit 0x200 of the view flags is set. The zoom level then fills
        // bytes 2 to 5.
        viewRecord.data[0] = (viewSheet.getView().flags & 0xffff & 0x200) != 0 ? (byte) 1 : (byte) 0;
        System.arraycopy(DocUtils.intToBytes(viewSheet.getZoomLevel()), 0, viewRecord.data, 2, 4);
        viewRecord.writeTo(this.out);
        final byte[] viewEnd = new byte[8];
        this.out.write(viewEnd, 0, BinaryRecord.encodeLength(0, 142, viewEnd) + 1);
        final byte[] sourceHeader = new byte[8];
        this.out.write(sourceHeader, 0, BinaryRecord.encodeLength(0, 140, sourceHeader) + 1);
        final Info dataSource = sheet.getDataSource();
        // The data source record and its extension record come first, then the field list loaded
        // from the same source. All three sit between the 140 and 480 headers.
        new DataSourceRecord(sheet.getDataSource()).writeTo(this.out);
        new DataSourceExtRecord(sheet.getDataSource()).writeTo(this.out);
        final FieldWriter fieldWriter = new FieldWriter(3);
        fieldWriter.load(dataSource);
        fieldWriter.writeTo(this.out);
        final byte[] sourceEnd = new byte[8];
        this.out.write(sourceEnd, 0, BinaryRecord.encodeLength(0, 480, sourceEnd) + 1);
        if (this.context.worksheet.pageLayout != null) {
            new StringRecord(sheet.getPageLayout()).writeTo(this.out);
        }
        // context.title itself must be non-null. Only its text may be missing, and a missing text
        // skips the record.
        final String titleText = this.context.title.text;
        if (titleText != null) {
            new TypedStringRecord(titleText, 3).writeTo(this.out);
        }
        final String text = this.context.text;
        if (text != null) {
            new TextRecord(text).writeTo(this.out);
        }
        final String note = this.context.note;
        if (note != null) {
            new NoteRecord(note).writeTo(this.out);
        }
        final String extraText = this.context.extraText;
        if (extraText != null) {
            new StringRecord(extraText).writeTo(this.out);
        }
        final byte[] endHeader = new byte[8];
        // The closing header mirrors the opening one and is written even when every optional
        // record was skipped.
        this.out.write(endHeader, 0, BinaryRecord.encodeLength(0, 130, endHeader) + 1);
    }

}
