/*
 * Serializes a record as a 2-byte type code, a 2-byte length field, then the payload bytes.
 * setData keeps optionBits equal to the payload length, or 0 for null. write simply forwards to
 * writeTo.
 */
package app.shape;

import app.util.DocUtils;

public abstract class PrefixedRecord {
   public short typeCode;
   public short optionBits;
   public byte[] data;

   public void setData(byte[] data) {
      this.data = data;
      // A length above 32767 wraps when cast to short.
      this.optionBits = (short)(data != null ? data.length : 0);
   }

   public void writeTo(Sink sink) {
      byte[] current = this.data;
      byte[] output;
      // Null or empty data produces a bare 4-byte header.
      if (current == null || current.length == 0) {
         output = new byte[4];
         System.arraycopy(DocUtils.shortToBytes(this.typeCode), 0, output, 0, 2);
         System.arraycopy(DocUtils.shortToBytes(this.optionBits), 0, output, 2, 2);
      } else {
         output = new byte[current.length + 4];
         System.arraycopy(DocUtils.shortToBytes(this.typeCode), 0, output, 0, 2);
         System.arraycopy(DocUtils.shortToBytes(this.optionBits), 0, output, 2, 2);
         current = this.data;
         System.arraycopy(current, 0, output, 4, current.length);
      }

      sink.writeAll(output);
   }

   /** writeTo under the chart writer's name. */
   public void write(Sink sink) {
      writeTo(sink);
   }
}
