package app.pdf;

import android.graphics.Paint;
import android.graphics.Typeface;
import app.chart.geom.Font;
import app.chart.geom.Size3;

/**
 * The font of a text node: family, size in points and style bits (bold 1, italic 2, underline 4,
 * strikeout 8), with the face that measures it. lineSpacing is the ascent above the baseline and
 * leading the descent below it, both in points.
 */
public final class FontStyle {
   public final float size;
   public final String family;
   public final int style;
   public final int flags;
   public final FontDescriptor font;
   public final float lineSpacing;
   public final float leading;

   public FontStyle(float size, String family, int style) {
      this.size = size;
      this.family = family;
      this.style = style;
      this.flags = style;
      this.font = new FontDescriptor(family, style & 3);
      Paint paint = new Paint();
      paint.setTypeface(Typeface.create(family, ((style & Font.BOLD) != 0 ? Typeface.BOLD : 0) | ((style & Font.ITALIC) != 0 ? Typeface.ITALIC : 0)));
      paint.setTextSize(size);
      Paint.FontMetrics metrics = paint.getFontMetrics();
      this.lineSpacing = -metrics.ascent;
      this.leading = metrics.descent;
   }

   public static FontStyle create(float size, String family, int style) {
      return new FontStyle(size, family, style);
   }

   /** The document font of this text font, in points; withStyle keeps the style bits. */
   public final Font getFont(boolean withStyle) {
      return new Font(this.family, this.size, withStyle ? this.style : 0, Font.UNIT_POINT);
   }

   /** The size of a text in this font in points: its width and the font size as its height. */
   public static Size3 measure(String text, FontStyle style) {
      return new Size3(style.font.measureRaw(text, style.size), style.size);
   }
}
