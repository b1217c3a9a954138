/*
 * Stores int values in numbered slots of the array in data, with flags holding one bit per written
 * slot; getSize reads slot 7 only once it is set.
 */
package app.shape;

public final class BitFlags2 {
   public Object data;
   public int flags;

   public BitFlags2() {
      this.data = new int[10];
   }

   public BitFlags2(NodeState state) {
      this.flags = 25;
      this.data = state;
   }

   public final void setValue(int slot, int value) {
      if (slot >= 0 && slot < ((int[])this.data).length) {
         this.flags |= 1 << slot;
         ((int[])this.data)[slot] = value;
      }
   }

   public final int getSize() {
      // 128 is bit 7, which setValue(7, ...) sets; until then 65535 is returned.
      return (this.flags & 128) != 0 ? ((int[])this.data)[7] : '\uffff';
   }
}
