/*
 * Decodes protobuf-style wire data from one byte array, moving a single cursor `pos` that every
 * read advances. `readTag` splits each tag into field number and wire type. Nested messages are
 * handled by calling `pushLimit` at their length prefix. `readTag` then returns field 0 at that
 * limit and restores the outer one from `limits`. The tag object and the `repeated` buffers are
 * reused, so values from one call are overwritten by the next.
 */
package app.shape;

import app.util.ListUtil;
import app.proto.RepeatedFields;
import app.util.DocUtils;

public final class WireReader {
   public byte[] buf;
   public int pos;
   public int limit;
   /**
    * Saved outer limits, pushed by `pushLimit` and popped by `readTag`.
    */
   public IntStack limits;
   /**
    * The same instance is returned by every `readTag` call: `maxIndex` holds the field number and
    * `minIndex` the wire type.
    */
   public IndexRange tag;
   public RepeatedFields repeated;

   public final IndexRange readTag() {
      if (this.pos >= this.limit) {
         // End of the current message: restore the enclosing limit, if any.
         IntStack stack = this.limits;
         int size = stack.size;
         if (size > 0) {
            int last = size - 1;
            this.limit = stack.data[last];
            stack.removeRange(last, 1);
         }

         IndexRange range = this.tag;
         // Field number 0 marks the end of the current message. `minIndex` keeps the previous
         // tag's wire type.
         range.maxIndex = 0;
         return range;
      } else {
         int tagValue = this.readRawVarint32();
         IndexRange range = this.tag;
         // Example: tag byte 18 gives field 18 >> 3 = 2 and wire type 18 & 7 = 2
         // (length-delimited).
         range.maxIndex = tagValue >> 3;
         range.minIndex = tagValue & 7;
         return range;
      }
   }

   /**
    * Reads a length-prefixed run of varints into `repeated.ints` from index 0, resetting `count`
    * first. The array starts at 64 slots and doubles when full, so the 65th value grows it to 128.
    * An existing larger array is reused.
    */
   public final void readPackedInts() {
      RepeatedFields fields = this.repeated;
      int length = this.readLength();
      fields.count = 0;
      int end = this.pos + length;

      while(this.pos < end) {
         fields = this.repeated;
         int value = this.readRawVarint32();
         if (fields.ints == null) {
            fields.ints = new int[64];
         } else if (fields.count >= ((int[])fields.ints).length) {
            int newLength = ((int[])fields.ints).length * 2;
            int[] grown = new int[newLength];
            System.arraycopy(fields.ints, 0, grown, 0, fields.count);
            fields.ints = grown;
         }

         ((int[])fields.ints)[fields.count++] = value;
      }

   }

   /**
    * Same as `readPackedInts`, but each varint is read as 64 bits into `repeated.longs`.
    */
   public final void readPackedLongs() {
      RepeatedFields fields = this.repeated;
      int length = this.readLength();
      fields.count = 0;
      int end = this.pos + length;

      while(this.pos < end) {
         fields = this.repeated;
         long value = this.readRawVarint64();
         if (fields.longs == null) {
            fields.longs = new long[64];
         } else if (fields.count >= ((long[])fields.longs).length) {
            int newLength = ((long[])fields.longs).length * 2;
            long[] grown = new long[newLength];
            System.arraycopy(fields.longs, 0, grown, 0, fields.count);
            fields.longs = grown;
         }

         ((long[])fields.longs)[fields.count++] = value;
      }

   }

   public WireReader(byte[] bytes, RepeatedFields fields) {
      this.buf = bytes;
      // The first limit is the whole buffer and the limit stack starts empty.
      this.limit = bytes.length;
      this.limits = new IntStack();
      this.tag = new IndexRange();
      this.repeated = fields;
      if (fields == null) {
         this.repeated = new RepeatedFields();
      }

   }

   /**
    * Wire type 0 skips one varint of at most 10 bytes, 1 skips 8 bytes, 2 skips a checked length
    * prefix plus its bytes, and 5 skips 4 bytes. Any other type, group types 3 and 4 included,
    * throws.
    */
   public final void skipField(int wireType) {
      if (wireType == 0) {
         for(int i = 0; i < 10; ++i) {
            byte[] bytes = this.buf;
            int index = this.pos;
            this.pos = index + 1;
            if ((bytes[index] & 255) < 128) {
               return;
            }
         }

         throw NumberDataErrors.INVALID_DATA;
      } else {
         int newPos;
         if (wireType != 1) {
            if (wireType != 2) {
               if (wireType != 5) {
                  throw NumberDataErrors.INVALID_DATA;
               }

               newPos = this.pos + 4;
            } else {
               int length = this.readLength();
               newPos = this.pos + length;
            }
         } else {
            newPos = this.pos + 8;
         }

         this.pos = newPos;
      }
   }

   public final double readDouble() {
      byte[] bytes = this.buf;
      double value = DocUtils.bytesToDouble(this.pos, bytes);
      this.pos += 8;
      return value;
   }

