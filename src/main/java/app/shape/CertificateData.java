/*
 * Holds one of several record shapes in four untyped fields whose meaning depends on the
 * constructor that built the instance. The byte, range and cell-source constructors fill chunks
 * with length-prefixed byte blocks and fontData with RangeGroup arrays. parseData, serializeData
 * and getSerializedSize share one binary layout led by a flag byte whose bits 1, 2, 4 and 8 mark
 * the counter (entries), range group (fontData), chunk and text sections. The om2 constructor
 * instead stores a source, a window index and two state objects; updateState refreshes them before
 * each of the five callbacks forwards to fontData. readLine and the Object constructor deal with
 * PEM certificate marker lines.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.office.util.OfficeMathUtil;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.chart3.fn2;
import app.chart3.gn2;
import app.chart3.om2;
import app.chart3.qq1;
import app.chart3.r91;
import app.chart3.sm2;
import app.chart3.xk2;
import app.chart3.yk2;
import app.chart3.zm2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Callers must cast each field to the type the chosen constructor or parseData put there; a cast
 * to any other type fails with ClassCastException.
 */
public final class CertificateData implements gn2, yk2 {
  // Skips empty lines; returns null once the end of the stream is reached.
  public static String readLine(InputStream is) throws IOException {
    StringBuffer buf = new StringBuffer();
    int r;
    // Each byte becomes one char unchanged, so multi-byte encodings are not decoded. CR or LF ends
    // a line; for CRLF the CR ends it, and the next call reads the LF as an empty line, which the
    // outer loop skips.
    do {
      while ((r = is.read()) != 13 && r != 10 && r >= 0) {
        if (r != 13)
          buf.append((char)r);
      }
    } while (r >= 0 && buf.length() == 0);
    // Reached only at a terminator or end of stream; a last line without a terminator is still
    // returned, and null comes only when end of stream meets an empty buffer.
    if (r < 0 && buf.length() == 0)
      return null;
    return buf.toString();
  }
  /**
   * chunks holds byte[][] blocks, an xk2 (om2 constructor) or a PEM end marker; entries holds
   * TargetCounter[], the window index or a begin marker; fontData holds RangeGroup[], an fn2 or a
   * begin marker; text holds a String or the om2 source.
   */
  public Object chunks;
  public Object entries;
  public Object fontData;
  public Object text;
  /**
   * Ignores its argument and loads the PEM begin and end markers, with and without the X509 word,
   * into the four fields.
   */
  public CertificateData(Object group) {
    entries = "-----BEGIN CERTIFICATE-----";
    fontData = "-----BEGIN X509 CERTIFICATE-----";
    chunks = "-----END CERTIFICATE-----";
    text = "-----END X509 CERTIFICATE-----";
  }
  public CertificateData(LayoutBox group) {
    LayoutBox layoutBox = group;
    byte[] bs;
    // Without nameBytes, chunks stays null and serialization omits the chunk section.
    if ((bs = layoutBox.nameBytes) != null) {
      byte[][] ranges = new byte[1][];
      chunks = ranges;
      byte[] bs2 = bs;
      byte[] bs3 = new byte[bs2.length];
      // nameBytes is laid out as [len1][len1 bytes][len2][len2 bytes] with little-endian int
      // lengths; the copies regroup it as [len1][len2][len1 bytes][len2 bytes] at the same total
      // size. Example: len1 = 3 and len2 = 2 give 13 bytes; len2 is read at offset 7, the first
      // block moves from 4..6 to 8..10 and the second stays at 11..12.
      int len1 = DocUtils.readIntLE(bs2, 0);
      int off = 4 + len1;
      int len2 = DocUtils.readIntLE(bs2, off);
      System.arraycopy(bs2, 0, bs3, 0, 4);
      System.arraycopy(bs2, off, bs3, 4, 4);
      System.arraycopy(bs2, 4, bs3, 8, len1);
      off = 8 + len1;
      // With len2 = 0 there is no second block, and the regrouped array ends after the first.
      if (len2 != 0)
        System.arraycopy(bs2, 8 + len1, bs3, off, len2);
      ranges[0] = bs3;
    } 
  }
  public CertificateData(CompiledFormula group) {
    CompiledFormula formula = group;
    // Only non-numeric formulas with compiled bytes get a chunk; the second copy runs even for a
    // zero length, where it copies nothing.
    if (formula.isNonNumeric() && formula.compiled != null) {
      byte[][] parts = new byte[1][];
      chunks = parts;
      byte[] source = formula.compiled;
      byte[] reordered = new byte[source.length];
      int i = DocUtils.readIntLE(source, 0);
      int j = 4 + i;
      int k = DocUtils.readIntLE(source, j);
      System.arraycopy(source, 0, reordered, 0, 4);
      System.arraycopy(source, j, reordered, 4, 4);
      System.arraycopy(source, 4, reordered, 8, i);
      j = 8 + i;
      System.arraycopy(source, 8 + i, reordered, j, k);
      parts[0] = reordered;
    } 
  }
  public CertificateData(ConditionalFormatRule cell2) {
    ConditionalFormatRule cell = cell2;
    // Counts the present blocks so the chunk array has no null slots; with neither present, chunks
    // stays null.
    byte b = 0;
    byte[] first;
    if ((first = cell.firstData) != null)
      b++; 
    byte[] second;
    if ((second = cell.secondData) != null)
      b++; 
    if (b != 0) {
      byte[][] parts = new byte[b][];
      chunks = parts;
      byte b2 = 0;
      // firstData always precedes secondData, so when only secondData is present it lands in slot
      // 0.
      if (first != null)
        parts[b2++] = first; 
      if (second != null)
        parts[b2++] = second; 
      // Each slot's block is replaced by a new regrouped copy, the same transform as reorderBytes.
      for (b = 0; b < ((byte[][])chunks).length; b++) {
        byte[] source = parts[b];
        byte[] reordered = new byte[source.length];
        int i = DocUtils.readIntLE(source, 0);
        int j = 4 + i;
        int k = DocUtils.readIntLE(source, j);
        System.arraycopy(source, 0, reordered, 0, 4);
        System.arraycopy(source, j, reordered, 4, 4);
        System.arraycopy(source, 4, reordered, 8, i);
        j = 8 + i;
        System.arraycopy(source, 8 + i, reordered, j, k);
        ((byte[][])chunks)[b] = reordered;
      } 
    } 
  }
  public CertificateData(ConditionalFormats conditionalFormats) {
    ConditionalFormats conditionalFormats2 = conditionalFormats;
    // Builds one RangeGroup of type 2 holding every range of the conditional formats in list
    // order; an empty list gives a zero-length area array.
    RangeGroup[] groups = new RangeGroup[1];
    fontData = groups;
    groups[0] = new RangeGroup();
    groups[0].type = 2;
    groups[0].areas = new CellArea[conditionalFormats2.ranges.size];
    for (int b = 0; b < conditionalFormats2.ranges.size; b++)
      ((CellArea[])groups[0].areas)[b] = conditionalFormats2.ranges.get(b);
  }
  public CertificateData(CellRangeResolver cellRangeResolver) {
    CellRangeResolver cellRangeResolver2 = cellRangeResolver;
    RangeGroup[] groups = new RangeGroup[1];
    fontData = groups;
    groups[0] = new RangeGroup();
    groups[0].type = 2;
    groups[0].areas = new CellArea[1];
    // The area covers a single cell: start and end row both equal the resolver's row, start and
    // end column its column.
    CellArea cellArea = new CellArea();
    cellArea.startRow = cellArea.endRow = cellRangeResolver2.row;
    cellArea.startColumn = cellArea.endColumn = cellRangeResolver2.column;
    ((CellArea[])groups[0].areas)[0] = cellArea;
    byte[] data;
    // The data block is optional; when present it becomes the only chunk, regrouped as in
    // reorderBytes.
    if ((data = cellRangeResolver2.data) != null) {
      byte[][] parts = new byte[1][];
      chunks = parts;
      byte[] source = data;
      byte[] reordered = new byte[source.length];
      int i = DocUtils.readIntLE(source, 0);
      int j = 4 + i;
      int k = DocUtils.readIntLE(source, j);
      System.arraycopy(source, 0, reordered, 0, 4);
      System.arraycopy(source, j, reordered, 4, 4);
      System.arraycopy(source, 4, reordered, 8, i);
      j = 8 + i;
      System.arraycopy(source, 8 + i, reordered, j, k);
      parts[0] = reordered;
    } 
  }
  /**
   * text keeps the source and entries the window index; fontData and chunks start as fresh state
   * objects built with 0 and a null info, so the first updateState with a different count or info
   * replaces them.
   */
  public CertificateData(om2 source, Integer windowIndex) {
    text = source;
    fn2 events = source.c;
    fontData = new fn2(events.c, 0, null);
    xk2 drmEvents = source.d;
    chunks = new xk2(drmEvents.c, 0, null);
    entries = windowIndex;
  }
  public final RunLengthTree buildList() {
    // Returns null rather than an empty tree when no range groups are held.
    if ((RangeGroup[])fontData == null)
      return null; 
    RunLengthTree runLengthTree = new RunLengthTree(4);
    for (int b1 = 0; b1 < ((RangeGroup[])fontData).length; b1++) {
      RangeGroup group = ((RangeGroup[])fontData)[b1];
      // Groups whose areas stayed null (a negative count in parseData) are skipped; all other
      // areas go into one tree in group order.
      if ((CellArea[])group.areas != null)
        for (int b2 = 0; b2 < ((CellArea[])group.areas).length; b2++)
          runLengthTree.add(((CellArea[])group.areas)[b2]);  
    } 
    return runLengthTree;
  }
  public final int parseData(byte[] inputData) {
    CertificateData formatRecord = this;
    byte[] buffer = inputData;
    // Byte 0 carries the section flags and bytes 1 to 3 are skipped, so sections start at offset
    // 4, or at 8 when the counter section's own count occupies 4..7.
    int typeFlag = buffer[0] & 0xFF;
    int offset;
    if ((typeFlag & 0x1) != 0) {
      int varCount = DocUtils.readIntLE(buffer, 4);
      TargetCounter[] counters = new TargetCounter[varCount];
      formatRecord.entries = counters;
      offset = 8;
      // Each counter takes 20 bytes, a 4-byte count then a 16-byte target record; two counters end
      // at offset 8 + 40 = 48.
      for (int i = 0; i < counters.length; i++) {
        TargetCounter counter = new TargetCounter();
        counter.count = DocUtils.readIntLE(buffer, offset);
        offset += 4;
        counter.target = OfficeMathUtil.readRecord(offset, buffer);
        offset += 16;
        counters[i] = counter;
      } 
    } else {
      offset = 4;
    }
    if ((typeFlag & 0x2) != 0) {
      int j = DocUtils.readIntLE(buffer, offset);
      RangeGroup[] groups = new RangeGroup[j];
      formatRecord.fontData = groups;
      offset += 4;
      // Each group is a type word, an area count and that many 16-byte areas; one group of 2 areas
      // uses 4 + 4 + 4 + 32 = 44 bytes including the group count.
      for (int k = 0; k < j; k++) {
        RangeGroup group = new RangeGroup();
        groups[k] = group;
        group.type = DocUtils.readIntLE(buffer, offset);
        offset += 4;
        int m = DocUtils.readIntLE(buffer, offset);
        offset += 4;
        // A negative area count leaves areas null and consumes nothing more for that group.
        if (m >= 0) {
          group.areas = new CellArea[m];
          for (int n = 0; n < m; n++) {
            CellArea area = new CellArea();
            area.startRow = DocUtils.readIntLE(buffer, offset);
            area.endRow = DocUtils.readIntLE(buffer, offset + 4);
            area.startColumn = DocUtils.readIntLE(buffer, offset + 8);
            area.endColumn = DocUtils.readIntLE(buffer, offset + 12);
            ((CellArea[])group.areas)[n] = area;
            offset += 16;
          } 
        } 
      } 
    } 
    if ((typeFlag & 0x4) != 0) {
      int p = DocUtils.readIntLE(buffer, offset);
      formatRecord.chunks = new byte[p][];
      offset += 4;
      // Each stored chunk starts with a 4-byte word that is skipped (serializeData writes 2 into
      // its first byte), followed by both lengths and then both blocks back to back.
      for (int q = 0; q < p; q++) {
        offset += 4;
        int r = DocUtils.readIntLE(buffer, offset);
        int s = DocUtils.readIntLE(buffer, offset + 4);
        offset += 8;
        ((byte[][])formatRecord.chunks)[q] = new byte[4 + r + 4 + s];
        System.arraycopy(DocUtils.intToBytes(r), 0, ((byte[][])formatRecord.chunks)[q], 0, 4);
        System.arraycopy(buffer, offset, ((byte[][])formatRecord.chunks)[q], 4, r);
        offset += r;
        if (s != 0) {
          System.arraycopy(DocUtils.intToBytes(s), 0, ((byte[][])formatRecord.chunks)[q], 4 + r, 4);
          System.arraycopy(buffer, offset, ((byte[][])formatRecord.chunks)[q], 4 + r + 4, s);
          offset += s;
        } 
      } 
    } 
    if ((typeFlag & 0x8) != 0) {
      String s = OfficeMathUtil.readLengthPrefixedString(offset, buffer);
      formatRecord.text = s;
      offset = RecordUtil.stringSize(s, 2, 2 + offset);
    }
    // The returned offset equals the number of bytes consumed from the start of inputData.
    return offset;
  }
  public final int serializeData(byte[] dataArray) {
    CertificateData formatRecord = this;
    byte[] buffer = dataArray;
    // Flags are set from the same null checks that guard each section below, so the sections
    // written match the flags parseData reads.
    byte b = 0;
    if (formatRecord.entries != null)
      b = (byte)(b | 0x1); 
    if ((RangeGroup[])formatRecord.fontData != null)
      b = (byte)(b | 0x2); 
    if ((byte[][])formatRecord.chunks != null)
      b = (byte)(b | 0x4); 
    if ((String)formatRecord.text != null)
      b = (byte)(b | 0x8); 
    // Only byte 0 of the header is written; bytes 1 to 3 keep whatever the buffer held. The buffer
    // must hold at least getSerializedSize() bytes.
    buffer[0] = b;
    int offset = 4;
    if (formatRecord.entries != null) {
      // The counter count goes to the fixed offset 4 and content starts at 8, mirroring parseData.
      System.arraycopy(DocUtils.intToBytes(((TargetCounter[])formatRecord.entries).length), 0, buffer, 4, 4);
      offset += 4;
      for (int index1 = 0; index1 < ((TargetCounter[])formatRecord.entries).length; index1++) {
        offset = DrawingUtils.copyBytes((((TargetCounter[])formatRecord.entries)[index1]).count, 0, buffer, offset, 4, offset, 4);
        // Each target is cast to CellArea for writing, so counters must carry CellArea targets.
        OfficeMathUtil.writeRecord(offset, (CellArea)(((TargetCounter[])formatRecord.entries)[index1]).target, buffer);
        offset += 16;
      } 
    } 
    if ((RangeGroup[])formatRecord.fontData != null) {
      offset = DrawingUtils.copyBytes(((RangeGroup[])formatRecord.fontData).length, 0, buffer, offset, 4, offset, 4);
      for (int index2 = 0; index2 < ((RangeGroup[])formatRecord.fontData).length; index2++) {
        RangeGroup group = ((RangeGroup[])formatRecord.fontData)[index2];
        offset = DrawingUtils.copyBytes(group.type, 0, buffer, offset, 4, offset, 4);
        offset = DrawingUtils.copyBytes(((CellArea[])group.areas).length, 0, buffer, offset, 4, offset, 4);
        for (int index4 = 0; index4 < ((CellArea[])group.areas).length; index4++) {
          OfficeMathUtil.writeRecord(offset, ((CellArea[])group.areas)[index4], buffer);
          offset += 16;
        } 
      } 
    } 
    if ((byte[][])formatRecord.chunks != null) {
      offset = DrawingUtils.copyBytes(((byte[][])formatRecord.chunks).length, 0, buffer, offset, 4, offset, 4);
      for (int index5 = 0; index5 < ((byte[][])formatRecord.chunks).length; index5++) {
        // Marker byte 2 fills the first byte of a 4-byte slot that parseData skips; the chunk
        // bytes follow at offset + 4.
        buffer[offset] = 2;
        System.arraycopy(((byte[][])formatRecord.chunks)[index5], 0, buffer, offset += 4, ((byte[][])formatRecord.chunks)[index5].length);
        offset += ((byte[][])formatRecord.chunks)[index5].length;
      } 
    } 
    if ((String)formatRecord.text != null)
      offset = OfficeMathUtil.writeNullableString((String)formatRecord.text, buffer, offset); 
    // The returned offset is the serialized length.
    return offset;
  }
  public final int getSerializedSize() {
    int b;
    // Sizes mirror serializeData section by section; a layout change must be made in parseData,
    // serializeData and here together.
    if ((TargetCounter[])entries != null)
      b = com.itextpdf.text.pdf.a_2.c(((TargetCounter[])entries).length, 20, 4, 4);
    else
      b = 4;
    if ((RangeGroup[])fontData != null) {
      b += 4;
      for (int b1 = 0; b1 < ((RangeGroup[])fontData).length; b1++)
        b = com.itextpdf.text.pdf.a_2.c(((CellArea[])((RangeGroup[])fontData)[b1].areas).length, 16, 8, b);
    } 
    if ((byte[][])chunks != null) {
      // The chunk section is a 4-byte count plus, per chunk, the 4-byte marker slot and the chunk
      // bytes; chunks of 13 and 8 bytes give 4 + 17 + 12 = 33.
      b += 4;
      for (int b1 = 0; b1 < ((byte[][])chunks).length; b1++)
        b += 4 + ((byte[][])chunks)[b1].length; 
    } 
    if ((String)text != null)
      b = RecordUtil.stringSize((String)text, 2, 2 + b);
    return b;
  }
  /**
   * Each of the five callbacks a to e calls updateState first and forwards only when it returns
   * true; fontData is read afterwards because updateState may have replaced it.
   */
  @Override
  public final void a(int indentLevel, zm2 paragraphInfo, qq1 textToken) {
    if (updateState(indentLevel, paragraphInfo))
      ((fn2)fontData).a(textToken); 
  }
  @Override
  public final void b(int rowHeight, zm2 paragraphInfo, sm2 cellResolver, qq1 textToken) {
    if (updateState(rowHeight, paragraphInfo))
      ((fn2)fontData).e(cellResolver, textToken); 
  }
  @Override
  public final void c(int size, zm2 paragraphInfo, sm2 cellResolver, qq1 textToken) {
    if (updateState(size, paragraphInfo))
      ((fn2)fontData).b(cellResolver, textToken); 
  }
  @Override
  public final void d(int level, zm2 paragraphInfo, sm2 cellResolver, qq1 textToken) {
    if (updateState(level, paragraphInfo))
      ((fn2)fontData).c(cellResolver, textToken); 
  }
  @Override
  public final void e(int level, zm2 paragraphInfo, sm2 cellResolver, qq1 textToken, IOException exception, boolean flag) {
    if (updateState(level, paragraphInfo))
      ((fn2)fontData).d(cellResolver, textToken, exception, flag); 
  }
  /**
   * Valid only on instances from the om2 constructor; the other constructors leave other types in
   * text, fontData and chunks, so the casts fail.
   */
  public final boolean updateState(int paramCount, zm2 paramInfo) {
    zm2 info = paramInfo;
    // A non-null info is mapped through the source's p with the window index, and a null result
    // rejects the event; a null info skips mapping and stays null.
    if (info != null && (info = ((om2)text).p(entries, info)) == null)
      return false; 
    // Each state object is rebuilt only when its field a differs from paramCount or r91.d rejects
    // its field b against the mapped info; otherwise it is reused, and the two are checked
    // independently.
    if (((fn2)fontData).a != paramCount || 
      !r91.d(((fn2)fontData).b, info))
      fontData = new fn2(((om2)text).c.c, paramCount, info); 
    if (((xk2)chunks).a != paramCount || 
      !r91.d(((xk2)chunks).b, info))
      chunks = new xk2(((om2)text).d.c, paramCount, info); 
    return true;
  }
  /**
   * Static form of the regrouping the constructors do inline: [len1][block1][len2][block2] becomes
   * [len1][len2][block1][block2] at the same length. Example: lengths 1 and 0 on a 9-byte array
   * put len2 at 4..7 and the single block byte at 8.
   */
  public static byte[] reorderBytes(byte[] inputBytes) {
    byte[] byteArray = new byte[inputBytes.length];
    int primaryLength = DocUtils.readIntLE(inputBytes, 0);
    int secondaryLength = DocUtils.readIntLE(inputBytes, 4 + primaryLength);
    System.arraycopy(inputBytes, 0, byteArray, 0, 4);
    System.arraycopy(inputBytes, 4 + primaryLength, byteArray, 4, 4);
    System.arraycopy(inputBytes, 4, byteArray, 8, primaryLength);
    int copyOffsetTwo = 8 + primaryLength;
    if (secondaryLength != 0)
      System.arraycopy(inputBytes, 8 + primaryLength, byteArray, copyOffsetTwo, secondaryLength); 
    return byteArray;
  }
  /**
   * Leaves every field null, so serializeData writes only a zero flag byte and it and
   * getSerializedSize both give 4.
   */
  public CertificateData() {}
}
