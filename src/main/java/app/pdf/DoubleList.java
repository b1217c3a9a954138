/*
 * Stores doubles in a growable array. append adds one value and fill adds a run of one value; each
 * first enlarges the array when it is too small, by capacity when that is positive. size counts
 * the used slots, and the array length may be larger. The reader constructor instead reads
 * capacity and size from the stream and sets values to a Color2 built from four channels.
 */
package app.pdf;

import app.shape.Color2;
import java.util.Arrays;

public final class DoubleList {
   public Cloneable values;
   public int size = 0;
   public int capacity;

   public DoubleList(int initialLength, int capacity) {
      this.values = new double[initialLength];
      this.capacity = capacity;
   }

   public final double get(int i) {
      return ((double[])this.values)[i];
   }

   public final void append(double n) {
      if(this.size == ((double[])this.values).length) {
         // Grows by capacity when it is positive, otherwise doubles the current size (at least one slot).
         int newCapacity = this.capacity < 1?Math.max(this.size, 1):this.capacity;
         // For example, with capacity 0 a full array of 4 grows to length 8, and with capacity 10
         // it grows to 14. An empty initial array grows to length 1.
         double[] newValues = new double[newCapacity + this.size];
         System.arraycopy((double[]) this.values, 0, newValues, 0, this.size);
         this.values = newValues;
      }

      ((double[])this.values)[this.size++] = n;
   }

   public final void fill(double value, int numberOfItems) {
      if(this.size + numberOfItems > ((double[])this.values).length) {
         int growth = this.capacity < 1?this.size:this.capacity;
         // Growth always covers the request. With size 4 in a full array of 4, capacity 0 and 10
         // items, growth starts at 4; that is not above 10, so it becomes 14 and the new length is
         // 18.
         growth = growth > numberOfItems?growth:growth + numberOfItems;
         double[] tmp = new double[growth + this.size];
         System.arraycopy((double[]) this.values, 0, tmp, 0, this.size);
         this.values = tmp;
      }

      Arrays.fill((double[])this.values, this.size, this.size + numberOfItems, value);
      this.size += numberOfItems;
   }

   public DoubleList(MetafileRecordReader reader) {
      this.capacity = reader.readInt();
      this.size = reader.readInt();
      // Each channel is the high byte of a 16-bit read, so 0xAB12 yields 171. The channels are
      // read in the order red, green, blue, then alpha.
      int r = (byte)((reader.readShort() & '\uffff') >> 8) & 255;
      int g = (byte)((reader.readShort() & '\uffff') >> 8) & 255;
      int b = (byte)((reader.readShort() & '\uffff') >> 8) & 255;
      int a = (byte)((reader.readShort() & '\uffff') >> 8) & 255;
      this.values = Color2.fromArgb(a, r, g, b);
   }
}
