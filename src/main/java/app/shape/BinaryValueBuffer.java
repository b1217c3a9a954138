/*
 * Keeps a sequence of typed cell values, keyed by column, in one growable byte array, and reads,
 * searches, appends and overwrites them in place. The array starts with a four-byte little-endian
 * count of the bytes after it, then the id, then a two-byte column at offset 8. Entries begin at
 * offset 10. Each entry starts with a header byte: its low three bits give the type (1 double, 2
 * string, 3 level, 4 boolean), bit 8 says a two-byte column follows, and the high nibble holds a
 * level index or a boolean flag. Without bit 8, the column is one past the previous entry's. Every
 * write goes through resizeAt, which keeps the count in step.
 */
package app.shape;

import app.util.DocUtils;
import app.office.util.OfficeMathUtil;
import android.support.v4.media.b_2;
import androidx.appcompat.widget.e_2;

public final class BinaryValueBuffer
{
  /**
   * resizeAt may replace this with a larger or smaller array, so no reference to it should be kept
   * across writes.
   */
  public byte[] buffer;

  /**
   * @param id   identifier stored in the header
   */
  public BinaryValueBuffer(int id)
  {
    buffer = new byte[80];
    // A count of 6 covers the id and the column slot, so getEnd returns 10 and the entry area
    // starts empty.
    buffer[0] = 6;

    // ID
    System.arraycopy(DocUtils.intToBytes(id), 0, buffer, 4, 4);
  }

  public final int getLength()
  {
    // Reads the little-endian int at offset 4, where the constructor writes the id.
    return DocUtils.readIntLE(buffer, 4);
  }

  public final int getEnd()
  {
    // The count at offset 0 excludes its own four bytes, so adding 4 gives the offset just past
    // the last entry.
    return DocUtils.readIntLE(buffer, 0) + 4;
  }

  /**
   * Maps a level value to the 1 to 6 index kept in an entry's high nibble. Any other value, 0
   * included, gives 0. readValue maps the index back, so 15 is stored as 2 and read as 15.
   */
  public static byte toLevelIndex(byte level)
  {
    switch (level)
    {
      case 7: return 1;
      case 15: return 2;
      case 23: return 3;
      case 29: return 4;
      case 36: return 5;
      case 42: return 6;
    }
    return 0;
  }

  /**
   * Decodes the entry whose header is at pos, with start just past the header and any column
   * bytes, and returns the offset after its payload. Types 3 and 4 keep everything in the header,
   * so start comes back unchanged. Other types yield valueType 0 and a null value.
   */
  public final int readValue(int pos, int start, CellValue2 cell)
  {
    switch (buffer[pos] & 255 & 7)
    {
      case 1:  // Double
        cell.valueType = 1;
        cell.value = DocUtils.bytesToDouble(start, buffer);
        start += 8;
        break;
      case 2:  // String
      {
        cell.valueType = 4;
        String s;
        // A string payload is a two-byte character count, a one-byte width flag, then the
        // characters.
        int length = DocUtils.readUnsignedShort(start, buffer) & 65535;
        start += 2;
        if (length == 0)
        {
          s = "";
          // An empty string still carries its flag byte, so it takes three bytes in all.
          start++;
        }
        else
        {
          int text_start = start + 1;
          if (buffer[start] == 0)
          {
            // one byte per character: widen to two bytes per character
            byte[] semi = new byte[length << 1];
            for (int i = 0; i < length; i++)
              semi[i * 2] = buffer[text_start + i];
            s = CharsetCodec.unicode().decode(0, length * 2, semi);
          }
          else
          {
            // Any nonzero flag means two bytes per character, so length becomes a byte count: 5
            // characters span 10 bytes.
            length <<= 1;
            s = CharsetCodec.unicode().decode(text_start, length, buffer);
          }
          start = text_start + length;
        }
        cell.value = s;
        break;
      }
      case 3:
      {
        cell.valueType = 3;
        // Index 6 and any higher nibble value decode as 42.
        byte d = (byte) (((buffer[pos] & 255) & 240) >> 4);
        byte level;

        switch (d)
        {
          case 0: level = 0; break;
          case 1: level = 7; break;
          case 2: level = 15; break;
          case 3: level = 23; break;
          case 4: level = 29; break;
          case 5: level = 36; break;
          default: level = 42; break;
        }
        cell.value = level;
        break;
      }
      case 4:  // Boolean
      {
        cell.valueType = 2;
        // Any bit of the high nibble reads as true; the writers here set only 16.
        cell.value = (((buffer[pos] & 255) & 240) != 0);
        break;
      }
      default:
        cell.valueType = 0;
        cell.value = null;
    }
    return start;
  }

