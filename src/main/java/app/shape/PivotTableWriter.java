/*
 * Serialises one pivot table as a nested sequence of binary records into the inherited stream out.
 * writeRecords walks the table's prebuilt records, header fields and their items, row and column
 * item ranges, page, row and column field lists, layouts, pivot areas, formats and sort fields in
 * a fixed order. It brackets each list with a start record, often followed by a 4-byte count, and
 * a matching end record. writeCellRange and writeFormula are shared helpers: one for item ranges,
 * the other for rules in header formats, row-layout entries and area stacks. sheet and seriesIndex
 * are set by the constructor and read by writeRecords.
 */
package app.shape;

import app.util.DocUtils;
import java.util.ArrayList;
import app.io.ByteStream;

public final class PivotTableWriter extends BinaryPartWriter
{
  /**
   * The table being written; writeRecords dereferences getSource(), fieldSet and its lists, so it
   * must not be null.
   */
  public PivotTable2 sheet;
  /**
   * Passed unchanged to FieldWriter, its only use here.
   */
  public int seriesIndex;

  @Override
  public final void writeRecords()
  {
    // A table whose source info is empty produces no records at all, not even the opening 313 or
    // the closing 315.
    if (sheet.getSource().info.isEmpty())
      return;

    // out is reloaded from the field before each section; this method never assigns the field, so
    // every section writes to the same stream.
    ByteStream out = this.out;
    // Records already built for the table are written as-is, ahead of any generated record; a null
    // list is skipped.
    ArrayList hiddenItems = sheet.hiddenItems;
    if (hiddenItems != null)
    {
      int n = hiddenItems.size();
      for (int i = 0; i < n; i++)
        ((BinaryRecord)sheet.hiddenItems.get(i)).writeTo(out);
    }

    new FieldWriter(sheet, seriesIndex).writeTo(this.out);
    new ChartRecord(sheet).writeTo(this.out);

    out = this.out;
    byte[] startTag;
    byte[] startTagCopy = startTag = new byte[8];
    // The opening record 313 has no payload: only the bytes of the 8-byte tag that encodeLength
    // reports, plus one, are written.
    out.write(startTagCopy, 0, BinaryRecord.encodeLength(0, 313, startTag) + 1);

    out = this.out;
    // The 4-byte header count follows the 287 record; each header in headers.items then gets a
    // block ending in 286, and the whole list ends with 288.
    byte[] headerCount = DocUtils.intToBytes(sheet.fieldSet.headers.count());
    byte[] headerCountTag = new byte[8];
    android.support.v4.media.a_2.i(0, 287, headerCountTag, 4, headerCountTag, out, headerCountTag, 0);
    out.write(headerCount, 0, 4);
    for (PivotRecord3 header : (ArrayList<PivotRecord3>) sheet.fieldSet.headers.items)
    {
      new PacketBuilder(header).writeTo(out);

      PivotItemList rows = header.rows;
      // Items are written only when the header has rows; with none, neither 283 nor 284 appears
      // for that header.
      if (rows != null && rows.size() != 0)
      {
        // The count written ahead covers the rows plus either one totals item or one item per set
        // subtotal bit; with flag bit 0 set and no totals, nothing is added. Example: three rows,
        // no totals, bit 0 clear and bits 0x0006 give n = 3 + 2 = 5.
        int n = header.rows.size();
        if (header.hasTotals())
          n++;
        else if (!header.testFlag(0))
        {
          // every set subtotal bit from 1 to 13 adds one item
          int bits = header.flags.bits;
          for (int i = 1; i < 14; ++i)
            if (((bits & 0xFFFF) >> i & 1) != 0)
              n++;
        }

        byte[] countBytes = DocUtils.intToBytes(n);
        byte[] countTag = new byte[8];
        android.support.v4.media.a_2.i(0, 283, countTag, 4, countTag, out, countTag, 0);
        out.write(countBytes, 0, 4);
        // Taking back the totals slot leaves n at least rows.size(), so m is the row count in
        // every case, and the extra items come after the loop.
        if (header.hasTotals())
          n--;
        int m = Math.min(n, header.rows.size());
        for (int i = 0; i < m; i++)
        {
          ListEntry entry = header.rows.get(i);
          // Rows whose index is -1 are skipped; each row that is written is closed by its own 281
          // record.
          if (entry.index != -1)
          {
            new Layoutable(entry).writeTo(out);
            byte[] tag;
            byte[] tagCopy = tag = new byte[8];
            out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 281, tag) + 1);
          }
        }
        // Totals and subtotals exclude each other, as in the counting branch above: a totals
        // header gets one Layoutable built with no argument, else each set bit from 1 to 13 gets
        // one item.
        if (header.hasTotals())
        {
          header.hasTotals();
          new Layoutable().writeTo(out);
          byte[] tag;
          byte[] tagCopy = tag = new byte[8];
          out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 281, tag) + 1);
        }
        else if (!header.testFlag(0))
        {
          int bits = header.flags.bits;
          for (int i = 1; i < 14; ++i)
            if (((bits & 0xFFFF) >> i & 1) != 0)
            {
              b5.TypeTable typeTable = SubtotalTypes.table;
              // map the subtotal bit to its item code
              byte v;
              // Continuing the example, bit 1 gives code 2 and bit 2 gives code 8; bits 12 and 13
              // have no case and fall to the default code 1.
              switch (1 << i)
              {
                case 0x2:
                  v = 2;
                  break;
                case 0x4:
                  v = 8;
                  break;
                case 0x8:
                  v = 4;
                  break;
                case 0x10:
                  v = 5;
                  break;
                case 0x20:
                  v = 6;
                  break;
                case 0x40:
                  v = 7;
                  break;
                case 0x80:
                  v = 3;
                  break;
                case 0x100:
                  v = 9;
                  break;
                case 0x200:
                  v = 10;
                  break;
                case 0x400:
                  v = 11;
                  break;
                case 0x800:
                  v = 12;
                  break;
                default:
                  v = 1;
              }
              new Layoutable(v).writeTo(out);
              byte[] tag;
              byte[] tagCopy = tag = new byte[8];
              out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 281, tag) + 1);
            }
        }
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        // Closes the header's item list that the 283 record opened.
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 284, tag) + 1);
      }
      // An optional format rule is bracketed by 459 and 460; the opening tag comes from fillHeader
      // rather than encodeLength.
      PivotAreaRule f = header.format;
      if (f != null)
      {
        byte[] formatTag = new byte[8];
        out.write(formatTag, 0, BinaryRecord.fillHeader(0, 459, formatTag) + 1);
        writeFormula(f, out);
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 460, tag) + 1);
      }
      // Grouped headers add PortRecord(2) and their node record, closed by a 36 record.
      if (header.grouped)
      {
        new PortRecord(2).writeTo(out);

        new ExtendedNodeRecord(header).writeTo(out);
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 36, tag) + 1);
      }
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      // Every header ends in 286, whether or not it had items, a format or grouping.
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 286, tag) + 1);
    }
    byte[] headersEndTag;
    byte[] headersEndTagCopy = headersEndTag = new byte[8];
    out.write(headersEndTagCopy, 0, BinaryRecord.encodeLength(0, 288, headersEndTag) + 1);

    out = this.out;
    FieldList dataFields = sheet.fieldSet.dataFields;
    // 0x135 is 309, one below the 310 record that closes it; column fields below take the same
    // shape with 0x137 and 312. An empty list writes nothing.
    if (dataFields.count() != 0)
    {
      new PropertyRecord(0x135, dataFields).writeTo(out);
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 310, tag) + 1);
    }

    out = this.out;
    ArrayList rowItemRanges = sheet.rowItemRanges;
    // Row item ranges: count record 299, each int[] through writeCellRange, then 300; null and
    // empty lists are both skipped. Column item ranges below use 301 and 302.
    if (rowItemRanges != null)
    {
      int n = rowItemRanges.size();
      if (n != 0)
      {
        byte[] countBytes = DocUtils.intToBytes(n);
        byte[] countTag = new byte[8];
        android.support.v4.media.a_2.i(0, 299, countTag, 4, countTag, out, countTag, 0);
        out.write(countBytes, 0, 4);
        for (int i = 0; i < n; i++)
          writeCellRange(out, (int[])rowItemRanges.get(i));
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 300, tag) + 1);
      }
    }

    out = this.out;
    FieldList colFields = sheet.fieldSet.colFields;
    if (colFields.count() != 0)
    {
      new PropertyRecord(0x137, colFields).writeTo(out);
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 312, tag) + 1);
    }

    out = this.out;
    ArrayList colItemRanges = sheet.colItemRanges;
    if (colItemRanges != null)
    {
      int n = colItemRanges.size();
      if (n != 0)
      {
        byte[] countBytes = DocUtils.intToBytes(n);
        byte[] countTag = new byte[8];
        android.support.v4.media.a_2.i(0, 301, countTag, 4, countTag, out, countTag, 0);
        out.write(countBytes, 0, 4);
        for (int i = 0; i < n; i++)
          writeCellRange(out, (int[])colItemRanges.get(i));
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 302, tag) + 1);
      }
    }

    out = this.out;
    FieldList pageFields = sheet.fieldSet.pageFields;
    int n = pageFields.count();
    if (n != 0)
    {
      byte[] countBytes = DocUtils.intToBytes(n);
      byte[] countTag = new byte[8];
      android.support.v4.media.a_2.i(0, 291, countTag, 4, countTag, out, countTag, 0);
      out.write(countBytes, 0, 4);
      byte[] itemTag;
      byte[] itemTagCopy;
      // Each field's record is written in the body; the loop update then receives type 290 and the
      // buffers the body has just allocated, and its return value becomes the next index.
      for (int i = 0; i < n; i = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 290, itemTagCopy, 1, out, itemTag, 0, i, 1))
      {
        PivotRecord3 item = pageFields.get(i);
        new FieldRecord(item).writeTo(out);
        itemTag = itemTagCopy = new byte[8];
      }
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 292, tag) + 1);
    }

    out = this.out;
    FieldList rowFields = sheet.fieldSet.rowFields;
    // n is reused from the page-field count; row fields use ItemRecord instead of FieldRecord,
    // with 295, 294 and 296 in place of 291, 290 and 292.
    n = rowFields.count();
    if (n != 0)
    {
      byte[] countBytes = DocUtils.intToBytes(n);
      byte[] countTag = new byte[8];
      android.support.v4.media.a_2.i(0, 295, countTag, 4, countTag, out, countTag, 0);
      out.write(countBytes, 0, 4);
      byte[] itemTag;
      byte[] itemTagCopy;
      for (int i = 0; i < n; i = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 294, itemTagCopy, 1, out, itemTag, 0, i, 1))
      {
        PivotRecord3 item = rowFields.get(i);
        new ItemRecord(item).writeTo(out);
        itemTag = itemTagCopy = new byte[8];
      }
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 296, tag) + 1);
    }

    out = this.out;
    // Prebuilt records, written as-is like hiddenItems.
    ArrayList conditionalFormats = sheet.conditionalFormats;
    if (conditionalFormats != null)
    {
      int count = conditionalFormats.size();
      for (int j = 0; j < count; j++)
        ((BinaryRecord)sheet.conditionalFormats.get(j)).writeTo(out);
    }

    out = this.out;
    ElementList rowLayout = sheet.rowLayout;
    // The count is the full list size, but only elements with a non-null scratch rule get a
    // ChartObjectRecord, their rule and a 304 end.
    if (rowLayout != null && rowLayout.size() != 0)
    {
      byte[] countBytes = DocUtils.intToBytes(rowLayout.size());
      byte[] countTag = new byte[8];
      android.support.v4.media.a_2.i(0, 305, countTag, 4, countTag, out, countTag, 0);
      out.write(countBytes, 0, 4);
      for (int i = 0; i < rowLayout.size(); ++i)
      {
        VisibleShapeCursor shape = rowLayout.getElement(i);
        if (shape.scratch != null)
        {
          new ChartObjectRecord(shape).writeTo(out);
          writeFormula(shape.scratch, out);
          byte[] tag;
          byte[] tagCopy = tag = new byte[8];
          out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 304, tag) + 1);
        }
      }
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 306, tag) + 1);
    }

    // areas not counted as leading are written here, the leading ones further below
    out = this.out;
    EntryList areas = sheet.getPivotAreas();
    if (areas != null && areas.size() != 0)
    {
      // Example: five areas, two counted as leading, write a count of 3; when none remain, the
      // whole 560 to 561 block is left out.
      int leading = ColorIndexer.countLeading(areas);
      n = areas.size() - leading;
      if (n >= 1)
      {
        byte[] countBytes = DocUtils.intToBytes(n);
        byte[] countTag = new byte[8];
        android.support.v4.media.a_2.i(0, 560, countTag, 4, countTag, out, countTag, 0);
        out.write(countBytes, 0, 4);
        for (int i = 0; i < areas.size(); ++i)
        {
          FormulaEvaluator area = areas.getEntry(i);
          ConditionalFormats evaluate = area.evaluate();
          // Areas with a null evaluation are skipped; only those for which anyRuleMatches(false)
          // is false are written in this pass.
          if (evaluate != null && !evaluate.anyRuleMatches(false))
          {
            new FormatRecord(area).writeTo(out);
            // The 641 to 642 rule list and the 559 area end are written only when the area has a
            // non-empty stack; null rules inside it are skipped.
            if (area.stack != null && area.stack.size() != 0)
            {
              byte[] stackCount = DocUtils.intToBytes(area.stack.size());
              byte[] stackCountTag = new byte[8];
              android.support.v4.media.a_2.i(0, 641, stackCountTag, 4, stackCountTag, out, stackCountTag, 0);
              out.write(stackCount, 0, 4);
              for (int j = 0; j < area.stack.size(); ++j)
                if ((PivotAreaRule)area.stack.get(j) != null)
                  writeFormula((PivotAreaRule)area.stack.get(j), out);

              byte[] stackEndTag;
              byte[] stackEndTagCopy = stackEndTag = new byte[8];
              out.write(stackEndTagCopy, 0, BinaryRecord.encodeLength(0, 642, stackEndTag) + 1);
              byte[] areaEndTag;
              byte[] areaEndTagCopy = areaEndTag = new byte[8];
              out.write(areaEndTagCopy, 0, BinaryRecord.encodeLength(0, 559, areaEndTag) + 1);
            }
          }
        }
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 561, tag) + 1);
      }
    }

    out = this.out;
    // RecordStreamWriter sits between the areas and the prebuilt data formats and filter fields.
    new RecordStreamWriter(sheet).writeTo(out);

    out = this.out;
    ArrayList dataFormats = sheet.dataFormats;
    if (dataFormats != null)
    {
      int count = dataFormats.size();
      for (int j = 0; j < count; j++)
        ((BinaryRecord)sheet.dataFormats.get(j)).writeTo(out);
    }

    out = this.out;
    ArrayList filterFields = sheet.filterFields;
    if (filterFields != null)
    {
      int count = filterFields.size();
      for (int j = 0; j < count; j++)
        ((BinaryRecord)sheet.filterFields.get(j)).writeTo(out);
    }

    out = this.out;
    RecordList2 colLayout = sheet.colLayout;
    // Column layout: count record 599, then for each stroke a StrokeRecord, its font properties
    // when set, and the loop update with type 602; closed by 600.
    if (colLayout != null && colLayout.size() != 0)
    {
      byte[] countBytes = DocUtils.intToBytes(sheet.colLayout.size());
      byte[] countTag = new byte[8];
      android.support.v4.media.a_2.i(0, 599, countTag, 4, countTag, out, countTag, 0);
      out.write(countBytes, 0, 4);
      byte[] itemTag;
      byte[] itemTagCopy;
      for (int i = 0; i < sheet.colLayout.size(); i = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 602, itemTagCopy, 1, out, itemTag, 0, i, 1))
      {
        Stroke stroke = sheet.colLayout.items.get(i);
        new StrokeRecord(stroke).writeTo(out);
        FontInfo font = stroke.font;
        if (font != null)
          SheetWriter3.writeProperties(font, out);
        itemTag = itemTagCopy = new byte[8];
      }
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 600, tag) + 1);
    }

    out = this.out;
    // A second section starts here with PortRecord(2) and PivotRecord, holds the leading areas,
    // and ends with 1063 and 36.
    new PortRecord(2).writeTo(out);

    new PivotRecord(sheet).writeTo(out);

    // Areas are fetched again and the leading count recomputed; this pass writes areas for which
    // anyRuleMatches(true) holds, after a PayloadRecord carrying that count.
    EntryList pivotAreas = sheet.getPivotAreas();
    if (pivotAreas != null && pivotAreas.size() != 0)
    {
      int leading = ColorIndexer.countLeading(pivotAreas);
      if (leading >= 1)
      {
        new PayloadRecord(leading).writeTo(out);

        for (int i = 0; i < pivotAreas.size(); ++i)
        {
          FormulaEvaluator area = pivotAreas.getEntry(i);
          ConditionalFormats evaluate = area.evaluate();
          if (evaluate != null && evaluate.anyRuleMatches(true))
          {
            new DocumentRecord(area).writeTo(out);

            // Each non-null rule in the stack gets a FieldRecord, an optional set list and a 1162
            // end; the stack ends with 1160 and the area with 1148, both only when the stack is
            // non-empty.
            if (area.stack != null && area.stack.size() != 0)
            {
              int size = area.stack.size();
              new BinaryRecord4(size).writeTo(out);
              for (int j = 0; j < area.stack.size(); ++j)
                if ((PivotAreaRule)area.stack.get(j) != null)
                {
                  PivotAreaRule f = (PivotAreaRule)area.stack.get(j);
                  new FieldRecord(f).writeTo(out);

                  if (f.comments != null && f.comments.size() > 0)
                  {
                    int setCount = f.comments.size();
                    new SpanRecord(setCount).writeTo(out);
                    byte[] setTag;
                    byte[] setTagCopy;
                    // Each set is a KeyWriter plus one PackedRecord per member, with loop updates
                    // taking types 1166 and 1168; the set list closes with 1164.
                    for (int k = 0; k < f.comments.size(); k = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 1166, setTagCopy, 1, out, setTag, 0, k, 1))
                    {
                      BitFlags3 set = (BitFlags3)f.comments.get(k);
                      new KeyWriter(set).writeTo(out);

                      ArrayList members = set.entries;
                      byte[] memberTag;
                      byte[] memberTagCopy;
                      for (int m = 0; m < members.size(); m = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 1168, memberTag, 1, out, memberTagCopy, 0, m, 1))
                      {
                        // Members must be non-null Integers; a null one throws on unboxing.
                        int v = (Integer)members.get(m);
                        new PackedRecord(v).writeTo(out);
                        memberTagCopy = memberTag = new byte[8];
                      }
                      setTag = setTagCopy = new byte[8];
                    }
                    byte[] tag;
                    byte[] tagCopy = tag = new byte[8];
                    out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 1164, tag) + 1);
                  }
                  byte[] tag;
                  byte[] tagCopy = tag = new byte[8];
                  out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 1162, tag) + 1);
                }
              byte[] stackEndTag;
              byte[] stackEndTagCopy = stackEndTag = new byte[8];
              out.write(stackEndTagCopy, 0, BinaryRecord.encodeLength(0, 1160, stackEndTag) + 1);
              byte[] areaEndTag;
              byte[] areaEndTagCopy = areaEndTag = new byte[8];
              out.write(areaEndTagCopy, 0, BinaryRecord.encodeLength(0, 1148, areaEndTag) + 1);
            }

          }
        }
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 1150, tag) + 1);
      }
    }

    byte[] viewEndTag;
    byte[] viewEndTagCopy = viewEndTag = new byte[8];
    out.write(viewEndTagCopy, 0, BinaryRecord.encodeLength(0, 1063, viewEndTag) + 1);
    byte[] blockEndTag;
    byte[] blockEndTagCopy = blockEndTag = new byte[8];
    out.write(blockEndTagCopy, 0, BinaryRecord.encodeLength(0, 36, blockEndTag) + 1);

    out = this.out;
    // Sort fields get a start record 35, a fixed 4-byte header, the prebuilt records and a 36 end;
    // nothing is written when the list is null or empty.
    ArrayList sortFields = sheet.sortFields;
    if (sortFields != null)
    {
      int count = sortFields.size();
      if (count > 0)
      {
        byte[] sortHeader = new byte[4];
        sortHeader[0] = 5;
        sortHeader[1] = 17;
        byte[] sortTag = new byte[8];
        android.support.v4.media.a_2.i(0, 35, sortTag, 4, sortTag, out, sortTag, 0);
        out.write(sortHeader, 0, 4);
        for (int j = 0; j < count; j++)
          ((BinaryRecord)sheet.sortFields.get(j)).writeTo(out);
        byte[] tag;
        byte[] tagCopy = tag = new byte[8];
        out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 36, tag) + 1);
      }
    }

    out = this.out;
    byte[] endTag;
    byte[] endTagCopy = endTag = new byte[8];
    // Closes the body opened by 313 after FieldWriter and ChartRecord.
    out.write(endTagCopy, 0, BinaryRecord.encodeLength(0, 315, endTag) + 1);
  }

  /**
   * Always writes a SpanRecord and a 298 end; only a 4-element range whose first and third values
   * are equal skips the extra record. Example: {3, 0, 3, 5} writes just the span and 298, while
   * {3, 0, 4, 5}, or any other length, also writes ExtraRangeRecord and 389.
   */
  public static void writeCellRange(ByteStream out, int[] range)
  {
    new SpanRecord(range).writeTo(out);
    if (range.length != 4 || range[2] - range[0] != 0)
    {
      new ExtraRangeRecord(range).writeTo(out);
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 389, tag) + 1);
    }
    byte[] tag;
    byte[] tagCopy = tag = new byte[8];
    out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 298, tag) + 1);
  }

  /**
   * Writes the rule as a Layoutable. When it has comment sets, a ChartRecord follows, then each
   * set as an ItemRecord with one IndexRecord per entry, and a 250 end. The rule always ends with
   * 248.
   */
  public static void writeFormula(PivotAreaRule span, ByteStream out)
  {
    new Layoutable(span).writeTo(out);
    ArrayList comments = span.comments;
    if (comments != null && comments.size() > 0)
    {
      new ChartRecord(span).writeTo(out);
      byte[] setTag;
      byte[] setTagCopy;
      for (int i = 0; i < span.comments.size(); i = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 252, setTagCopy, 1, out, setTag, 0, i, 1))
      {
        BitFlags3 set = (BitFlags3)span.comments.get(i);
        new ItemRecord(set).writeTo(out);
        ArrayList entries = set.entries;
        byte[] entryTag;
        byte[] entryTagCopy;
        for (int j = 0; j < entries.size(); j = androidx.fragment.app.o_2.writeEmptyRecordAndStep(0, 383, entryTagCopy, 1, out, entryTag, 0, j, 1))
        {
          // Entries must be Integers; a null entry throws on intValue.
          new IndexRecord(((Integer)entries.get(j)).intValue()).writeTo(out);
          entryTag = entryTagCopy = new byte[8];
        }
        setTag = setTagCopy = new byte[8];
      }
      byte[] tag;
      byte[] tagCopy = tag = new byte[8];
      out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 250, tag) + 1);
    }
    byte[] tag;
    byte[] tagCopy = tag = new byte[8];
    out.write(tagCopy, 0, BinaryRecord.encodeLength(0, 248, tag) + 1);
  }

  /**
   * Stores the table and series index; nothing is written until writeRecords is called.
   */
  public PivotTableWriter(PivotTable2 view, int seriesIndex)
  {
    sheet = view;
    this.seriesIndex = seriesIndex;
  }
}
