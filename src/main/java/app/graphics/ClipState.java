package app.graphics;

import android.graphics.Typeface;
import app.chart.geom.Font;

/** The font of a drawing surface: its typeface, size in pixels and underline/strikeout flags. */
public final class ClipState {
   public final Typeface typeface;
   public final float pixelSize;
   public final int style;

   public ClipState(Typeface typeface, float pixelSize, int style) {
      this.typeface = typeface;
      this.pixelSize = pixelSize;
      this.style = style;
   }

   /** The surface font of a document font (bold 1, italic 2, underline 4, strikeout 8). */
   public ClipState(Font font) {
      this(Typeface.create(font.name, ((font.getStyle() & Font.BOLD) != 0 ? Typeface.BOLD : 0)
            | ((font.getStyle() & Font.ITALIC) != 0 ? Typeface.ITALIC : 0)), font.getPixelSize(), font.getStyle());
   }
}