   public final float readFloat() {
      // Reads 4 bytes via `DocUtils.readIntLE` and reinterprets their bits as a float.
      float value = Float.intBitsToFloat(DocUtils.readIntLE(this.buf, this.pos));
      this.pos += 4;
      return value;
   }

   public final boolean readBool() {
      // Any nonzero varint is true. Reading it as 64 bits consumes even a 10-byte encoding.
      return this.readRawVarint64() != 0L;
   }

   public final String readString() {
      int length = this.readLength();
      // `pos` advances by the byte length from the prefix, not by the decoded string's length.
      CharsetCodec codec = CharsetCodec.unicode();
      byte[] bytes = this.buf;
      String text = codec.decode(this.pos, length, bytes);
      this.pos += length;
      return text;
   }

   public final byte[] readBytes() {
      int length = this.readLength();
      byte[] result = new byte[length];
      ListUtil.copyBytes(this.buf, this.pos, 0, result, length);
      this.pos += length;
      return result;
   }

   public final int readSInt32() {
      int value = this.readRawVarint32();
      SheetStateException error = NumberDataErrors.INVALID_DATA;
      // Zigzag decode: 3 gives (3 >>> 1) ^ -1 = -2, and 4 gives 2 ^ 0 = 2.
      return value >>> 1 ^ -(value & 1);
   }

   /**
    * Must be called with `pos` on a nested message's length prefix. Its end becomes the new limit,
    * and `readTag` restores the saved one when `pos` reaches it.
    */
   public final void pushLimit() {
      int length = this.readLength();
      this.limits.push(this.limit);
      this.limit = this.pos + length;
   }

   private int readLength() {
      int length = this.readRawVarint32();
      // Rejects a negative length or one past the current limit. For example, with `limit` 10 and
      // `pos` 4, a length of 7 throws.
      if (length < 0 || length > this.limit - this.pos) {
         throw NumberDataErrors.INVALID_DATA;
      }
      return length;
   }

   /**
    * Base-128, least significant group first, with the high bit of each byte meaning more follows.
    * For example, bytes 0xAC 0x02 give 44 | 2 << 7 = 300. The loop reads at most 10 bytes in
    * total.
    */
   public final long readRawVarint64() {
      byte[] bytes = this.buf;
      int index = this.pos;
      this.pos = index + 1;
      long first = (long)(bytes[index] & 255);
      if (first < 128L) {
         return first;
      } else {
         long result = first & 127L;
         for(int shift = 7; shift < 64; shift += 7) {
            bytes = this.buf;
            index = this.pos;
            this.pos = index + 1;
            int next = bytes[index] & 255;
            result |= (long)(next & 127) << shift;
            if (next < 128) {
               break;
            }
         }

         return result;
      }
   }

   /**
    * Unrolled for the first five bytes, then continues like `readRawVarint64` for longer
    * encodings.
    */
   public final int readRawVarint32() {
      byte[] bytes = this.buf;
      int index = this.pos;
      this.pos = index + 1;
      int result = bytes[index] & 255;
      if (result < 128) {
         return result;
      } else {
         result &= 127;
         bytes = this.buf;
         index = this.pos;
         this.pos = index + 1;
         int next = bytes[index] & 255;
         if (next < 128) {
            return result |= next << 7;
         } else {
            result |= (next & 127) << 7;
            bytes = this.buf;
            index = this.pos;
            this.pos = index + 1;
            next = bytes[index] & 255;
            if (next < 128) {
               return result |= next << 14;
            } else {
               result |= (next & 127) << 14;
               bytes = this.buf;
               index = this.pos;
               this.pos = index + 1;
               next = bytes[index] & 255;
               if (next < 128) {
                  return result |= next << 21;
               } else {
                  result |= (next & 127) << 21;
                  bytes = this.buf;
                  index = this.pos;
                  this.pos = index + 1;
                  next = bytes[index] & 255;
                  // Shifting by 28 keeps only the low four bits of this byte within the int.
                  result |= (next & 127) << 28;
                  if (next < 128) {
                     return result;
                  } else {
                     // Up to five more bytes, as in a 10-byte negative int64 encoding, are
                     // consumed. Their bits land at shift 35 or above, so the int cast drops them;
                     // -1 encoded in 10 bytes still decodes as -1.
                     int shift = 28;
                     for(int i = 0; i < 5; ++i) {
                        bytes = this.buf;
                        index = this.pos;
                        this.pos = index + 1;
                        next = bytes[index] & 255;
                        shift += 7;
                        result |= (int)((long)(next & 127) << shift);
                        if (next < 128) {
                           return result;
                        }
                     }

                     // The tenth byte still had its continuation bit set.
                     throw NumberDataErrors.INVALID_DATA;
                  }
               }
            }
         }
      }
   }

   /** An int32 field's value: a varint. */
   public final int readInt32() {
      return this.readRawVarint32();
   }

   public final int readInt() {
      // Same decoding as `readInt32`.
      return this.readRawVarint32();
   }

   /** The next field's tag, as readTag. */
   public final IndexRange nextField() {
      return this.readTag();
   }

   /** Skips a field of the given wire type, as skipField. */
   public final void skip(int wireType) {
      this.skipField(wireType);
   }

}
