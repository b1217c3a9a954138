/*
 * Builds a font for a shape on first request and keeps it in the font field for later calls. The
 * constructor sets up the script, charset, family and scheme components from the shape's kind and
 * fill type. buildFont uses the scheme component to choose a scheme index, look up a font name in
 * the workbook's font table and apply the scheme color.
 */
package app.shape;

import app.util.ListUtil;


public final class FontResolver {
   public CellStyle font;
   public SheetShape workbook;
   public VolleyComponents fontScheme;
   public VolleyComponents fontCharset;
   public VolleyComponents fontScript;
   public VolleyComponents fontFamily;
   public static final StringIndex schemeNames = new StringIndex("major", "minor");

   public final CellStyle buildFont() {
      if (this.font != null) {
         return this.font;
      } else {
         SheetShape shape = this.workbook;
         Workbook3 owner = this.workbook.container.workbook;
         this.font = new CellStyle(owner, shape, true);
         if (this.fontScheme != null) {
            // "major" maps to 1, "minor" to 2, anything else to 0
            byte schemeIndex = 0;
            if (this.fontScheme.primary != null) {
               int found = schemeNames.indexOf((String)this.fontScheme.primary);
               if (found == 0) {
                  schemeIndex = 1;
               } else if (found == 1) {
                  schemeIndex = 2;
               }
            }

            // Only the exact name "major" passes true to resolveName; null or any other name
            // passes false.
            boolean major = "major".equals((String)this.fontScheme.primary);
            Workbook2 book = this.workbook.container.workbook.book;
            String fontName = book.flags.fonts.resolveName(book.settings.style.code, major);
            // Falls back to Calibri when the font table gives no name for this style code.
            if (fontName == null) {
               fontName = "Calibri";
            }

            // The last argument is true only when a scheme name is present.
            this.font.setFontOptions(fontName, schemeIndex, (String)this.fontScheme.primary != null);
            if (this.fontScheme.secondary != null) {
               this.font.setColor((EffectColor)this.fontScheme.secondary);
            }
         } else {
            // With no scheme component the font is plain Calibri with scheme index 0.
            this.font.setFontOptions("Calibri", 0, false);
         }

         return this.font;
      }
   }

   public FontResolver(SheetShape shape) {
      this.workbook = shape;
      // WidgetCopier shapes and fill type 2107 get the same components with no colors set. A null
      // shape leaves every component null.
      if (shape instanceof WidgetCopier) {
         this.fontScript = new VolleyComponents("0");
         this.fontCharset = new VolleyComponents("0");
         this.fontFamily = new VolleyComponents("0");
         this.fontScheme = new VolleyComponents("minor");
      } else if (shape != null) {
         switch(shape.getFillType()) {
         case 19:
         case 20:
         case 32:
         case 85:
         case 86:
         case 87:
         case 88:
         case 185:
         case 186:
            this.fontScript = new VolleyComponents("1");
            ((EffectColor)this.fontScript.secondary).setValue(4, 4);
            this.fontCharset = new VolleyComponents("0");
            ((EffectColor)this.fontCharset.secondary).setValue(4, 4);
            this.fontFamily = new VolleyComponents("0");
            ((EffectColor)this.fontFamily.secondary).setValue(4, 4);
            break;
         case 2107:
            this.fontScript = new VolleyComponents("0");
            this.fontCharset = new VolleyComponents("0");
            this.fontFamily = new VolleyComponents("0");
            this.fontScheme = new VolleyComponents("minor");
            // Returns here so that the scheme color set after the switch is not applied.
            return;
         default:
            this.fontScript = new VolleyComponents("2");
            EffectColor scriptColor = (EffectColor)this.fontScript.secondary;
            scriptColor.setValue(4, 4);
            RecordList2 effects = ((EffectColor)this.fontScript.secondary).effectList();
            // Only the default case adds an IntPair(1, 50000) effect to the script color's effect
            // list.
            IntPair shade = new IntPair(1, 50000);
            ListUtil.add(shade, effects.items);
            effects.count();
            this.fontCharset = new VolleyComponents("1");
            ((EffectColor)this.fontCharset.secondary).setValue(4, 4);
            this.fontFamily = new VolleyComponents("0");
            ((EffectColor)this.fontFamily.secondary).setValue(4, 4);
            break;
         }

         // Reached for every fill type except 2107; the scheme color gets setValue(4, 1), whereas
         // the other components got (4, 4).
         this.fontScheme = new VolleyComponents("minor");
         VolleyComponents scheme = this.fontScheme;
         EffectColor schemeColor = (EffectColor)scheme.secondary;
         schemeColor.setValue(4, 1);
      }

   }
}
