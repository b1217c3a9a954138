/*
 * Terminal kind of PackedBorders that keeps one flags byte. Both count getters return that byte
 * read as unsigned, so flags of -1 report 255. The two constructors pass their ints to the
 * superclass in different orders.
 */
package app.shape;

public final class ByteRange extends PackedBorders {
   public final byte flags;

   public ByteRange(int first, byte flags, int second, int third) {
      super(first, second, third);
      this.flags = flags;
   }

   public ByteRange(int first, int[] starts, int[] ends, byte flags) {
      super(starts, ends, first);
      this.flags = flags;
   }

   @Override
   public boolean isTerminal() {
      return true;
   }

   @Override
   public int getFirstCount() {
      return this.flags & 255 & 255;
   }

   @Override
   public int getSecondCount() {
      return this.flags & 255 & 255;
   }
}
