/*
 * Reads pivot cache records from a BiffStream into the rows of a PivotCacheValues. readValues
 * dispatches on each record type: 200 starts a row and fills its indexed fields, 201, 202, 205,
 * 206 and 207 fill the next non-indexed field, 10 ends the read, and other types are skipped by
 * their length. readBlock loads each payload into data, with its length in columnCount, for
 * readDate and readString to decode, so it must run before either of them.
 */
package app.shape;

import app.util.ListUtil;
import app.chart.PivotCacheValues;
import app.util.DocUtils;
import app.util.TextUtil;
import java.util.ArrayList;

public final class PivotCacheReader
{
  public int rowCount;
  public int columnCount;
  public byte[] data;
  public ImageStreamBase reader;
  public BiffStream input;
  public Worksheet2 decoder;
  public BiffWorkbookReader table;
  public int offset = 0;
  public int limit = 0;
  public byte[] header = new byte[2];

  /**
   * Year and month are unsigned shorts at bytes 0 and 2; day, hour, minute and second are single
   * bytes 4 to 7. A zero day gives TextUtil.toDate(0.0, false) instead.
   */
  public final DateValue readDate()
  {
    int year = DocUtils.readUnsignedShort(0, this.data) & 0xFFFF;
    int month = DocUtils.readUnsignedShort(2, this.data) & 0xFFFF;
    int day = this.data[4];
    DateValue date = new DateValue(1900, 1, 1);
    if (day == 0)
    {
      date = TextUtil.toDate(0.0D, false);
    }
    else
    {
      int hour = this.data[5];
      int minute = this.data[6];
      int second = this.data[7];
      if (year > 9999)
        year = 9999;
      int clampedDay;
      switch (month)
      {
      case 1:
      case 3:
      case 5:
      case 7:
      case 8:
      case 10:
      case 12:
        clampedDay = (day & 0xFF) > 31 ? 31 : day & 0xFF;
        break;
      // Leap rule example: 2000 is a leap year, so day 30 becomes 29; 1900 divides by 100 but not
      // by 400, so it gets 28.
      case 2:
        boolean leapYear = false;
        if (year % 4 == 0)
        {
          if (year % 100 == 0)
            leapYear = year % 400 == 0 ? true : false;
          else
            leapYear = true;
        }
        else
          leapYear = year % 400 == 0 ? true : false;
        if (leapYear)
          clampedDay = (day & 0xFF) > 29 ? 29 : day & 0xFF;
        else
          clampedDay = (day & 0xFF) > 28 ? 28 : day & 0xFF;
        break;
      case 4:
      case 6:
      case 9:
      case 11:
        clampedDay = (day & 0xFF) > 30 ? 30 : day & 0xFF;
        break;
      default:
        clampedDay = day & 0xFF;
      }
      // The month is capped only after the day switch, so a month above 12 takes the default
      // branch and keeps its raw day.
      if (month > 12)
        month = 12;
      if ((hour & 0xFF) > 23)
        hour = 23;
      if ((minute & 0xFF) > 59)
        minute = 59;
      if ((second & 0xFF) > 59)
        second = 59;
      date = new DateValue(year, month, clampedDay, hour, minute, second);
    }
    return date;
  }


  public final String readString()
  {
    int length = DocUtils.readUnsignedShort(0, this.data);
    if ((length & 0xFFFF) == 65535)
      return null;
    // Caps the length to what the block holds: its size minus the 2-byte count, minus a flag byte
    // from version 8 on, halved when that flag byte is nonzero. Example: a 12-byte block in
    // version 8 with a nonzero flag allows (12 - 2 - 1) / 2 = 4.
    int available = ((this.columnCount & 0xFFFF) - 2);
    if (this.table.version >= 8)
    {
      available--;
      if (this.data[2] != 0)
        available /= 2;
    }
    if ((length & 0xFFFF) > available)
      length = available;
    int[] position = this.table.cursor;
    position[0] = 2;
    return this.table.readFixedString(this.data, position, length & 0xFFFF);
  }

