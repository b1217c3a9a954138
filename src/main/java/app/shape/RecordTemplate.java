package app.shape;

public final class RecordTemplate extends PrefixedRecord {
   /**
    * Kind picks a fixed typeCode and optionBits (length). Kind 3 leaves data unset, and unknown kinds set
    * only typeCode.
    */
   public RecordTemplate(int kind) {
      switch(kind) {
      case 2:
         this.typeCode = (short)256;
         this.optionBits = (short)20;
         this.data = new byte[this.optionBits];
         break;
      case 3:
         this.typeCode = (short)10;
         this.optionBits = (short)0;
         break;
      case 1:
         this.typeCode = (short)4099;
         this.optionBits = (short)12;
         byte[] bytes = new byte[12];
         this.data = bytes;
         // Only bytes 0, 2 and 8 are set to 1; the other nine stay zero.
         bytes[0] = (byte)1;
         bytes[2] = (byte)1;
         bytes[8] = (byte)1;
         break;
      default:
         this.typeCode = (short)2187;
      }

   }
}