  /**
   * Moves cell.code to the entry's column, either by reading the two column bytes or by adding one
   * to the previous column. Calls must therefore walk entries in order, with cell.code at -1
   * before the first. Returns the offset of the next entry.
   */
  public final int readAt(int pos, CellValue2 cell)
  {
    int i;
    if ((buffer[pos] & 255 & 8) != 0)
    {
      cell.code = DocUtils.readShortLE(pos + 1, buffer);
      i = pos + 3;
    }
    else
    {
      cell.code += 1;
      i = pos + 1;
    }
    return readValue(pos, i, cell);
  }

  /**
   * Searches the entry for the column of the specified cell.
   *
   * @param cell   a cell whose column is looked up; its column is updated
   *               to the column reached by the search
   * @param index  position to start at; a negative value starts at the
   *               first entry
   * @param coordinate  column of the entry at index
   * @param create  if true, entries of an unknown type are skipped
   * @param next_nearest   if true, returns the nearest preceding entry
   *               instead of the exact one
   * @return position of the entry found, or -1
   */
  public final int findEntry(CellValue2 cell, int index, short coordinate,
                        boolean create, boolean next_nearest)
  {
    int pos, coord;

    if (index < 0)
    {
      // Coord -1 makes an implied first column come out as 0.
      pos = 10;
      coord = -1;
    }
    else
    {
      pos = index;
      // Coord is set one below coordinate so that an implied column at index resolves to
      // coordinate.
      coord = (short) (coordinate - 1);
    }
    int end = getEnd();
    int last_coord = -1;
    int last_pos = -1;
    int next;
    for (; pos < end; pos = next)
    {
      next = pos + 1;
      if ((buffer[pos] & 255 & 8) != 0)  // if we have <column>
      {
        coord = DocUtils.readShortLE(next, buffer);
        // A jump past the target ends a next_nearest search at the previous entry. With no such
        // entry, -1 is returned and cell.code becomes -1.
        if (next_nearest && coord > cell.code)
        {
          cell.code = (short) last_coord;
          return last_pos;
        }
        next += 2;
      }
      else  // implied <column>
        coord = (short) (coord + 1);

      // Columns ascend, so passing the target means it is absent. Example: for columns 0, 1, 5 and
      // a target of 3, a plain search returns the column-5 entry and sets cell.code to 5, while
      // next_nearest returns the column-1 entry and sets 1.
      if (coord > cell.code)
      {
        if (next_nearest)
        {
          cell.code = (short) last_coord;
          return last_pos;
        }
        cell.code = (short) coord;
        return pos;
      }

      switch (buffer[pos] & 255 & 7)  // 7 = bit mask for data type
      {
        case 1:  // Double
          if (coord == cell.code)
            return pos;
          next += 8;
          break;
        case 2:  // String
          if (coord == cell.code)
            return pos;
          // Skips two length bytes and the flag byte, plus length bytes when the flag is 0, or
          // twice that otherwise.
          int length = DocUtils.readUnsignedShort(next, buffer) & 65535;
          if (length == 0)
            next += 3;
          else if (this.buffer[2 + next] == 0)
            next += 3 + length;
          else
            next += 3 + (length << 1);
          break;
        case 3:
        case 4:  // Bool
          if (coord == cell.code)
            return pos;
          break;
        default:  // unknown format
          // continue moves to next without comparing the column or recording this entry as the
          // last one for next_nearest.
          if (create)
            continue;
          if (coord == cell.code)
            return pos;
          break;
      }
      if (next_nearest)
      {
        last_coord = coord;
        last_pos = pos;
      }
    }
    if (next_nearest)
    {
      cell.code = (short) last_coord;
      return last_pos;
    }
    // cell.code becomes one past the last column seen, and -1 reports that nothing matched.
    cell.code = (short) (coord + 1);
    return -1;
  }

