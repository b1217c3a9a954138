package app.pdf;

import android.graphics.Paint;
import android.graphics.Typeface;
import app.chart.geom.Size2;
import app.chart.geom.Size3;

/**
 * A font face of a family and style (bold 1, italic 2), measured through the platform's text
 * metrics. Widths come in pixels at REFERENCE_DPI unless a method says points.
 */
public final class FontDescriptor {
   /** The resolution that pixel results are given at. */
   public static final float REFERENCE_DPI = 96.0F;

   public final String name;
   public final int style;
   /** Bit 1: the face draws ordinary text; bit 2: it is a symbol face. */
   public final int flags;
   public int unitsPerEm = 2048;
   /** unitsPerEm times 72, the font units of one em of a one-point font in an inch. */
   public float unitsScale = 2048 * 72.0F;
   public final Coverage coverage;
   private final Typeface typeface;

   public FontDescriptor(String name, int style) {
      this.name = name;
      this.style = style;
      int platformStyle = ((style & 1) != 0 ? Typeface.BOLD : 0) | ((style & 2) != 0 ? Typeface.ITALIC : 0);
      this.typeface = Typeface.create(name, platformStyle);
      this.coverage = new Coverage();
      String lower = name == null ? "" : name.toLowerCase();
      boolean symbol = lower.contains("symbol") || lower.contains("wingdings") || lower.contains("webdings");
      this.flags = (symbol ? 2 : 0) | (this.coverage.contains('A') ? 1 : 0);
   }

   private Paint paintAt(float pixelSize) {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
      paint.setTypeface(this.typeface);
      paint.setTextSize(pixelSize);
      return paint;
   }

   /** Width of a text at a point size, in pixels at REFERENCE_DPI. */
   public final float measureScaled(String text, float size) {
      return paintAt(size * REFERENCE_DPI / 72.0F).measureText(text);
   }

   /** Width of a text at a point size, in points. */
   public final float measureRaw(String text, float size) {
      return measureScaled(text, size) * 72.0F / REFERENCE_DPI;
   }

   /** Width of one character at a point size, in pixels at REFERENCE_DPI. */
   public final float getCharWidth(float size, int ch) {
      return measureScaled(String.valueOf((char) ch), size);
   }

   /** Metrics of one character for a font whose em is pixelHeight pixels high. */
   public final CharMetrics charMetrics(int pixelHeight, char ch, int pointSize, int style) {
      return new CharMetrics(Math.round(paintAt(pixelHeight).measureText(String.valueOf(ch))));
   }

   /** Distance between the baselines of two lines at a point size, in points. */
   public final float getLineHeight(float size) {
      Paint.FontMetrics metrics = paintAt(size).getFontMetrics();
      return metrics.descent - metrics.ascent + metrics.leading;
   }

   /** Size of a text in a family and style at a point size, in whole pixels at REFERENCE_DPI. */
   public static Size2 measure(String name, String text, float size, int style) {
      Size3 exact = measureText(name, text, size, style);
      return new Size2((int) Math.ceil(exact.width), (int) Math.ceil(exact.height));
   }

   /** Size of a text in a family and style at a point size, in pixels at REFERENCE_DPI. */
   public static Size3 measureText(String name, String text, float size, int style) {
      FontDescriptor font = new FontDescriptor(name, style);
      Paint paint = font.paintAt(size * REFERENCE_DPI / 72.0F);
      Paint.FontMetrics metrics = paint.getFontMetrics();
      return new Size3(paint.measureText(text), metrics.descent - metrics.ascent);
   }

   /** The characters the face has glyphs for (before Android 6 every character counts as covered). */
   public final class Coverage {
      /** Whether the font has a glyph for the character (a code point; chars widen to it). */
      public final boolean contains(int ch) {
         if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return true;
         }
         return paintAt(REFERENCE_DPI).hasGlyph(new String(Character.toChars(ch)));
      }
   }

   /** The advance width of one character, in whole pixels. */
   public static final class CharMetrics {
      public final int advance;

      public CharMetrics(int advance) {
         this.advance = advance;
      }
   }

   /** Width of one character at a point size, in pixels at REFERENCE_DPI (TextMetrics2's tab stops). */
   public final float measureScaled(float size, int ch) {
      return measureScaled(String.valueOf((char) ch), size);
   }
}
