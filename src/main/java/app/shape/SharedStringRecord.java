/*
 * Writes a table of strings as one record spread over blocks of up to 8224 payload bytes, then
 * index records that point into it. init takes the table and derives the counts and indexing
 * interval; writeTo then fills a reused 8228-byte buffer entry by entry through writeEntry,
 * emitting it via flushBlock whenever it fills. Every blockInterval-th string's stream position
 * and in-block offset go into bucketEntries and are written afterwards at 8 bytes each. writeTo
 * releases the table, buffer and bucket list when done.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;
import app.regex.RegexPattern;
import app.util.DocUtils;
import app.util.TextUtil;

public final class SharedStringRecord extends PrefixedRecord {
   public long totalCount = 0L;
   public int stringCount = 0;
   public ListStore stringTable;
   /**
    * Next write position in data; bytes 0 to 3 of each block hold its header, so payload starts at
    * 4.
    */
   public int offset;
   public StringEntry currentEntry;
   public ArrayList bucketEntries;
   /**
    * Number of strings between indexed entries; set by init.
    */
   public long blockInterval;
   public RegexPattern nonAsciiPattern;

   public SharedStringRecord() {
      this.typeCode = 252;
      this.optionBits = 8;
      this.bucketEntries = new ArrayList();
      this.nonAsciiPattern = new RegexPattern("[^\\x00-\\x7f]+");
   }

   /**
    * Appends one entry at offset: two bytes of character count, an attribute byte, a two-byte rich
    * run count when rich data exists, a four-byte length when extended data exists, then the text,
    * rich data and extended data, each split across blocks if it does not fit. The attribute byte
    * gets 1 for UTF-16, 4 for extended data and 8 for rich data; headerSize is 3, plus 2 for rich,
    * plus 4 for extended.
    */
   public final void writeEntry(IntHolder2 stringObj, boolean isNewEntry, Sink output) {
      int charLen = 1;
      byte[] textBytes;
      byte[] richTextData;
      int headerSize;
      boolean unicode;
      byte[] extRunData;
      byte attrByte;
      // A null entry is one single-byte character with count 1 and no flags.
      if(stringObj == null) {
         textBytes = new byte[]{114};
         richTextData = null;
         headerSize = 3;
         unicode = false;
         extRunData = null;
         attrByte = 0;
      } else {
         String strObj = stringObj.text;
         // Longer text is cut to 32767 characters and charLen is the length kept.
         if(strObj.length() > 32767) {
            strObj = strObj.substring(0, 32767);
         }

         charLen = strObj.length();
         if(stringObj.isExtendedRun()) {
            TextTable extTextObj = (TextTable)stringObj;
            // The extended bytes are built from the parsed runs and stored in extTextObj.data for
            // later writes; no runs stores null, and no parsed text gives no extended data.
            if(extTextObj.data == null) {
               ParsedText parsedText = extTextObj.parsed;
               if(parsedText == null) {
                  extRunData = null;
               } else {
                  byte[] runBytes;
                  if(parsedText.runs.size() == 0) {
                     runBytes = null;
                  } else {
                     // Layout: byte 0 is 1, bytes 2-3 the size less 4, 4-5 the font index, 6 the
                     // options, 8-9 the run count, 10-13 the joined text length twice, the joined
                     // text as UTF-16 from 14, then 6 bytes per run. The size starts at 14 plus 6
                     // per run and passes through RecordUtil.stringSize once per run's text.
                     int size = parsedText.runs.size() * 6 + 14;
                     StringBuilder builder = new StringBuilder();

                     for(int index = 0; index < parsedText.runs.size(); ++index) {
                        builder.append(parsedText.runs.get(index).text);
                        size = com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.stringSize(parsedText.runs.get(index).text, 2, size);
                     }

                     runBytes = new byte[size];
                     runBytes[0] = 1;
                     System.arraycopy(DocUtils.intToBytes(size - 4), 0, runBytes, 2, 2);
                     System.arraycopy(DocUtils.intToBytes(parsedText.fontIndex), 0, runBytes, 4, 2);
                     runBytes[6] = parsedText.options;
                     System.arraycopy(DocUtils.intToBytes(parsedText.runs.size()), 0, runBytes, 8, 2);
                     System.arraycopy(DocUtils.intToBytes(builder.length()), 0, runBytes, 10, 2);
                     System.arraycopy(DocUtils.intToBytes(builder.length()), 0, runBytes, 12, 2);
                     System.arraycopy(CharsetCodec.unicode().encode(TextUtil.toCharArray(builder)), 0, runBytes, 14, builder.length() * 2);
                     int pos = builder.length() * 2 + 14;
                     int textOffset = 0;

                     // Each run entry holds its start in the joined text, its first character and
                     // its last: runs "ab" and "cde" start at 0 and 2, and firstChar 3 with
                     // charCount 4 gives last 6.
                     for(int index = 0; index < parsedText.runs.size(); ++index) {
                        CellRef run = parsedText.runs.get(index);
                        System.arraycopy(DocUtils.intToBytes(textOffset), 0, runBytes, pos, 2);
                        System.arraycopy(DocUtils.intToBytes(run.firstChar), 0, runBytes, pos + 2, 2);
                        System.arraycopy(DocUtils.intToBytes(run.charCount + run.firstChar - 1), 0, runBytes, pos + 4, 2);
                        textOffset += run.text.length();
                        pos += 6;
                     }
                  }

                  extTextObj.data = runBytes;
                  extRunData = extTextObj.data;
               }
            } else {
               extRunData = extTextObj.data;
            }

            if(extRunData != null) {
               headerSize = 7;
               attrByte = 4;
            } else {
               headerSize = 3;
               attrByte = 0;
            }

            // Rich data adds flag 8 and two header bytes on top of what the extended data chose.
            if(stringObj.isEditable()) {
               attrByte = (byte)(attrByte | 8);
               headerSize += 2;
               richTextData = extTextObj.rawData;
            } else {
               richTextData = null;
            }
         } else {
            if(stringObj.isEditable()) {
               RichText richText = (RichText)stringObj;
               richTextData = richText.rawData;
               headerSize = 5;
               attrByte = 8;
            } else {
               headerSize = 3;
               richTextData = null;
               attrByte = 0;
            }

            extRunData = null;
         }

         // non-ASCII text is stored as UTF-16, the rest as single bytes
         if(this.nonAsciiPattern.match(strObj).found) {
            if(strObj.length() == 1) {
               textBytes = DocUtils.shortToBytes((short)strObj.charAt(0));
            } else {
               textBytes = CharsetCodec.unicode().encode(strObj);
            }

            attrByte = (byte)(attrByte | 1);
            unicode = true;
         } else {
            textBytes = CharsetCodec.latin1().encode(strObj);
            unicode = false;
         }
      }

      // If the fixed header would reach the block end, the block is flushed and a continuation
      // block begins with byte 0 set to 60 and offset 4.
      if(this.offset + headerSize >= this.data.length) {
         this.flushBlock(output);
         this.data[0] = 60;
         this.offset = 4;
      }

      if(extRunData != null) {
         int entrySize = textBytes.length + 3;
         if(richTextData != null) {
            entrySize += richTextData.length + 2;
         }

         // With extended data, a new block is also begun first when the whole entry would overrun:
         // text plus 3, rich data plus 2 when present, and the extended bytes plus 4.
         if(this.offset + extRunData.length + 4 + entrySize > this.data.length) {
            this.flushBlock(output);
            this.data[0] = 60;
            this.offset = 4;
         }
      }

      // An indexed entry stores the output's available() count plus offset, and the offset within
      // the block, both taken before its header is written.
      if(isNewEntry) {
         this.currentEntry = new StringEntry();
         this.currentEntry.position = output.available() + (long)this.offset;
         this.currentEntry.length = this.offset;
      }

      System.arraycopy(DocUtils.intToBytes(charLen), 0, this.data, this.offset, 2);
      this.offset += 2;
      this.data[this.offset++] = attrByte;
      if(richTextData != null) {
         // The rich run count is the byte length over 4, so 12 bytes give 3.
         System.arraycopy(DocUtils.intToBytes(richTextData.length / 4), 0, this.data, this.offset, 2);
         this.offset += 2;
      }

      if(extRunData != null) {
         System.arraycopy(DocUtils.intToBytes(extRunData.length), 0, this.data, this.offset, 4);
         this.offset += 4;
      }

      int start;
      int remaining;
      // Text that overruns fills the rest of the block, then continues in blocks whose payload
      // starts with a flag byte at index 4 (1 for UTF-16, 0 for single bytes) and text from 5.
      // UTF-16 takes an even count so no character splits: at offset 8221, 6 of the 7 free bytes
      // are used and the other 4 bytes of a 10-byte text land at index 5, leaving offset 9.
      if(textBytes.length + this.offset > this.data.length) {
         start = this.data.length - this.offset;
         if(unicode) {
            if(start % 2 == 1) {
               --start;
            }

            System.arraycopy(textBytes, 0, this.data, this.offset, start);
            this.offset += start;
            this.flushBlock(output);
            this.data[0] = 60;
            this.offset = 4;
            remaining = textBytes.length - start;

            // A full UTF-16 continuation holds 8222 bytes after the flag byte, the largest even
            // count that fits, hence offset 8227.
            while(remaining + 2 > 8224) {
               this.data[4] = 1;
               System.arraycopy(textBytes, start, this.data, 5, 8222);
               remaining -= 8222;
               start += 8222;
               this.offset = 8227;
               this.flushBlock(output);
            }

            this.data[4] = 1;
            System.arraycopy(textBytes, start, this.data, 5, remaining);
            this.offset = remaining + 5;
         } else {
            System.arraycopy(textBytes, 0, this.data, this.offset, start);
            this.offset += start;
            this.flushBlock(output);
            this.data[0] = 60;
            this.offset = 4;
            remaining = textBytes.length - start;

            // A full single-byte continuation holds 8223 bytes, filling the buffer to 8228.
            while(remaining + 1 > 8224) {
               this.data[4] = 0;
               System.arraycopy(textBytes, start, this.data, 5, 8223);
               remaining -= 8223;
               start += 8223;
               this.offset = 8228;
               this.flushBlock(output);
            }

            this.data[4] = 0;
            System.arraycopy(textBytes, start, this.data, 5, remaining);
            this.offset = remaining + 5;
         }
      } else {
         System.arraycopy(textBytes, 0, this.data, this.offset, textBytes.length);
         this.offset += textBytes.length;
      }

      if(richTextData != null) {
         if(richTextData.length + this.offset > this.data.length) {
            // Rich data moves only in whole 4-byte runs and continues at index 4 with no flag
            // byte: with 10 bytes free, 8 go here; with fewer than 4 free, all of it moves on.
            start = (this.data.length - this.offset) / 4 * 4;
            if(start != 0) {
               System.arraycopy(richTextData, 0, this.data, this.offset, start);
               this.offset += start;
               this.flushBlock(output);
               this.data[0] = 60;
               System.arraycopy(richTextData, start, this.data, 4, richTextData.length - start);
               this.offset = richTextData.length - start + 4;
            } else {
               this.flushBlock(output);
               this.data[0] = 60;
               System.arraycopy(richTextData, 0, this.data, 4, richTextData.length);
               this.offset = richTextData.length + 4;
            }
         } else {
            System.arraycopy(richTextData, 0, this.data, this.offset, richTextData.length);
            this.offset += richTextData.length;
         }
      }

      if(extRunData != null) {
         if(extRunData.length + this.offset > this.data.length) {
            // Extended bytes split at any byte and continue from index 4 with no flag byte, 8224
            // per full block.
            start = this.data.length - this.offset;
            System.arraycopy(extRunData, 0, this.data, this.offset, start);
            this.offset += start;
            this.flushBlock(output);
            this.data[0] = 60;
            this.offset = 4;
            remaining = extRunData.length - start;

            while(remaining > 8224) {
               System.arraycopy(extRunData, start, this.data, 4, 8224);
               remaining -= 8224;
               start += 8224;
               this.offset = 8228;
               this.flushBlock(output);
            }

            System.arraycopy(extRunData, start, this.data, 4, remaining);
            this.offset = remaining + 4;
         } else {
            System.arraycopy(extRunData, 0, this.data, this.offset, extRunData.length);
            this.offset += extRunData.length;
         }
      }

   }

   /**
    * A total whose low 32 bits fall below the string count is raised to the count. blockInterval
    * is a 128th of the count plus one, at least 8: 2000 strings give 16, 500 give 8.
    */
   public final void init(ListStore stringTable) {
      this.stringTable = stringTable;
      this.stringCount = stringTable.size();
      this.totalCount = stringTable.sumRefCounts();
      if((this.totalCount & 4294967295L) < (long)this.stringCount) {
         this.totalCount = (long)this.stringCount;
      }

      this.blockInterval = Math.max(this.stringCount / 128 + 1, 8);
   }

   @Override
   public final void writeTo(Sink output) {
      // The first block has byte 0 set to -4, then 4 bytes of total count and 4 of string count,
      // so entries start at offset 12.
      this.data = new byte[8228];
      this.data[0] = -4;
      this.offset = 4;
      System.arraycopy(DocUtils.longToBytes(this.totalCount), 0, this.data, this.offset, 4);
      System.arraycopy(DocUtils.intToBytes(this.stringCount), 0, this.data, this.offset + 4, 4);
      this.offset += 8;

      for(int index = 0; index < this.stringCount; ++index) {
         IntHolder2 stringObject = this.stringTable.get(index);
         // Strings 0, blockInterval, twice blockInterval and so on are indexed; with interval 8
         // that is 0, 8, 16.
         boolean isNewEntry = index % (this.blockInterval & 4294967295L) == 0L;
         this.writeEntry(stringObject, isNewEntry, output);
         if(isNewEntry) {
            ListUtil.addEntry(this.currentEntry, this.bucketEntries);
         }
      }

      // The last, partly filled block is flushed before the index is written.
      this.flushBlock(output);
      this.data = null;
      this.stringTable = null;
      PrefixedRecord indexRecord = new ByteRecord();
      int length;
      // An index of up to 8224 bytes, 2 plus 8 per entry, goes out as one record with byte 0 set
      // to 8 and entries from offset 2.
      if((length = this.bucketEntries.size() * 8 + 2) <= 8224) {
         indexRecord.data = new byte[length];
         indexRecord.data[0] = 8;
         int pos = 2;

         for(int index = 0; index < this.bucketEntries.size(); ++index) {
            StringEntry entry = (StringEntry)this.bucketEntries.get(index);
            System.arraycopy(DocUtils.longToBytes(entry.position), 0, indexRecord.data, pos, 4);
            pos = android.support.v4.media.b_2.d(pos, 4, DocUtils.intToBytes(entry.length), 0, indexRecord.data, 2, pos, 8);
         }

         output.writeRecordType(indexRecord.typeCode);
         output.writeRecordLength(length);
         byte[] bytes = indexRecord.data;
         output.writeBytes(bytes.length, bytes);
      } else {
         // Larger indexes start a new record every 1027 entries, the last sized to the entries
         // left once they fit; the final record is written only if it received entries.
         int pos = 0;

         for(int index = 0; index < this.bucketEntries.size(); ++index) {
            if(index == 0) {
               indexRecord.data = new byte[8216];
               indexRecord.data[0] = 8;
               pos = 2;
            } else if(index % 1027 == 0) {
               output.writeRecordType(indexRecord.typeCode);
               output.writeRecordLength(indexRecord.data.length);
               byte[] bytes = indexRecord.data;
               output.writeBytes(bytes.length, bytes);
               if((length = (this.bucketEntries.size() - index) * 8 + 2) <= 8224) {
                  indexRecord.data = new byte[length];
               } else {
                  indexRecord.data = new byte[8216];
               }

               indexRecord.data[0] = 8;
               pos = 2;
            }

            StringEntry entry = (StringEntry)this.bucketEntries.get(index);
            byte[] target = indexRecord.data;
            System.arraycopy(DocUtils.longToBytes(entry.position), 0, target, pos, 4);
            pos = android.support.v4.media.b_2.d(pos, 4, DocUtils.intToBytes(entry.length), 0, target, 2, pos, 8);
         }

         if(pos != 2) {
            output.writeRecordType(indexRecord.typeCode);
            output.writeRecordLength(indexRecord.data.length);
            byte[] bytes = indexRecord.data;
            output.writeBytes(bytes.length, bytes);
         }
      }

      this.bucketEntries.clear();
      this.bucketEntries = null;
      this.stringCount = 0;
      this.offset = 0;
      this.totalCount = 0L;
   }

   /**
    * Stores the payload length, offset less 4, in bytes 2 and 3, then writes offset bytes: offset
    * 100 gives 96. Offset and buffer are left as they are, so each caller that keeps writing sets
    * byte 0 and offset 4 itself.
    */
   public final void flushBlock(Sink output) {
      System.arraycopy(DocUtils.intToBytes(this.offset - 4), 0, this.data, 2, 2);
      byte[] buffer = this.data;
      output.writeBytes(this.offset, buffer);
   }
}
