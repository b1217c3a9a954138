package app.shape;

import app.util.ListUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;

/**
 * List of hyperlinks in insertion order; addHyperlink returns the position of the entry it
 * appends.
 */
public final class HyperlinkTable extends RecordList2<HyperlinkInfo>
{
  /**
   * The owner of this table; {@link #getWorksheet()} returns it when it is a {@link Worksheet2}.
   */
  public Object owner;
  
  /**
   * With 0, removing a hyperlink also clears it from the cells of the owning worksheet.
   */
  public final int type;

  /**
   * Creates a new instance of {@link HyperlinkTable}.
   *
   * @param type  selects how {@link #removeAt(int)} behaves.
   * @param owner the owner of the table, usually a {@link Worksheet2}.
   */
  public HyperlinkTable(int type, Object owner)
  {
    this.type = type;
    this.owner = owner;
  }

  /**
   * Gets the {@link Worksheet2} which this hyperlink table belongs to. May be {@code null}.
   */
  public final Worksheet2 getWorksheet()
  {
    return owner instanceof Worksheet2 ? (Worksheet2) owner : null;
  }

  /**
   * Adds a {@link HyperlinkInfo} to the end of this sheet's hyperlinks list.
   */
  public final void attach(HyperlinkInfo hi)
  {
    ListUtil.add(hi, items);
    items.size();
  }

  /**
   * Appends a URL to this sheet's hyperlinks.
   */
  public final void addUrlHyperlink(String url, int row, int column)
  {
    // The 65530 limit is checked only here; addHyperlink and readHyperlink append without it.
    if (getCount() >= 0xFFFA)
      throw new SheetStateException(10, "The count of Hyperlinks cannot be larger than 65530.");

    // Option 3 writes the URL into the leading cell when its value type is 0 and also applies the
    // hyperlink to that cell.
    addHyperlink(row, column, 1, 1, url, true, 3);
  }

  /**
   * Adds a {@link HyperlinkInfo} to this hyperlink table by bean properties.
   *
   * @param targetRow
   * @param targetColumn
   * @param rowSpan
   * @param columnSpan
   * @param target the hyperlink's target string. may be an url, an e-mail, a document or whatever.
   * @param checkTarget indicates whether to let the hyperlink check and parse it's target and location.
   * @param calculationOption 0 leaves the cells alone; otherwise 2 skips updating the leading cell's text
   *                          and 1 skips applying the hyperlink to it.
   *
   * @return the new hyperlink's index.
   */
  public final int addHyperlink(int targetRow, int targetColumn, int rowSpan, int columnSpan, String target,
                                boolean checkTarget, int calculationOption)
  {
    // Spans count the first cell, so row 5 with a span of 3 ends on row 7. The range is checked
    // before anything is created.
    int lastRow = targetRow + rowSpan - 1, lastCol = targetColumn + columnSpan - 1;
    CoordinateChecker.check(targetRow, targetColumn, lastRow, lastCol);

    var cellRef = CellArea.create(targetRow, targetColumn, lastRow, lastCol);
    var hyperlinkInfo = new HyperlinkInfo(this, cellRef); // a new hyperlink
    {
      hyperlinkInfo.setTarget(target, checkTarget);
      hyperlinkInfo.displayText = target; //set the initial visible text

      // Cells are touched only with a nonzero option and a Worksheet2 owner; readHyperlink passes
      // 0, so loading never changes cell contents.
      if (calculationOption != 0) {
        HyperlinkTable table = hyperlinkInfo.owner;
        Worksheet2 ws = table == null ? null : table.getWorksheet();
        if (ws != null) {
          Worksheet4 brd = ws.cellData;
          {
            var area = hyperlinkInfo.cellRef;
            Cell7 leadingCell = brd.getCell(area.startRow, area.startColumn, false);
            if (calculationOption != 2) {
              CellValue2 v = leadingCell.value;
              // Value types other than 0 and 4 leave the display text as the target.
              switch (v.valueType) {

                case 0:
                  leadingCell.setValue(target);
                  hyperlinkInfo.displayText = target;
                  break;

                case 4: // takes the cell's original content as the visible text
                  hyperlinkInfo.displayText = ((IntHolder2) (v.value)).text;
              }
            }
            if (calculationOption != 1) 
              HyperlinkInfo.applyHyperlink(leadingCell);
          } //get leadingCell
        } //ws != null
        else
          hyperlinkInfo.displayText = target;
      } //calculationOption != 0
      ListUtil.add(hyperlinkInfo, items);
      return items.size() - 1; //the new hyperlink's index
    } //hyperlink
  }

