/*
 * Builds a binary style record body from a CellStyle2. writeRecords turns each property group that
 * isSet marks into small property records, usually a 2-byte id, a length byte at offset 2, and a
 * value from offset 4. It collects them in records, then joins them behind a 6-byte header whose
 * bytes 4–5 hold the record count. The static and instance helpers build byte-, short-, string-,
 * colour- and border-valued records, and colour values go through the inherited encodeValue. The
 * constructors differ only in recordId (507 or 1171), and the result lands in data.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.util.ListUtil;
import app.util.DocUtils;

public final class RecordSerializer extends BinaryRecord {
   public ArrayList records;

   public RecordSerializer() {
      this.recordId = 507;
   }

   /**
    * The argument is not read; any value selects id 1171.
    */
   public RecordSerializer(int variant) {
      this.recordId = 1171;
   }

   /**
    * A colour record is 12 bytes: id, length 12, and the colour encoded from offset 4. For colour
    * type 2 the code then sets bit 0 of byte 4 and writes 0xFF to byte 5, overriding what
    * encodeValue put there.
    */
   public final byte[] buildPointRecord(int id, EffectColor color, Workbook2 workbook) {
      this.data = new byte[12];
      System.arraycopy(DocUtils.intToBytes(id), 0, this.data, 0, 2);
      byte[] record = this.data;
      record[2] = 12;
      encodeValue(record, 4, color, 64, workbook);
      if (color.getType() == 2) {
         record[4] |= 1;
         record[5] = -1;
      }

      return this.data;
   }

   /**
    * A border record is 14 bytes: id, length 14, the border colour from offset 4, and at offset 12
    * two bytes of side.sign mapped through mapColorIndexFromCode.
    */
   public final byte[] buildLinkRecord(int id, MotionState2 side, Workbook2 workbook) {
      this.data = new byte[14];
      System.arraycopy(DocUtils.intToBytes(id), 0, this.data, 0, 2);
      byte[] record = this.data;
      record[2] = 14;
      encodeValue(this.data, 4, side.state, 64, workbook);
      System.arraycopy(DocUtils.intToBytes(CellStyleMapper.mapColorIndexFromCode(side.sign)), 0, this.data, 12, 2);
      return this.data;
   }

   /**
    * The total size comes from RecordUtil.stringSize with a 6-byte header. Unlike the other
    * builders, the length occupies two bytes at offset 2. Bytes 4–5 hold the character count
    * rather than the byte count, and the encoded text starts at 6.
    */
   public static byte[] buildStringRecord(int id, String text) {
      int length = RecordUtil.stringSize(text, 2, 6);
      byte[] record = new byte[length];
      System.arraycopy(DocUtils.intToBytes(id), 0, record, 0, 2);
      System.arraycopy(DocUtils.intToBytes(length), 0, record, 2, 2);
      System.arraycopy(DocUtils.intToBytes(text.length()), 0, record, 4, 2);
      byte[] encoded = CharsetCodec.unicode().encode(text);
      System.arraycopy(encoded, 0, record, 6, encoded.length);
      return record;
   }

   /**
    * A 6-byte record: id, length 6 (byte 3 stays zero), and two bytes of value at offset 4.
    */
   public static byte[] buildShortRecord(int id, int value) {
      byte[] record = new byte[6];
      System.arraycopy(DocUtils.intToBytes(id), 0, record, 0, 2);
      record[2] = 6;
      System.arraycopy(DocUtils.intToBytes(value), 0, record, 4, 2);
      return record;
   }

   public final void writeRecords(CellStyle2 style, boolean flagged, Workbook2 workbook) {
      // records is replaced on each call, so reusing the serializer does not pile up earlier
      // records.
      this.records = new ArrayList();
      // Font records are written only when a font exists and bit 11 is set. Bits 16, 13, 17, 19,
      // 23, 18, 20, 14 and 12 then choose the individual records.
      if (style.font != null && style.isSet(11)) {
         CellStyle font = style.getFont();
         if (style.isSet(16)) {
            font.resolve(new boolean[1]);
            ListUtil.append(this.buildPointRecord(5, font.getColor(), workbook), this.records);
         }

         if (style.isSet(13) && font.getName() != null) {
            ListUtil.append(buildStringRecord(24, font.getName()), this.records);
         }

         if (style.isSet(17)) {
            ListUtil.append(buildShortRecord(25, (int) font.getSize()), this.records);
         }

         if (style.isSet(19)) {
            ListUtil.append(buildShortRecord(26, CellStyleMapper.mapAlignmentFromCode(font.getUnderline())), this.records);
         }

         if (style.isSet(23)) {
            ListUtil.append(buildShortRecord(27, font.escapement), this.records);
         }

         // This record depends on no isSet bit and is written whenever the font has a scheme.
         if (style.getFont().scheme != null) {
            ListUtil.append(buildByteRecord(CellStyleMapper.parseAxisType(style.getFont().scheme), 37), this.records);
         }

         if (style.isSet(18)) {
            ListUtil.append(buildByteRecord((byte)(font.isItalic() ? 1 : 0), 28), this.records);
         }

         if (style.isSet(20)) {
            ListUtil.append(buildByteRecord((byte)(font.isStrikeout() ? 1 : 0), 29), this.records);
         }

         if (style.isSet(14)) {
            ListUtil.append(buildByteRecord((byte) font.charset, 35), this.records);
         }

         // The family record is 8 bytes, with a 4-byte value at offset 4.
         if (style.isSet(12)) {
            int family = font.family;
            byte[] familyRecord = new byte[8];
            System.arraycopy(DocUtils.intToBytes(36), 0, familyRecord, 0, 2);
            familyRecord[2] = 8;
            System.arraycopy(DocUtils.intToBytes(family), 0, familyRecord, 4, 4);
            ListUtil.append(familyRecord, this.records);
         }
      }

      // A number format always emits two records: the format string (38) followed by the format
      // index (41).
      if (style.isSet(24)) {
         int formatIndex = style.formatIndex;
         ListUtil.append(buildStringRecord(38, style.numberFormat), this.records);
         ListUtil.append(buildShortRecord(41, formatIndex), this.records);
      }

      // A gradient takes precedence. When hasGradient is true, bits 33–35 write nothing, and only
      // the gradient header and its stops are emitted.
      if (style.isSet(33) || style.isSet(34) || style.isSet(35) || style.hasGradient()) {
         if (style.hasGradient()) {
            Gradient gradient = FillFactory.fromSource(style).gradient;
            // Header layout: 48 bytes, 1 at offset 4 for a "path" gradient and 0 otherwise.
            // Offsets 8..47 hold five doubles: angle, centerRatio, endRatio, startRatio, radius.
            byte[] header = new byte[48];
            System.arraycopy(DocUtils.intToBytes(3), 0, header, 0, 2);
            header[2] = 48;
            if ("path".equals(gradient.type)) {
               System.arraycopy(DocUtils.intToBytes(1), 0, header, 4, 4);
            }

            System.arraycopy(DocUtils.doubleToBytes(gradient.angle), 0, header, 8, 8);
            System.arraycopy(DocUtils.doubleToBytes(gradient.centerRatio), 0, header, 16, 8);
            System.arraycopy(DocUtils.doubleToBytes(gradient.endRatio), 0, header, 24, 8);
            System.arraycopy(DocUtils.doubleToBytes(gradient.startRatio), 0, header, 32, 8);
            System.arraycopy(DocUtils.doubleToBytes(gradient.radius), 0, header, 40, 8);
            ListUtil.append(header, this.records);
            double[] stops = gradient.stops;
            if (stops != null) {
               int index = 0;

               // Emits one 22-byte stop record per entry of stops, with the position double at 6
               // and the colour at 14. points needs at least as many entries as stops, or indexing
               // throws.
               for(int count = stops.length; index < count; ++index) {
                  ArrayList target = this.records;
                  double position = gradient.stops[index];
                  EffectColor color = gradient.points[index];
                  byte[] stopRecord = new byte[22];
                  System.arraycopy(DocUtils.intToBytes(4), 0, stopRecord, 0, 2);
                  stopRecord[2] = 22;
                  System.arraycopy(DocUtils.doubleToBytes(position), 0, stopRecord, 6, 8);
                  encodeValue(stopRecord, 14, color, 64, workbook);
                  ListUtil.append(stopRecord, target);
               }
            }
         } else {
            int pattern = CellStyleMapper.mapThemeColorToCode(style.fillPattern);
            if (style.isSet(33)) {
               ListUtil.append(buildByteRecord((byte)pattern, 0), this.records);
            }

            if (style.isSet(34)) {
               EffectColor foreground = style.foreground;
               style.getForegroundColor();
               ListUtil.append(this.buildPointRecord(1, foreground, workbook), this.records);
            }

            if (style.isSet(35)) {
               EffectColor background = style.background;
               style.getBackgroundColor();
               ListUtil.append(this.buildPointRecord(2, background, workbook), this.records);
            }
         }
      }

      // The alignment group writes, in order: horizontal, vertical, rotation, indent, optional
      // reading order, wrap and shrink.
      if (style.isSet(31)) {
         ListUtil.append(buildByteRecord((byte)CellStyleMapper.mapFontSchemeToCode(style.getAlignment()), 15), this.records);
         ListUtil.append(buildByteRecord((byte)CellStyleMapper.mapOrientationFromCode(style.getVerticalAlignment()), 16), this.records);
         int rotation = style.rotation;
         int storedRotation = rotation;
         // negative angles are stored as 90 plus their magnitude
         if (rotation < 0) {
            // For example, −45 is stored as 135, while 0 to 90 pass through unchanged.
            storedRotation = 90 - rotation;
         }

         ListUtil.append(buildByteRecord((byte)storedRotation, 17), this.records);
         ListUtil.append(buildShortRecord(18, style.getIndent()), this.records);
         // A reading order other than 1 or 2 writes no record 19.
         if (style.getReadingOrder() == 1) {
            ListUtil.append(buildByteRecord((byte)1, 19), this.records);
         } else if (style.getReadingOrder() == 2) {
            ListUtil.append(buildByteRecord((byte)2, 19), this.records);
         }

         ListUtil.append(buildByteRecord((byte)(style.isWrapText() ? 1 : 0), 20), this.records);
         ListUtil.append(buildByteRecord((byte)(style.isShrinkToFit() ? 1 : 0), 22), this.records);
      }

      // Border sides with masks 4, 8, 1, 2, 32 and 16 become record ids 6, 7, 8, 9, 13 and 14.
      // They are gated by style bits 4, 5, 2, 3, 10 and 9 respectively, and all of this requires
      // bit 1 and non-null borders.
      if (style.isSet(1)) {
         CellBorders borders = style.borders;
         if (borders != null) {
            MotionState2 border4 = borders.getSide(4);
            if (style.isSet(4)) {
               ListUtil.append(this.buildLinkRecord(6, border4, workbook), this.records);
            }

            MotionState2 border8 = borders.getSide(8);
            if (style.isSet(5)) {
               ListUtil.append(this.buildLinkRecord(7, border8, workbook), this.records);
            }

            MotionState2 border1 = borders.getSide(1);
            if (style.isSet(2)) {
               ListUtil.append(this.buildLinkRecord(8, border1, workbook), this.records);
            }

            MotionState2 border2 = borders.getSide(2);
            if (style.isSet(3)) {
               ListUtil.append(this.buildLinkRecord(9, border2, workbook), this.records);
            }

            MotionState2 border32 = borders.getSide(32);
            if (style.isSet(10)) {
               ListUtil.append(this.buildLinkRecord(13, border32, workbook), this.records);
            }

            MotionState2 border16 = borders.getSide(16);
            if (style.isSet(9)) {
               ListUtil.append(this.buildLinkRecord(14, border16, workbook), this.records);
            }
         }
      }

      // Protection always writes locked (43) and hidden (44) together.
      if (style.isSet(36)) {
         ListUtil.append(buildByteRecord((byte)(style.isLocked() ? 1 : 0), 43), this.records);
         ListUtil.append(buildByteRecord((byte)(style.isHidden() ? 1 : 0), 44), this.records);
      }

      // The total is 6 header bytes plus every record's length. For example, two byte records and
      // one short record give 6 + 5 + 5 + 6 = 22.
      int totalLength = 6;

      byte[] entry;
      for(Iterator iterator = this.records.iterator(); iterator.hasNext(); totalLength += entry.length) {
         entry = (byte[])iterator.next();
      }

      this.data = new byte[totalLength];
      if (flagged) {
         byte[] output = this.data;
         // Byte 1 becomes 0x80 for flagged styles; header bytes 0, 2 and 3 otherwise stay zero.
         output[1] = -128;
      }

      System.arraycopy(DocUtils.intToBytes(this.records.size()), 0, this.data, 4, 2);
      int offset = 6;
      Iterator recordIterator = this.records.iterator();

      while(recordIterator.hasNext()) {
         byte[] record = (byte[])recordIterator.next();
         System.arraycopy(record, 0, this.data, offset, record.length);
         offset += record.length;
      }

   }

   /**
    * A 5-byte record: id, length 5, byte 3 zero, and the value at offset 4. Note that the
    * parameters come as value then id, unlike the other builders.
    */
   public static byte[] buildByteRecord(byte value, int id) {
      byte[] record = new byte[5];
      System.arraycopy(DocUtils.intToBytes(id), 0, record, 0, 2);
      record[2] = 5;
      record[4] = value;
      return record;
   }
}
