package app.shape;

public final class DisplayFlags {
   public short value = 4095;
   public short savedValue = 4095;
   public int mode = 1025;
   public int bits = 2560;

   public final void setId(int id) {
      // One call sets both value and savedValue to the same truncated value.
      this.savedValue = this.value = (short)id;
   }

   public final boolean isHidden() {
      // Bit 128 marks hidden and bit 64 locked. The default flag of 2560 has neither bit set.
      return (this.bits & 128) != 0;
   }

   public final boolean isLocked() {
      return (this.bits & 64) != 0;
   }

   /**
    * Gives the shape an Escher shape type (value; 4095 = none): the BIFF reader's rectangle with
    * round corners becomes type 2, the round rectangle. setId under the reader's name.
    */
   public final void apply(short shapeType) {
      setId(shapeType);
   }
}
