/*
 * Reads string entries one at a time from a list of byte chunks. Its place is kept in chunk,
 * chunkIndex and offset between calls, so each readEntry call continues where the last one
 * stopped. An entry is a character count and a flag byte, then the characters, then optional
 * formatting runs and extra data, and any of these can run on into the following chunks. The
 * result is an IntHolder2, RichText or TextTable, depending on which optional parts are present.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.util.DocUtils;
import java.util.ArrayList;

public final class ChunkReader {
  public ArrayList chunks; // <byte[]>

  /**
   * chunk must be set to the first chunk before the first readEntry call, because readEntry reads
   * chunk.length straight away; offset starts at 8, so reading begins eight bytes into that chunk.
   */
  public byte[] chunk = null;
  public int chunkIndex = 0;
  public int offset = 8;

  public Workbook3 context;

  public ChunkReader(ArrayList chunks, Workbook3 context) {
    this.chunks = chunks;
    this.context = context;
  }

  public final IntHolder2 readEntry() {
    // When an entry starts at or past the end of the chunk, reading moves to the next chunk and
    // starts at byte 0.
    if (offset >= chunk.length) {
      chunkIndex++;
      offset = 0;
      // A null return means every chunk has been used up.
      if (chunkIndex >= chunks.size()) return null;
      chunk = (byte[]) chunks.get(chunkIndex);
    }
    int cch = 0xFFFF & DocUtils.readUnsignedShort(offset, chunk);
    // Only bits 0, 2 and 3 of the flag byte are kept: bit 0 clear means one byte per character,
    // bit 3 adds a run count and bit 2 adds a four-byte length of extra data.
    int flags = chunk[offset + 2] & 0xFF & 0xD;
    offset += 3;
    boolean compressed = ((flags & 0x01) == 0);
    boolean richText = (flags & 0x08) != 0;
    boolean farEast = (flags & 0x04) != 0;

    // Byte length of the formatting runs, four bytes per run
    int cbRun = 0;
    if (richText) {
      cbRun = (0xFFFF & DocUtils.readUnsignedShort(offset, chunk)) * 4;
      offset += 2;
    }
    int cbExtRst = 0;
    if (farEast) {
      cbExtRst = DocUtils.readIntLE(chunk, offset);
      offset += 4;
      // The length is checked against every byte left in this chunk and the later ones before an
      // array of that size is allocated.
      if (cbExtRst < 0 || cbExtRst > remainingBytes()) {
        throw new IndexOutOfBoundsException("ExtRst length " + cbExtRst);
      }
    }
    // An empty string may still have runs and extra data after it; these are skipped by moving
    // offset, without being read.
    if (cch == 0) {
      offset = offset + cbRun + cbExtRst;
      return new IntHolder2("", 0);
    }
    // data always holds two bytes per character, even when the source stores only one.
    int dataLen = cch * 2;
    // Read the characters, which may continue in the following chunks
    byte[] data = new byte[dataLen];
    int dataOfs = 0;
    while (cch > 0) {
      int nremains = chunk.length - offset;
      if (compressed) {
        // One-byte characters go into the even slots of data, and each odd byte stays zero.
        // Example: with cch 5 and 3 bytes left, the bytes go to data[0], data[2] and data[4],
        // leaving cch 2 and dataOfs 6; the next chunk's first byte then sets the width of the last
        // two characters.
        if (nremains >= cch) {
          for (int i = 0; i < cch; i++) {
            data[dataOfs + i * 2] = chunk[offset + i];
          }
          offset += cch;
          cch = 0;
          break;
        } else {
          for (int i = 0; i < nremains; i++) {
            data[dataOfs + i * 2] = chunk[offset + i];
          }
          cch -= nremains;
          dataOfs += nremains * 2;
          chunk = (byte[]) chunks.get(++chunkIndex);
          // A string that continues into a new chunk restates its compression in that chunk's
          // first byte, so the width can change mid-string and reading resumes at byte 1.
          compressed = ((chunk[0] & 0xFF & 0x01) == 0);
          offset = 1;
        }
      } else {
        if (nremains >= cch * 2) {
          System.arraycopy(chunk, offset, data, dataOfs, cch * 2);
          offset += cch * 2;
          cch = 0;
          break;
        } else {
          System.arraycopy(chunk, offset, data, dataOfs, nremains);
          cch -= nremains / 2;
          dataOfs += nremains;
          chunk = (byte[]) chunks.get(++chunkIndex);
          compressed = ((chunk[0] & 0xFF & 0x01) == 0);
          offset = 1;
        }
      }
    }

    // Read formatting runs
    byte[] rgRun = null;
    if (cbRun > 0) {
      rgRun = new byte[cbRun];
      int runOfs = 0;
      // Runs carry no flag byte of their own, so a continuation starts at byte 0 of the next
      // chunk; the extra data below does the same.
      while (cbRun > 0) {
        int nremains = chunk.length - offset;
        if (nremains >= cbRun) {
          System.arraycopy(chunk, offset, rgRun, runOfs, cbRun);
          offset += cbRun;
          cbRun = 0;
          break;
        } else {
          System.arraycopy(chunk, offset, rgRun, runOfs, nremains);
          cbRun -= nremains;
          runOfs += nremains;
          chunk = (byte[]) chunks.get(++chunkIndex);
          offset = 0;
        }
      }
    }
    // Read ExtRst data
    byte[] extRst = null;
    if (cbExtRst > 0) {
      extRst = new byte[cbExtRst];
      int extOfs = 0;
      while (cbExtRst > 0) {
        int nremains = chunk.length - offset;
        if (nremains >= cbExtRst) {
          System.arraycopy(chunk, offset, extRst, extOfs, cbExtRst);
          offset += cbExtRst;
          cbExtRst = 0;
          break;
        } else {
          System.arraycopy(chunk, offset, extRst, extOfs, nremains);
          cbExtRst -= nremains;
          extOfs += nremains;
          chunk = (byte[]) chunks.get(++chunkIndex);
          offset = 0;
        }
      }
    }

    IntHolder2 rst = null;
    String potStr;
    // A single two-byte unit whose high byte is 0xDB is turned into a char directly instead of
    // going through the decoder.
    if (dataLen == 2 && (data[1] & 0xFF) == 0xDB) {
      StringBuilder sb = DrawingUtils.newBuilder("");
      sb.append((char) (0xFFFF & DocUtils.readUnsignedShort(0, data)));
      potStr = sb.toString();
    } else {
      potStr = CharsetCodec.unicode().decode(data);
    }
    // Extra data wins: with it the result is a TextTable, and rgRun may then be null; with only
    // runs it is a RichText, and with neither a plain IntHolder2.
    if (rgRun != null || extRst != null) {
      if (extRst != null) {
        rst = new TextTable(potStr, rgRun, extRst);
      } else {
        rst = new RichText(potStr, rgRun, 0);
      }
    } else {
      rst = new IntHolder2(potStr, 0);
    }
    return rst;
  }

  /**
   * The total is summed as a long so that many large chunks cannot overflow an int.
   */
  private long remainingBytes() {
    long total = (long) chunk.length - offset;
    for (int i = chunkIndex + 1; i < chunks.size(); i++) {
      total += ((byte[]) chunks.get(i)).length;
    }
    return total;
  }
}
