package app.chart.geom;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A font family by name, with its vertical metrics in design units of an em of EM_HEIGHT for a
 * style (bold 1, italic 2): the ascent above the baseline, the descent below it, and the line
 * spacing from one baseline to the next (leading).
 */
public final class FontFamily {
   public static final int EM_HEIGHT = 2048;

   public final String name;

   public FontFamily(String name) {
      this.name = name;
   }

   private Paint.FontMetrics metrics(int style) {
      Paint paint = new Paint();
      paint.setTypeface(Typeface.create(this.name, ((style & Font.BOLD) != 0 ? Typeface.BOLD : 0) | ((style & Font.ITALIC) != 0 ? Typeface.ITALIC : 0)));
      paint.setTextSize(EM_HEIGHT);
      return paint.getFontMetrics();
   }

   public final float ascent(int style) {
      return -metrics(style).ascent;
   }

   public final float descent(int style) {
      return metrics(style).descent;
   }

   public final float leading(int style) {
      Paint.FontMetrics m = metrics(style);
      return m.descent - m.ascent + m.leading;
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof FontFamily && ((FontFamily) other).name.equals(this.name);
   }

   @Override
   public int hashCode() {
      return this.name.hashCode();
   }

   /** As ascent. */
   public final float getAscent(int style) {
      return ascent(style);
   }

   /** As descent. */
   public final float getDescent(int style) {
      return descent(style);
   }

   /** As leading: the line spacing. */
   public final float getLineSpacing(int style) {
      return leading(style);
   }

   /** The installed families: the platform families SystemFontProvider draws with. */
   public static final fonts.FontRegistry registry = new fonts.FontRegistry(app.pdf.SystemFontProvider.FALLBACK_FAMILIES);
}
