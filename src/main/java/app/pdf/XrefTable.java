package app.pdf;

import java.util.ArrayList;

/** The offsets of a PDF file's objects by object number; count is the number of entries. */
public final class XrefTable {
   private final ArrayList<Integer> offsets = new ArrayList<>();
   public int count;

   /** Records the offset of an object; numbers not yet reached get offset 0. */
   public final void add(int objectNumber, int offset) {
      while (this.offsets.size() <= objectNumber) {
         this.offsets.add(0);
      }
      this.offsets.set(objectNumber, offset);
      this.count = this.offsets.size();
   }

   public final Object get(int objectNumber) {
      return this.offsets.get(objectNumber);
   }
}
