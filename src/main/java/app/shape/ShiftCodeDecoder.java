/*
 * Maps a set of code values to single-bit masks for its ModeEncoder base and reports type 10. The
 * constructor passes 1 to the base and raises the config's maximum.
 */
package app.shape;

public final class ShiftCodeDecoder extends ModeEncoder {
   public ShiftCodeDecoder(SheetShape r) {
      super(1, r);
      this.getConfig().maximum = 32767;
   }

   @Override
   public final int getFlagBit(int c) {
      // Each known code picks a bit position, and 1 << v turns it into a mask: 15 gives 1 << 16 =
      // 65536, and 3 gives 1. Unknown codes return 0, a mask with no bit set.
      int v=0;
      switch(c) {
      case 3:
         v = 0;
         break;
      case 4:
         v = 1;
         break;
      case 5:
         v = 4;
         break;
      case 8:
         v = 3;
         break;
      case 14:
         v = 2;
         break;
      case 15:
         v = 16;
         break;
      case 43:
         v = 5;
         break;
      case 44:
         v = 6;
         break;
      case 45:
         v = 7;
         break;
      case 46:
         v = 9;
         break;
      case 47:
         v = 10;
         break;
      case 48:
         v = 11;
         break;
      case 49:
         v = 12;
         break;
      case 50:
         v = 13;
         break;
      case 51:
         v = 14;
         break;
      case 52:
         v = 15;
         break;
      default:
         return 0;
      }

      return 1 << v;
   }

   @Override
   public final int getType() {
      return 10;
   }
}
