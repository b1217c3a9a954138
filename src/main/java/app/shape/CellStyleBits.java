/*
 * Packs two alignment codes into one byte, vertical in bits 0 and 1 and horizontal in bits 2 and
 * 3; each setter leaves the other field alone.
 */
package app.shape;

public final class CellStyleBits {
   public byte bits = 5;
   public int index;
   public RecordList2<CellRef> data = new RecordList2<>();

   public final void setHorizontalAlign(int alignment) {
      byte code = 1;
      switch(alignment) {
      case 0:
         code = 2;
         break;
      case 1:
         code = 3;
         break;
      case 2:
         break;
      default:
         code = 0;
      }

      // Mask 51 clears bits 2, 3, 6 and 7, then the code goes into bits 2 and 3.
      this.bits = (byte)(this.bits & 51 | code << 2 & 255);
   }

   public final void setVerticalAlign(int alignment) {
      byte code = 3;
      switch(alignment) {
      case 0:
         code = 1;
         break;
      case 1:
         code = 0;
         break;
      case 2:
         code = 2;
         break;
      case 3:
         code = 3;
         break;
      default:
         code = 0;
      }

      // Mask 60 keeps only bits 2 to 5.
      this.bits = (byte)(this.bits & 60 | code);
   }
}
