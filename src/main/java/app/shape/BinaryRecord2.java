/*
 * Builds binary records by setting the inherited recordId and, for most constructors, filling the
 * inherited data array. Depending on the constructor, the record is empty, a length-prefixed
 * string, an id chosen by mode, a 38-byte layout block followed by a file name, or an index
 * followed by text. Numbers go through DocUtils.intToBytes and are copied at fixed offsets.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

public final class BinaryRecord2 extends BinaryRecord {

   public BinaryRecord2() {
      this.recordId = 20;
   }

   public BinaryRecord2(String buf) {
      this.recordId = 1133;
      // The layout is a 4-byte header, a 2-byte character count at offset 4, the encoded text from
      // offset 6, then 4 trailing bytes. For example, "ab" gives 4+4+2+4 = 14 bytes, with the text
      // in bytes 6..9 and bytes 10..13 left zero.
      this.data = new byte[4 + buf.length() * 2 + 2 + 4];
      this.data[0] = 8;
      System.arraycopy(DocUtils.intToBytes(buf.length()), 0, this.data, 4, 2);
      byte[] byteBuffer = CharsetCodec.unicode().encode(buf);
      System.arraycopy(byteBuffer, 0, this.data, 6, byteBuffer.length);
   }

   public BinaryRecord2(int mode) {
      // Only mode 3 selects the second id; every other mode gets the first.
      if(mode != 3) {
         this.recordId = 396;
      } else {
         this.recordId = 175;
      }
   }

   public BinaryRecord2(Info sds, String fileName) {
      this.recordId = 478;
      // A null file name adds no bytes; otherwise two bytes per character follow the 38-byte fixed
      // part.
      int len = fileName == null?0:fileName.length() * 2;
      this.data = new byte[38 + len];
      // dtMode gathers flag bits that are written as two bytes at offset 32. Without a position it
      // starts at 4; with a position it starts at 2 when anchorMode is 0, and at 0 otherwise.
      int dtMode;
      if(sds.hasPosition()) {
         dtMode = sds.anchorMode == 0?2:0;
         System.arraycopy(DocUtils.intToBytes(sds.left), 0, this.data, 0, 4);
         System.arraycopy(DocUtils.intToBytes(sds.top), 0, this.data, 4, 4);
         System.arraycopy(DocUtils.intToBytes(sds.right), 0, this.data, 8, 4);
         System.arraycopy(DocUtils.intToBytes(sds.bottom), 0, this.data, 12, 4);
         System.arraycopy(DocUtils.intToBytes(sds.offset), 0, this.data, 16, 4);
      } else {
         dtMode = 4;
      }

      // Bit 128 marks a fixed size, and that size is stored at offset 20.
      if(!sds.isAutoSize()) {
         System.arraycopy(DocUtils.intToBytes(sds.fixedSize), 0, this.data, 20, 4);
         dtMode |= 128;
      }

      System.arraycopy(DocUtils.intToBytes(sds.width), 0, this.data, 24, 4);
      System.arraycopy(DocUtils.intToBytes(sds.height), 0, this.data, 28, 4);
      if(sds.orientation == 1) {
         dtMode |= 1;
      }

      if(sds.locked) {
         dtMode |= 8;
      }

      if(sds.hidden) {
         dtMode |= 16;
      }

      // fillMode 1 adds nothing, fillMode 2 adds bits 32 and 256, and any other value adds 32
      // only.
      if(sds.fillMode != 1) {
         dtMode |= 32;
         if(sds.fillMode == 2) {
            dtMode |= 256;
         }
      }

      // Bits are ORed, so alignMode 1 with fillMode 2 gives 32|256|512. alignMode values other
      // than 0, 1 and 3 add nothing.
      switch(sds.alignMode) {
      case 0:
         dtMode |= 256;
         break;
      case 1:
         dtMode |= 512;
         break;
      case 3:
         dtMode |= 768;
      }

      System.arraycopy(DocUtils.intToBytes(dtMode), 0, this.data, 32, 2);
      OfficeMathUtil.writeNullableString(fileName, this.data, 34);
   }

   public BinaryRecord2(ParseState cfs) {
      NamedRef dti = cfs.target;
      this.recordId = 347;
      // The size comes from RecordUtil.stringSize over the text. The offset that
      // writeNullableString returns after writing the text at 24 is the start passed to the second
      // fillMissing call.
      this.data = new byte[RecordUtil.stringSize(dti.text, 2, 48)];
      System.arraycopy(DocUtils.intToBytes(dti.index), 0, this.data, 0, 4);
      this.fillMissing(8, 12);
      byte[] buf = this.data;
      this.fillMissing(OfficeMathUtil.writeNullableString(dti.text, buf, 24), 20);
   }
}
