/*
 * Measures the width of characters and strings for one font face, size and style, using
 * q_2.charWidth and q_2.textWidth. When scaled is set, the size first goes through AngleMath.scale
 * with the zoom. The typeface is either given directly, borrowed from a matching measurer, or
 * looked up by face and style. Measurers built from another measurer store that lookup, and
 * measureDigit averages the width over the ten digits.
 */
package app.shape;

import androidx.appcompat.widget.q_2;
import app.draw.AngleMath;
import app.pdf.FontDescriptor;
import app.util.StringUtil;

public final class FontMeasurer {
   public final int size;
   public final String family;
   public final boolean bold;
   public FontDescriptor typeface;
   public final int style;

   /**
    * With bold false and a null typeface, every measure calls q_2.fontFace again and nothing is cached.
    */
   public FontMeasurer(String fontFace, int fontSize, int fontStyle, FontDescriptor fontType) {
      this.family = fontFace;
      this.size = fontSize;
      this.style = fontStyle;
      this.bold = false;
      this.typeface = fontType;
   }

   /**
    * bold is true here, so the first measure stores whatever q_2.fontFace returns. fontCache's
    * typeface is borrowed only when family and style are equal; the size may differ.
    */
   public FontMeasurer(String fontFace, int fontSize, int fontStyle, FontMeasurer fontCache) {
      this.family = fontFace;
      this.size = fontSize;
      this.style = fontStyle;
      this.bold = true;
      if(fontCache != null && StringUtil.areEqual(fontFace, fontCache.family) && fontStyle == fontCache.style) {
         this.typeface = fontCache.typeface;
         return;
      }
   }

   public final double measureChar(char ch, boolean exact, boolean scaled, double zoom) {
      float fontSize;
      if(scaled) {
         fontSize = AngleMath.scale(this.size, (float)zoom);
      } else {
         fontSize = this.size;
      }

      FontDescriptor descriptor = this.typeface;
      if(descriptor != null) {
         return q_2.charWidth(ch, descriptor, fontSize, exact);
      } else if(this.bold) {
         FontDescriptor loaded = q_2.fontFace(this.style, this.family);
         this.typeface = loaded;
         // A missing face leaves typeface null, so the next call tries the lookup again. Until a
         // face is found, each character measures 1.0.
         if(loaded == null) {
            return 1.0D;
         }

         return q_2.charWidth(ch, loaded, fontSize, exact);
      } else {
         return q_2.charWidth(ch, q_2.fontFace(this.style, this.family), fontSize, exact);
      }
   }

   public final double measureString(String text) {
      return this.measureText(text, false, false, 1.0D);
   }

   public final double measureText(String text, boolean exact, boolean scaled, double zoom) {
      float fontSize;
      if(scaled) {
         fontSize = AngleMath.scale(this.size, (float)zoom);
      } else {
         fontSize = this.size;
      }

      FontDescriptor descriptor = this.typeface;
      if(descriptor != null) {
         return q_2.textWidth(text, descriptor, fontSize, exact);
      } else if(this.bold) {
         FontDescriptor loaded = q_2.fontFace(this.style, this.family);
         this.typeface = loaded;
         if(loaded == null) {
            // The fallback is one unit per character, so a five-letter string measures 5.0.
            return (double)text.length();
         }

         return q_2.textWidth(text, loaded, fontSize, exact);
      } else {
         return q_2.textWidth(text, q_2.fontFace(this.style, this.family), fontSize, exact);
      }
   }

   public final double measureDigit(boolean exact, boolean scaled, double zoom) {
      // Gives the average digit width: a total of 55.0 across the ten digits yields 5.5.
      return this.measureText("0123456789", exact, scaled, zoom) / 10.0D;
   }

   /** For a style's font size in points, which the measurer keeps in whole points. */
   public FontMeasurer(String fontFace, double fontSize, int fontStyle, FontMeasurer fontCache) {
      // The int cast drops any fraction, so 10.5 points becomes 10.
      this(fontFace, (int) fontSize, fontStyle, fontCache);
   }
}
