package app.chart.geom;

import app.paint.ColorPaint;
import app.paint.GradientPaint;
import app.paint.GradientStops;
import app.paint.Transform;
import app.shape.Color2;
import app.graphics.StrokeSpec;

/**
 * Pen settings that toStroke converts into a StrokeSpec.
 */
public final class StrokeStyle {
   public float width;
   public Buffer2 brush;
   public float miterLimit;
   public int dashStyle;
   public int capType;
   public int joinType;
   public int alignment;
   public int reserved;
   public Transform pathCache;
   public static float[] EMPTY_DASH = new float[0];
   public static float[] DASH = new float[]{3.0F, 1.0F};
   public static float[] DOT = new float[]{1.0F, 1.0F};
   public static float[] DASH_DOT = new float[]{3.0F, 1.0F, 1.0F, 1.0F};
   public static float[] DASH_DOT_DOT = new float[]{3.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F};
   public float[] dashArray;
   public float[] customDashes;
   public float phase;

   public StrokeStyle(Buffer2 brush, float width) {
      this.brush = (Buffer2)brush.copy();
      this.width = width;
      this.dashStyle = 0;
      this.alignment = 0;
      this.reserved = 0;
      this.joinType = 0;
      this.capType = 0;
      this.miterLimit = 10.0F;
      this.pathCache = new Transform();
      this.dashArray = EMPTY_DASH;
   }

   /**
    * Order matters if a brush matches more than one type. A null or unlisted brush type throws.
    */
   public final int brushKind() {
      Buffer2 current = this.brush;
      byte kind;
      if (current instanceof Paint2) {
         kind = 0;
      } else if (current instanceof GradientPaint) {
         kind = 4;
      } else if (current instanceof ParseOptions) {
         kind = 2;
      } else if (current instanceof GradientStops) {
         kind = 1;
      } else {
         if (!(current instanceof ColorPaint)) {
            throw new IllegalArgumentException("invalid brush");
         }

         kind = 3;
      }

      return kind;
   }

   public StrokeStyle(Color2 color, float width) {
      this(new Paint2(color), width);
   }

   public final StrokeSpec toStroke() {
      float[] dashes = EMPTY_DASH;
      int style = this.dashStyle;
      if (style != 0) {
         if (style == 1) {
            dashes = DASH;
         } else if (style == 2) {
            dashes = DOT;
         } else if (style == 3) {
            dashes = DASH_DOT;
         } else if (style == 4) {
            dashes = DASH_DOT_DOT;
         } else if (style == 5) {
            // Custom entries are multiples of the line width. With width 2, a nonzero capType and
            // [3, 1], the result is [4, 4]. A null dashArray gives null dashes.
            dashes = null;
            if (this.dashArray != null) {
               dashes = new float[this.dashArray.length];

               // with caps, dashes shrink and gaps grow by one line width
               for(int i = 0; i < this.dashArray.length; ++i) {
                  if (this.capType == 0) {
                     dashes[i] = this.dashArray[i] * this.width;
                  } else if ((i & 1) == 0) {
                     dashes[i] = this.dashArray[i] * this.width - this.width;
                     // Clamping applies whenever the scaled dash is negative.
                     if (dashes[i] < 0.0F) {
                        dashes[i] = 0.0F;
                     }
                  } else {
                     dashes[i] = this.dashArray[i] * this.width + this.width;
                  }
               }
            }
         } else {
            // Styles above 5 get an empty dash array.
            dashes = EMPTY_DASH;
         }
      }

      // Cap codes map 0→0, 1→2 and 2→1. Anything else maps to 0.
      int mappedCapType = this.capType;
      float lineWidth;
      if (mappedCapType != 0) {
         if (mappedCapType != 1) {
            if (mappedCapType != 2) {
               mappedCapType = 0;
            } else {
               mappedCapType = 1;
            }
         } else {
            mappedCapType = 2;
         }
      } else {
         mappedCapType = 0;
      }

      lineWidth = this.width;
      // Join codes map 0→0, 1→2 and 20→2. Every other value maps to 1.
      int mappedJoinType = this.joinType;
      if (mappedJoinType != 0) {
         if (mappedJoinType != 1) {
            byte mapped;
            if (mappedJoinType != 2 && mappedJoinType != 18 && mappedJoinType == 20) {
               mapped = 2;
            } else {
               mapped = 1;
            }

            mappedJoinType = mapped;
         } else {
            mappedJoinType = 2;
         }
      } else {
         mappedJoinType = 0;
      }

      // A zero width or a solid style drops the dash array entirely.
      return lineWidth != 0.0F && this.dashStyle != 0 ? new StrokeSpec(lineWidth, mappedJoinType, mappedCapType, this.miterLimit, dashes, 0.0F) : new StrokeSpec(lineWidth, mappedJoinType, mappedCapType, this.miterLimit, null, 0.0F);
   }

   /** A compound line's drawn bands, as pairs of 0..1 fractions of the width; null for a single line. */
   public float[] compound;

   /**
    * A compound line's strokes: ascending pairs of start and end across the width, from 0 to 1
    * (for example 0, 0.2, 0.4, 1 draws a thin and a thick line); null for a single line.
    */
   public float[] compoundLines;

   /**
    * The opacity (0 to 1) of the shape this pen's paint fills, kept with the paint: SectorShape
    * stores its slice opacity here and hands it to the pieces a slice is split into.
    */
   public float opacity = 1.0F;

   /** The fill mode of the shape this pen's paint fills (SectorShape sets 2); no reader yet. */
   public int fillMode;
}
