/*
 * Reads and writes a shape's property attributes; every type value resolves to the same attribute
 * map.
 */
package app.shape;

import java.util.HashMap;

public final class SheetStyleHolder {
   public SheetShape workbook;
   public final int type;

   public final AttributeMap getSheetData() {
      switch(this.type) {
      case 0:
         return this.workbook.properties.getAttributes();
      default:
         return this.workbook.properties.getAttributes();
      }
   }

   public final boolean hasEntry(int key) {
      return ((HashMap)getSheetData().store).containsKey(key);
   }

   public SheetStyleHolder(int type, SheetShape shape) {
      this.type = type;
      this.workbook = shape;
   }

   /**
    * Writes the color entry first, then sets the flag, each through a separate getSheetData call
    * on the same attributes.
    */
   public final void applyStyle(Color2 color) {
      getSheetData().putEntry(448, 1, color);
      getSheetData().setFlag(511, 3, true);
   }
}
