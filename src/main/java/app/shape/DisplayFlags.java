package app.shape;

public final class DisplayFlags {
   public short position = 4095;
   public short index = 4095;
   public int level = 1025;
   public int bits = 2560;

   public final void setId(int id) {
      // One call sets both position and index to the same truncated value.
      this.index = this.position = (short)id;
   }

   public final boolean isHidden() {
      // Bit 128 marks hidden and bit 64 locked. The default flag of 2560 has neither bit set.
      return (this.bits & 128) != 0;
   }

   public final boolean isLocked() {
      return (this.bits & 64) != 0;
   }
}
