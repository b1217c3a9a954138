/*
 * Reads the fixed header that precedes a placeable metafile, checks its 16-bit XOR checksum and
 * gives the frame size as a rectangle.
 */
package app.pdf;

import app.chart.geom.IntRect;
import app.io.PeekReader;
import app.shape.SessionRegistry;
import app.shape.SheetStateException;
import java.util.Hashtable;

public final class PlaceableMetafileHeader {

   public long magic;
   public int handle;
   public short left;
   public short top;
   public short right;
   public short bottom;
   public int dpi;
   public long reserved;

   public final void readFrom(PeekReader reader) {
      this.magic = reader.readUnsignedInt();
      this.handle = reader.readInt();
      this.left = reader.readShort();
      this.top = reader.readShort();
      this.right = reader.readShort();
      this.bottom = reader.readShort();
      this.dpi = reader.readInt();
      this.reserved = reader.readUnsignedInt();
      int checksum = reader.readInt();
      // The checksum is the XOR of every 16-bit word read before it. magic and reserved are split
      // into low and high halves, so 0x00010002 contributes 0x0002 ^ 0x0001 = 0x0003. Only the low
      // 16 bits of the result are compared.
      long v = 0L;
      v ^= this.magic & 4_294_967_295L & 65_535L;
      v ^= (this.magic & 4_294_967_295L & 4_294_901_760L) >> 16;
      v ^= (long)this.handle;
      v ^= (long)this.left;
      v ^= (long)this.top;
      v ^= (long)this.right;
      v ^= (long)this.bottom;
      v ^= (long)this.dpi;
      v ^= this.reserved & 4_294_967_295L & 65_535L;
      v ^= (this.reserved & 4_294_967_295L & 4_294_901_760L) >> 16;
      // When the checksums differ, the fields already hold the values read before
      // SheetStateException is thrown.
      if((v & 65_535L & 65_535L) != (long)(checksum & '\uffff')) {
         Hashtable<Integer, SessionRegistry.Session> registry = SessionRegistry.sessionCache;
         throw new SheetStateException(6, "Metafile checksum is invalid.");
      }

   }

   public final IntRect getBounds() {
      // Gives the size only: left 10 and right 110 give width 100, and the origin is always 0,0.
      return new IntRect(0, 0, this.right - this.left, this.bottom - this.top);
   }
}