  public final void readValues()
  {
    ImageStreamBase stream;
    PivotCacheValues values = new PivotCacheValues(stream = this.reader);
    stream.renderState = values;
    values.init(this.offset, this.limit);
    int indexedCount = values.size();
    boolean[] indexed = values.indexed;
    boolean[] wideIndex = values.wideIndex;
    Object[] row = null;
    records:
    while (true)
    {
      // Both indexes restart at 0 for each row, since every 200 record continues the outer loop.
      int dataIndex = 0;
      int column = 0;
      while (true)
      {
        BiffStream in = this.input;
        if (in.atEnd)
          return;
        int type = in.readShort(this.header);
        // rowCount holds the record type so the value switch below can test it after readBlock.
        this.rowCount = type;
        if (type == 10)
          break;
        boolean flag = true;
        switch (type)
        {
        case 200:
        {
          // Each row gets limit slots; value records read before the first 200 record have no row
          // and are consumed but dropped.
          row = new Object[this.limit];
          ListUtil.add(row, values.rows);
          readBlock();
          // One byte per indexed field: each byte goes to the next indexed slot. Example: indexed
          // {true, false, true} and a 2-byte block fill slots 0 and 2.
          if ((this.columnCount & 0xFFFF) == indexedCount)
          {
            int target = 0;
            while (dataIndex < (this.columnCount & 0xFFFF))
            {
              for (; (target < this.limit) && (!indexed[target]); target++) {}
              int next = target + 1;
              row[target] = this.data[dataIndex] & 0xFF;
              dataIndex++;
              target = next;
            }
            continue records;
          }
          // Otherwise a slot marked in wideIndex takes an unsigned 2-byte value and other slots
          // one byte; reading stops once the slot passes the end of wideIndex.
          int target = 0;
          for (; dataIndex < (this.columnCount & 0xFFFF); dataIndex++)
          {
            for (; (target < this.limit) && (!indexed[target]); target++) {}
            if (target >= wideIndex.length)
              break;
            int next;
            if (wideIndex[target])
            {
              next = target + 1;
              row[target] = DocUtils.readUnsignedShort(dataIndex, this.data) & 0xFFFF;
              dataIndex++;
            }
            else
            {
              next = target + 1;
              row[target] = this.data[dataIndex] & 0xFF;
            }
            target = next;
          }
          continue records;
        }
        case 201:
        case 202:
          break;
        default:
          switch (type)
          {
          case 205:
          case 206:
          case 207:
            break;
          default:
            BiffStream skipStream = this.input;
            if (!skipStream.atEnd)
            {
              int length = this.columnCount = skipStream.readShort(this.header);
              this.input.skip(length & 0xFFFF);
            }
            continue;
          }
          break;
        }
        // Value records fill the next slot not marked indexed.
        for (; (column < this.limit) && (indexed[column]); column++) {}
        readBlock();
        if ((row != null) && (column < row.length))
        {
          int next;
          switch (this.rowCount)
          {
          case 201:
            next = column + 1;
            row[column] = DocUtils.bytesToDouble(0, this.data);
            break;
          case 202:
            next = column + 1;
            if (this.data[0] == 0)
              flag = false;
            row[column] = flag;
            break;
          case 205:
            row[column] = readString();
            column++;
            continue;
          case 206:
            next = column + 1;
            row[column] = readDate();
            break;
          case 207:
            next = column + 1;
            row[column] = null;
            break;
          default:
            continue;
          }
          column = next;
        }
      }
      // Type 10 ends the cache; 2 more bytes are skipped before returning.
      this.input.skip(2);
      return;
    }
  }

  /**
   * A zero length leaves data holding the previous record's bytes, which readDate or readString
   * would then decode.
   */
  public final void readBlock()
  {
    int length = this.input.readShort(this.header);
    this.columnCount = length;
    if ((length & 0xFFFF) != 0)
    {
      this.data = new byte[length];
      this.input.readFully(this.data);
    }
  }

  /** The pivot cache whose records are read. */
  public CellRecord cache;
}
