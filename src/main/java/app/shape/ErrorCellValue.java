/*
 * Builds binary records for spreadsheet cells; each constructor sets `recordId` and, apart from
 * the `int` one, fills `data`. The string form sets a flag byte, a two-byte length and the encoded
 * text, and the `RawCell` form puts a 17-byte header before the cell's shared tokens.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class ErrorCellValue extends BinaryRecord {
   /**
    * Only 3, 4 and 5 get their own id; every other kind, negatives included, falls through to 158,
    * and `data` is left unset.
    */
   public ErrorCellValue(int kind) {
      switch(kind) {
      case 3:
         this.recordId = 651;
         break;
      case 4:
         this.recordId = 39;
         break;
      case 5:
         this.recordId = 48;
         break;
      default:
         this.recordId = 158;
      }

   }

   public ErrorCellValue(String text) {
      this.recordId = 1072;
      // Offset 4 gets a two-byte length copied from `DocUtils.intToBytes`; offset 6 gets the text
      // bytes from `CharsetCodec.unicode()`. The length is `text.length()`, a count of UTF-16
      // chars, not of encoded bytes.
      this.data = new byte[RecordUtil.stringSize(text, 2, 4 + 2)];
      this.data[0] = 8;
      System.arraycopy(DocUtils.intToBytes(text.length()), 0, this.data, 4, 2);
      byte[] encoded = CharsetCodec.unicode().encode(text);
      System.arraycopy(encoded, 0, this.data, 6, encoded.length);
   }

   public ErrorCellValue(RawCell cell) {
      this.recordId = 426;
      // `OfficeMathUtil.writeRecord` fills the first 17 bytes from `cell.range`, then the tokens
      // follow unchanged.
      this.data = new byte[cell.sharedTokens.length + 17];
      OfficeMathUtil.writeRecord(0, cell.range, this.data);
      System.arraycopy(cell.sharedTokens, 0, this.data, 17, cell.sharedTokens.length);
   }

   public ErrorCellValue(Object value) {
      this.recordId = 23;
      this.data = new byte[1];
      // The cast throws `ClassCastException` for a non-String. Null or unrecognised text matches
      // no branch, so the new array keeps 0, the same byte as "#NULL!".
      String errorText = (String)value;
      if ("#NULL!".equals(errorText)) {
         this.data[0] = (byte)0;
      } else if ("#DIV/0!".equals(errorText)) {
         this.data[0] = (byte)7;
      } else if ("#VALUE!".equals(errorText)) {
         this.data[0] = (byte)15;
      } else if ("#REF!".equals(errorText)) {
         this.data[0] = (byte)23;
      } else if ("#NAME?".equals(errorText)) {
         this.data[0] = (byte)29;
      } else if ("#NUM!".equals(errorText)) {
         this.data[0] = (byte)36;
      } else if ("#N/A".equals(errorText)) {
         this.data[0] = (byte)42;
      }

   }
}
