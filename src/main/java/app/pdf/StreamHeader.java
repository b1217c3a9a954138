/*
 * Reads one record header of two unsigned 32-bit values, then the record's payload. For records
 * whose compressionType is 70, it wraps the payload in its own reader and checks for the
 * signature.
 */
package app.pdf;

import app.io.ByteStream;
import app.io.PeekReader;

public final class StreamHeader {

   public int compressionType;
   public long type;
   public int length;
   public byte[] data;
   public PeekReader reader;
   public boolean embedded = false;

   public final void readHeader(PeekReader input) {
      long required = input.source.position() + 8L;
      // With fewer than 8 bytes left, nothing is consumed and compressionType is 0.
      if(required > input.source.length()) {
         this.compressionType = 0;
      } else {
         this.compressionType = (int)(input.readUnsignedInt() & 4_294_967_295L);
         this.type = input.readUnsignedInt();
         if((this.type & 4_294_967_295L) < 8L) {
            this.compressionType = 0;
         } else {
            // type includes the 8 header bytes, so type 24 leaves 16 payload bytes. A payload
            // length of 0 leaves data null.
            this.length = (int)((this.type & 4_294_967_295L) - 8L);
            if(this.length > 0) {
               this.data = input.readBytes(this.length);
               if(this.compressionType == 70) {
                  ByteStream stream = new ByteStream();
                  stream.write(this.data, 0, this.length);
                  // Writing leaves the position at the end, so stepping back by length returns to
                  // the payload's first byte.
                  stream.seek(stream.position() - (long)this.length);
                  this.reader = new PeekReader(stream);
                  if(this.length >= 8) {
                     this.reader.readInt();
                     // 0x2B464D45, the "EMF+" signature
                     this.embedded = this.reader.readInt() == 726_027_589;
                  }
               }
            }

         }
      }
   }
}
