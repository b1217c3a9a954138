package app.shape;

public final class RecordTemplate extends PrefixedRecord {
   /**
    * Kind picks a fixed recordType and length. Kind 3 leaves data unset, and unknown kinds set
    * only recordType.
    */
   public RecordTemplate(int kind) {
      switch(kind) {
      case 2:
         this.recordType = (short)256;
         this.length = (short)20;
         this.data = new byte[this.length];
         break;
      case 3:
         this.recordType = (short)10;
         this.length = (short)0;
         break;
      case 1:
         this.recordType = (short)4099;
         this.length = (short)12;
         byte[] bytes = new byte[12];
         this.data = bytes;
         // Only bytes 0, 2 and 8 are set to 1; the other nine stay zero.
         bytes[0] = (byte)1;
         bytes[2] = (byte)1;
         bytes[8] = (byte)1;
         break;
      default:
         this.recordType = (short)2187;
      }

   }
}
