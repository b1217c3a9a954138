package app.shape;

import app.util.DocUtils;

/**
 * Writes a colour as the 16-byte CFColor of a SHEETEXT record's optional part (DataRecord 0x862,
 * the sheet tab colour at offset 24): colour type (4 bytes: 0 auto, 1 indexed, 2 RGB, 3 theme),
 * the value (4 bytes: palette or theme index, or R, G, B, 0) and the tint (an 8-byte double).
 * EffectColor kinds as BinaryRecord.encodeValue reads them: 2 RGB, 3 theme, 4 indexed.
 */
public final class PaneEncoder {
   private PaneEncoder() {
   }

   public static void encode(EffectColor color, byte[] data, int offset) {
      int kind = color.getType();
      int type;
      switch (kind) {
         case 2:
            type = 2;
            break;
         case 3:
            type = 3;
            break;
         case 4:
            type = 1;
            break;
         default:
            type = 0;
            break;
      }
      System.arraycopy(DocUtils.intToBytes(type), 0, data, offset, 4);
      if (type == 2) {
         long rgb = color.argb & 0xFFFFFFL;
         data[offset + 4] = (byte) (rgb >> 16);
         data[offset + 5] = (byte) (rgb >> 8);
         data[offset + 6] = (byte) rgb;
         data[offset + 7] = 0;
      } else if (type != 0) {
         System.arraycopy(DocUtils.intToBytes(color.getValue()), 0, data, offset + 4, 4);
      }
      System.arraycopy(DocUtils.doubleToBytes(color.getTint()), 0, data, offset + 8, 8);
   }
}
