/*
 * Parses the header and first directory of a TIFF byte array and keeps the properties it reads in
 * public fields that start at defaults. The byte order comes from the first short. Each 12-byte
 * directory entry is visited in turn, its value is found inline or through an offset, and its tag
 * decides which field receives it. hasUniformBitDepth then reports whether every sample shares one
 * 8- or 16-bit depth.
 */
package app.pdf;

import app.io.ByteStream;

public final class TiffReader {

   public final long firstIfdOffset;
   public int photometric = 32_767;
   public int resolutionUnit = 2;
   public int compression = 1;
   public int planarConfig = 1;
   public int inkSet = 1;
   public int samplesPerPixel = 1;
   public int extraSamples = 4;
   public int[] bitsPerSample = new int[]{0};

   public TiffReader(byte[] imageData) {
      TaggedValue reader = new TaggedValue(new ByteStream(imageData, true));
      // This starting position is the base of every seek below, so all file offsets are relative
      // to it.
      this.firstIfdOffset = reader.getMatcherRegion().position();
      // A first short of 19789 selects big-endian reads; any other value selects little-endian.
      boolean isBigEndian = reader.readShort() == 19_789;
      int magic = this.readShort(reader, isBigEndian) & '\uffff';
      // Any other magic value leaves every field at its default.
      if(magic == 42) {
         long entryCount = this.readInt(reader, isBigEndian);
         // The value read into entryCount is used as the offset of the directory, whose first
         // short is the number of entries.
         reader.getMatcherRegion().seek(this.firstIfdOffset + (entryCount & 4_294_967_295L));
         int entries = this.readShort(reader, isBigEndian);
         long entryOffset = reader.getMatcherRegion().position();

         for(int i = 0; i < (entries & '\uffff'); ++i) {
            reader.getMatcherRegion().seek(entryOffset);
            // Advancing before the entry is read keeps entries 12 bytes apart, however many bytes
            // a tag case consumes.
            entryOffset += 12L;
            int tag = this.readShort(reader, isBigEndian);
            int type = this.readShort(reader, isBigEndian);
            long count = this.readInt(reader, isBigEndian);
            int typeVal = type & '\uffff';
            int pos;
            long valueOffset;
            // values that do not fit into the entry are stored at an offset
            if(typeVal == 1 || typeVal == 2) {
               if((count & 4_294_967_295L) > 4L) {
                  valueOffset = this.readInt(reader, isBigEndian);
                  reader.getMatcherRegion().seek(this.firstIfdOffset + (valueOffset & 4_294_967_295L));
               }
            } else if(typeVal == 3) {
               if((count & 4_294_967_295L) > 2L) {
                  valueOffset = this.readInt(reader, isBigEndian);
                  reader.getMatcherRegion().seek(this.firstIfdOffset + (valueOffset & 4_294_967_295L));
               }
            } else if(typeVal == 4) {
               if((count & 4_294_967_295L) > 1L) {
                  valueOffset = this.readInt(reader, isBigEndian);
                  reader.getMatcherRegion().seek(this.firstIfdOffset + (valueOffset & 4_294_967_295L));
               }
            } else if(typeVal == 5) {
               valueOffset = this.readInt(reader, isBigEndian);
               reader.getMatcherRegion().seek(this.firstIfdOffset + (valueOffset & 4_294_967_295L));
            }

            switch(tag) {
            case 256:
               if(typeVal != 3) {
                  this.readInt(reader, isBigEndian);
                  break;
               }

               this.readShort(reader, isBigEndian);
               break;
            case 257:
               if(typeVal != 3) {
                  this.readInt(reader, isBigEndian);
                  break;
               }

               this.readShort(reader, isBigEndian);
               break;
            case 258:
               // Each value takes two bytes, so the count must fit in the remaining data. With 100
               // bytes left, a count of 60 exceeds 100 / 2 = 50, so the values are skipped and
               // bitsPerSample keeps its default.
               long sampleCount = count & 4_294_967_295L;
               long remaining = (long)imageData.length - reader.getMatcherRegion().position();
               if(remaining < 0L || sampleCount > remaining / 2L) {
                  break;
               }

               pos = (int)sampleCount;
               int[] bs = new int[pos];

               for(int x = 0; x < pos; ++x) {
                  bs[x] = this.readShort(reader, isBigEndian);
               }

               this.bitsPerSample = bs;
               break;
            case 259:
               this.compression = this.readShort(reader, isBigEndian) & '\uffff';
               break;
            default:
               // Tags listed in neither switch are skipped without changing any field.
               switch(tag) {
               case 262:
                  this.photometric = this.readShort(reader, isBigEndian) & '\uffff';
                  break;
               case 277:
                  this.samplesPerPixel = this.readShort(reader, isBigEndian);
                  break;
               case 282:
               case 283:
                  pos = (int)this.readInt(reader, isBigEndian);
                  long denominator = this.readInt(reader, isBigEndian) & 4_294_967_295L;
                  if(denominator != 0L) {
                     long value = (pos & 4_294_967_295L) / denominator;
                  }
                  break;
               case 284:
                  this.planarConfig = this.readShort(reader, isBigEndian) & '\uffff';
                  break;
               case 296:
                  this.resolutionUnit = this.readShort(reader, isBigEndian) & '\uffff';
                  break;
               case 332:
                  this.inkSet = this.readShort(reader, isBigEndian) & '\uffff';
                  break;
               case 334:
                  this.extraSamples = this.readShort(reader, isBigEndian);
               }
            }
         }
      }

   }

   public static int readShort(TaggedValue reader, boolean bigEndian) {
      // For little-endian order the low 16 bits are byte-swapped, so 0x0102 becomes 0x0201. For
      // big-endian order the value is returned unchanged.
      int val = reader.readIntLittle();
      if(!bigEndian) {
         int low = val & '\uffff';
         val = (low & '\uff00') >> 8 | (low & 255) << 8;
      }

      return val;
   }

   public static long readInt(TaggedValue reader, boolean bigEndian) {
      // For little-endian order the four low bytes are reversed, so 0x01020304 becomes 0x04030201.
      long val = reader.readLong();
      if(!bigEndian) {
         long low = 4_294_967_295L & val;
         val = (255L & low) << 24 | (65_280L & low) << 8 | (16_711_680L & low) >> 8 | (low & 4_278_190_080L) >> 24;
      }

      return val;
   }

   public final boolean hasUniformBitDepth() {
      // Expects at least one value. The result is true only if the first depth is 8 or 16 and
      // every value equals it, so {8, 8, 8} gives true and {8, 16} gives false.
      int depth = this.bitsPerSample[0];
      boolean result = (depth & '\uffff') == 8 || (depth & '\uffff') == 16;

      for(int i = 0; i < this.bitsPerSample.length; ++i) {
         result = result && this.bitsPerSample[i] == this.bitsPerSample[0];
      }

      return result;
   }

}