  /**
   * Appends at the end an entry for column, copying its payload from other_buffer at value_pos.
   * last_value_pos is the column of the current last entry, and the new column is stored
   * explicitly unless it is exactly one more.
   */
  public final void copyValue(int last_value_pos, int column, int type,
                         int value_pos, byte[] other_buffer)
  {
    // The header takes one byte, or three when the column must be stored.
    int ss = column - (last_value_pos + 1) != 0 ? 3 : 1;
    switch (type)
    {
      case 2:
        int strl = DocUtils.readUnsignedShort(value_pos, other_buffer) & 65535;
        if (other_buffer[2 + value_pos] == 0)
          ss += 3 + strl;
        else
          ss = e_2.sum(strl, 3, strl, ss);
        break;
      case 1:
        ss += 8;
        break;
    }
    int pos = getEnd();
    // This grows the data at its end without replacing anything, and may swap the array before the
    // entry is written.
    resizeAt(pos, 0, ss);
    int check = type | 0;
    buffer[pos] = (byte)check;
    int sk = 1;
    if (column - (last_value_pos + 1) != 0)
    {
      int head = buffer[pos];
      head |= 8;
      buffer[pos] = (byte)head;
      System.arraycopy(DocUtils.intToBytes(column), 0, buffer, 1 + pos, 2);
      // The explicit column is also copied into the column slot at offset 8.
      System.arraycopy(DocUtils.intToBytes(column), 0, buffer, 8, 2);
      sk += 2;
    }
    else if (column != 0)
    {
      // For an implied nonzero column, the two-byte value at offset 8 is incremented with a carry
      // out of its low byte: 0x00FF becomes 0x0100.
      if ((buffer[8] & 255) == 255)
      {
        buffer[8] = 0;
        buffer[9]++;
      }
      else
        buffer[8]++;
    }
    switch (type)
    {
      case 1:
        System.arraycopy(other_buffer, value_pos, buffer, pos + sk, 8);
        break;
      case 2:
        int e_strl = DocUtils.readUnsignedShort(value_pos, other_buffer) & 65535;
        int e_bytes;
        // Copies the count, flag and characters together: 3 + strl bytes for one-byte text, or 3 +
        // 2·strl otherwise.
        if (other_buffer[2 + value_pos] == 0)
          e_bytes = e_strl + 3;
        else
          e_bytes = e_strl + (e_strl + 3);
        System.arraycopy(other_buffer, value_pos, buffer, pos + sk, e_bytes);
        break;
      case 3:
        // The source byte is a level value and becomes the index kept in the high nibble.
        buffer[pos] |= (byte) ((toLevelIndex(other_buffer[value_pos]) & 255) << 4);
        break;
      case 4:
        // Only a source byte of exactly 1 sets the true bit.
        if (other_buffer[value_pos] == 1)
          buffer[pos] |= 16;
        break;
    }
  }

  /**
   * Sets column row to type and value. An entry already at that column is overwritten; otherwise a
   * new entry goes in at its ordered place. A first pass finds the position and whether the column
   * can stay implied. The old and new entry sizes then go to resizeAt before the header and
   * payload are written.
   */
  public final void writeValue(int row, int type, Object value)
  {
    int end = getEnd();
    // p_ ends as the write offset and v_p_ as whether the column can be left implied.
    int[] p_ = {end};
    boolean[] v_p_ = {false};
    boolean found = false;
    int prev = -1;
    int pos = 10;

    while (true)
    {
      if (pos >= end)
      {
        // At the end, the column is implied only if it follows the last one: after column 4, a row
        // of 5 is implied and 7 is explicit.
        v_p_[0] = row - prev == 1;
        break;
      }
      int coord;
      int pos_inc;
      if ((buffer[pos] & 255 & 8) != 0)
      {
        coord = DocUtils.readShortLE(1 + pos, buffer);
        pos_inc = 3;
      }
      else
      {
        coord = prev + 1;
        pos_inc = 1;
      }
      switch (buffer[pos] & 255 & 7)
      {
        case 2:
          int str_len = DocUtils.readUnsignedShort(pos + pos_inc, buffer) & 65535;
          // Only a flag of exactly 1 doubles the byte count here.
          if (buffer[2 + (pos + pos_inc)] == 1)
            str_len *= 2;
          pos_inc += str_len + 3;
          break;
        case 1:
          pos_inc += 8;
          break;
      }
      if (coord == row)
      {
        p_[0] = pos;
        // An overwrite keeps the entry's column form, so a following implied column still adds up.
        v_p_[0] = (buffer[pos] & 255 & 8) == 0;
        found = true;
        break;
      }
      if (coord > row)
      {
        p_[0] = pos;
        // Every earlier column is below row, so for a non-negative row the gap is at least two.
        // The new entry must store its column, and the following entry already stores its own.
        v_p_[0] = coord - prev == 1;
        break;
      }
      pos += pos_inc;
      prev = coord;
    }
    int old_pos_inc = 0;
    // old_pos_inc spans the whole existing entry so resizeAt replaces it. For a new column it
    // stays 0, and row is written to the slot at offset 8 instead.
    if (found)
    {
      old_pos_inc = 1;  // add for the 1-byte header
      if ((buffer[p_[0]] & 255 & 8) != 0)  // if we have <column>
        old_pos_inc += 2;
      switch (buffer[p_[0]] & 255 & 7)
      {
        case 2:
          int old_str_len = DocUtils.readUnsignedShort(old_pos_inc+  p_[0], buffer) & 65535;
          if (buffer[2 + (p_[0] + old_pos_inc)] == 1)
            old_str_len *= 2;
          old_pos_inc += old_str_len + 3;
          break;
        case 1:
          old_pos_inc += 8;
          break;
      }
    }
    else
      System.arraycopy(DocUtils.intToBytes(row), 0, buffer, 8, 2);

    // The new size is the header, two column bytes when explicit, and the payload. Types 3 and 4
    // need only the header.
    int new_pos_inc = 1;  // add for the 1-byte header
    if (!v_p_[0])
      new_pos_inc += 2;
    switch (type)
    {
      case 1:  // Double
        new_pos_inc += 8;
        break;
      case 2:  // String
        byte[] raw = OfficeMathUtil.encodeString((String)value);
        new_pos_inc += 3;
        // A null encoding reserves only the count and flag bytes.
        if (raw != null)
          new_pos_inc += raw.length;
        break;
    }
    // After this call, buffer may be a different array.
    resizeAt(p_[0], old_pos_inc, new_pos_inc);

    // Writing the bare type clears the column bit and the high nibble, which are set again below
    // as needed.
    buffer[p_[0]] = (byte) type;
    int sk = 1;
    if ( !v_p_[0] )
    {
      buffer[p_[0]] = (byte) (buffer[p_[0]] | 8);
      System.arraycopy(DocUtils.intToBytes(row), 0, buffer, sk + p_[0], 2);
      sk += 2;
    }
    switch (type)
    {
      case 3:
        buffer[p_[0]] &= 15;  // reset to prepare for |
        buffer[p_[0]] |= (byte) ((toLevelIndex((Byte)value) & 255) << 4);
        break;
      case 2:  // String
      {
        String s = (String)value;
        byte[] b = DocUtils.intToBytes(s.length());
        int push = b_2.d(p_[0], sk, b, 0, buffer, 2, sk, 2);
        byte[] raw = OfficeMathUtil.encodeString(s);
        if (raw != null)
        {
          // Comparing the byte count with the character count decides the width flag that readers
          // use to size the payload.
          if (raw.length != s.length())
          {
            // flag two bytes per character
            buffer[p_[0]+push] = 1;
          }
          else
            buffer[p_[0]+push] = 0;
          System.arraycopy(raw, 0, buffer, p_[0]+push + 1, raw.length);
        }
        break;
      }
      case 4:  // boolean
      {
        Boolean b = (Boolean)value;
        if (b)
          buffer[p_[0]] |= 16;
        else
          buffer[p_[0]] &= 15;
        break;
      }
      case 1:  // Double
        System.arraycopy(DocUtils.doubleToBytes((Double)value), 0, buffer, sk + p_[0], 8);
        break;
    }
  }