  /**
   * Reads the serialized binary data of a hyperlink record and adds the hyperlink it describes.
   *
   * @param data the record's data.
   */
  public final void readHyperlink(byte[] data)
  {
    // Rows are 16-bit values at offsets 0 and 2, columns are the low bytes at 4 and 6, the flags
    // sit at 28 to 31, and the variable part starts at 32.
    int rowFirst = DocUtils.readUnsignedShort(0, data) & 0xFFFF;
    int rowLast = 0xFFFF & DocUtils.readUnsignedShort(2, data);
    int columnFirst = data[4] & 0xFF; //takes low byte; less significant
    int columnLast = data[6] & 0xFF; //takes low byte; less significant
    int t1, t2;

    {
      // Ordered so that the spans passed to addHyperlink are always at least 1.
      if (columnLast < columnFirst) {
        t1 = columnLast;
        columnLast = columnFirst;
        columnFirst = t1;
      }

      if (rowLast < rowFirst) {
        t1 = rowLast;
        rowLast = rowFirst;
        rowFirst = t1;
      }
    }

    int index = 32;

    String description = null;
    String targetTip = "";
    {
      byte[] flags = new byte[4];
      System.arraycopy(data, 28, flags, 0, 4);

      if ((flags[0] & 0xFF & 0x10) != 0) {
        t1 = DocUtils.readIntLE(data, 32);
        // The count includes a terminator that is not decoded: 5 characters give 8 bytes, two per
        // character.
        t2 = boundedLength(data, 36, 2L * t1 - 2);
        description = CharsetCodec.unicode().decode(36, t2, data);
        // Moves past the decoded bytes and the two terminator bytes.
        index = t2 + 2 + 36;
      }

      if ((flags[0] & 0xFF & 0x80) != 0) {
        t1 = DocUtils.readIntLE(data, index);
        index = androidx.appcompat.widget.e_2.sum(t1, 4, t1, index);
      }

      if ((flags[0] & 0xFF & 0x01) != 0) {
        final boolean isUnicodeLiteral = (flags[1] & 0xFF & 0x01) != 0;
        boolean fileMoniker = false;

        if (!isUnicodeLiteral) {
          if (index >= 0 && index + 1 < data.length && data[index] == 0x03 && data[index + 1] == 0x03) {
            //matched the file moniker
            index += 16;

            // the count of ..\ units at the beginning of the file name
            short ups = DocUtils.readShortLE(index, data);
            // the count of 8-bit characters that follow
            int shlen = DocUtils.readIntLE(data, index += 2);
            index += 4;
            shlen = boundedLength(data, index, shlen);

            // The length includes a trailing terminator, so a length of 1 or less yields no text.
            if (shlen > 1)
              targetTip = CharsetCodec.forCodePage(1252).decode(index, shlen - 1, data);
            else
              targetTip = null;

            if (ups > 0) {
              StringBuilder sb = new StringBuilder();

              for (int i = 0; i < ups; i++)
                sb.append("..\\");

              targetTip = StringUtil2.asString(sb) + (targetTip == null ? "" : targetTip);
            }

            index = shlen + 24 + index;
            shlen = boundedLength(data, index + 4, DocUtils.readIntLE(data, index));

            if (shlen != 0) {
              int bl = boundedLength(data, 2 + 4 + 4 + index, DocUtils.readIntLE(data, index + 4));
              targetTip = CharsetCodec.unicode().decode(2 + 4 + 4 + index, bl, data);
            }

            index += 4 + shlen;
            fileMoniker = true;
          }
          else
            index += 16;
        }

        if (!fileMoniker) {
          t1 = DocUtils.readIntLE(data, index);
          index += 4;
          //makes sure we not are exceeding the length of data
          t2 = boundedLength(data, index, isUnicodeLiteral ? 2L * t1 - 2 : t1 - 2L);

          targetTip = CharsetCodec.unicode().decode(index, t2, data);
          t1 = targetTip.indexOf(0);

          if (t1 != -1) {
            //drops everything from the first nul on
            targetTip = targetTip.substring(0, 0 + t1); //may be ""
          }
          index += 2 + t2;
        }

        if ((flags[0] & 0xFF & 8) != 0) {
          t1 = DocUtils.readIntLE(data, index);

          if (com.itextpdf.text.pdf.a_2.c(t1, 2, 4, index) <= data.length) {
            t2 = index + 4;
            targetTip = androidx.activity.m_2.e(targetTip, "#", CharsetCodec.unicode().decode(t2, boundedLength(data, t2, 2L * (t1 - 1)), data));
          }

        }
      } else if (index < data.length) {
        // Without bit 0x01, a single length-prefixed string is read as the target, but only if
        // bytes remain.
        t1 = DocUtils.readIntLE(data, index);
        index += 4;
        targetTip = CharsetCodec.unicode().decode(index, boundedLength(data, index, 2L * t1 - 2), data);
      }

    }

    // checkTarget is false, so the target is stored as read. Option 0 leaves every cell unchanged.
    var hl = this.addHyperlink(rowFirst, columnFirst, rowLast - rowFirst + 1, columnLast - columnFirst + 1, targetTip, false, 0);
    // The description replaces the display text only when it is non-empty.
    if (!StringUtil.isEmpty(description))
      this.getHyperlink(hl).displayText = description;
  }

