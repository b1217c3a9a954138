/*
 * Holds visibility and state flags, a framed payload, and a list of byte-array entries. wrapData
 * puts raw bytes behind a 10-byte header and adds one trailing byte. copyFrom reads the body
 * length back out of such a frame, runs the body through FrameRewriter.rewriteFrames with the
 * mapping context, and wraps the result again. Entries are copied array by array.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

import app.util.ListUtil;
import app.export2.BinaryUtils;
import app.util.DocUtils;

public final class RecordBundle {
   public int tag;
   public boolean activeFlag;
   public boolean readyFlag;
   public boolean visibleFlag = true;
   public boolean enabledFlag = true;
   public byte[] payload;
   public ArrayList entries;
   public boolean dirtyFlag = false;

   public RecordBundle(int tag) {
      this.tag = tag;
      this.activeFlag = true;
      this.readyFlag = true;
   }

   public static byte[] wrapData(byte[] data) {
      // For 5 data bytes the result is 16 bytes: byte 0 = 4, 12 (length + 7) at offset 2, 5 at
      // offset 4, data at 10..14. Bytes 1, 6..9 and the last byte stay zero.
      byte[] wrapped = new byte[data.length + 11];
      wrapped[0] = 4;
      BinaryUtils.writeShort(2, (short)(data.length + 7), wrapped);
      BinaryUtils.writeShort(4, (short)data.length, wrapped);
      System.arraycopy(data, 0, wrapped, 10, data.length);
      return wrapped;
   }

   public final void copyFrom(RecordBundle source, SheetMapper context) {
      this.activeFlag = source.activeFlag;
      this.readyFlag = source.readyFlag;
      this.visibleFlag = source.visibleFlag;
      this.enabledFlag = source.enabledFlag;
      if (source.payload != null) {
         // Reads the length that wrapData stored at offset 4, so the source payload must be in
         // wrapData's layout. The body starts at offset 10.
         short length = DocUtils.readShortLE(4, source.payload);
         byte[] body = new byte[length];
         System.arraycopy(source.payload, 10, body, 0, length);
         // The body is rewritten for the target context before being wrapped again.
         body = FrameRewriter.rewriteFrames(body, 0, context);
         this.payload = wrapData(body);
      } else {
         this.payload = null;
      }

      if (source.entries != null) {
         this.entries = new ArrayList();
         Iterator iterator = source.entries.iterator();

         while(iterator.hasNext()) {
            byte[] entry = (byte[])iterator.next();
            // Each entry is duplicated, so later changes to the source's arrays do not reach this
            // bundle.
            byte[] copy = new byte[entry.length];
            System.arraycopy(entry, 0, copy, 0, entry.length);
            ListUtil.append(copy, this.entries);
         }
      } else {
         this.entries = null;
      }

   }

   /** wrapData under the name the OLE writer uses. */
   public static byte[] wrap(byte[] data) {
      return wrapData(data);
   }
}