  /**
   * Resizes the replace_length bytes at change_pos to bytes_to_insert bytes, moving the tail and
   * updating the count. The caller fills the region. The array doubles when it is too small, or
   * takes the exact size if doubling is not enough, and halves when the data is over 80 bytes but
   * under a third of it. Example: an 80-byte array ending at 78 that gains 11 bytes becomes 160
   * bytes long.
   */
  public final void resizeAt(int change_pos, int replace_length, int bytes_to_insert)
  {
    // first and foremost, update the size header at the begin
    int l_diff = -replace_length + bytes_to_insert;
    if (l_diff == 0)
      return;
    int last = getEnd();
    int new_last = l_diff + last;

    System.arraycopy(DocUtils.intToBytes(new_last - 4), 0, this.buffer, 0, 4);

    int last_1 = replace_length + change_pos;
    if ((new_last) > buffer.length)
    {
      byte[] new_buffer = new byte[ (new_last) < buffer.length * 2
                                    ? (buffer.length * 2) : new_last];
      // Only the bytes before change_pos and the tail are copied, so the region stays zero in a
      // fresh array.
      System.arraycopy(this.buffer, 0, new_buffer, 0, change_pos);
      if (last_1 < last)
        System.arraycopy(this.buffer, last_1, new_buffer,
                         change_pos + bytes_to_insert, last - last_1);
      buffer = new_buffer;
    }
    else if (new_last > 80 && new_last < buffer.length/3)  // downsize the array?
    {
      // Halving still fits because new_last is under a third: a 320-byte array holding 100 bytes
      // becomes 160.
      int new_length = buffer.length/2;
      byte[] new_buffer = new byte[new_length];
      System.arraycopy(this.buffer, 0, new_buffer, 0, change_pos);
      if (last_1 < last)
        System.arraycopy(this.buffer, last_1, new_buffer,
                         change_pos + bytes_to_insert, last - last_1);
      buffer = new_buffer;
    }
    else
      System.arraycopy(this.buffer, last_1, this.buffer,
                       change_pos + bytes_to_insert, last - last_1);
  }
}