  /**
   * Limits a length read from a record to the bytes available from the given offset.
   */
  private static int boundedLength(byte[] data, int offset, long length)
  {
    // A negative or out-of-range offset, or a length of zero or less, gives 0. The length is a
    // long so that 2 * count cannot overflow.
    if (offset < 0 || offset >= data.length || length <= 0)
      return 0;
    // Clamped to the remaining bytes: with 100 bytes, offset 90 and length 40 give 10.
    return (int) Math.min(length, (long) data.length - offset);
  }

  public final HyperlinkInfo getHyperlink(int index)
  {
    return (HyperlinkInfo) items.get(index);
  }

  public final CellRangeResolver getItem(int index)
  {
    return (CellRangeResolver) items.get(index);
  }

  @Override
  public final void removeAt(int index)
  {
    switch (type) {
      case 0: { //removes the matched hyperlink and clears it from the cells it covered
        // Taken before removal, because its area is still needed to clear the cells.
        var hi = (HyperlinkInfo) this.items.get(index);
        this.items.remove(index);
        
        Worksheet2 ws = getWorksheet();
        if (ws != null) {
          var cr = hi.cellRef;
          {
            // Rows and cells are not created; only cells that already exist lose the hyperlink.
            RowSet brd = ws.cellData.sheetData;
            TableRow row;
            for (int cy = cr.startRow, cx; cy <= cr.endRow; cy++) {
              row = brd.findRow(cy, true, false, false);
              if (row != null) {
                for (cx = cr.startColumn; cx <= cr.endColumn; cx++) {
                  var cell = row.getCellNoCreate(cx);
                  if (cell != null)
                    cell.setHyperlink(null);
                }
              }
            }
          }
        }
        break;
      }
      
      // Other types only remove the entry from the list and leave the cells alone.
      default:
        super.removeAt(index);
    }
  }

  /** The number of hyperlinks (count under the name Workbook3's split-font pass uses). */
  public final int getRowCount()
  {
    return count();
  }
}
