/*
 * Measures and draws text on a Canvas by building a ParagraphLayout and taking lines from nextLine
 * until it returns null. Measuring resolves a font name that can show the text, keeps the widest
 * line and the layout's height, and clamps the result to the box. Drawing may shift and shrink the
 * box for alignment. It then saves the canvas paint, font, transform and clip, draws each line,
 * and restores them in nested finally blocks. Snapshot ties a painter to a new graphics context
 * over a chart Canvas image and records that image's size.
 */
package app.chart.geom;

import app.paint.Transform;
import app.pdf.FontDescriptor;
import app.pdf.TextStyle;
import app.shape.ContextHolder;
import app.shape.FontFallback;
import app.text.layout.LineMetrics;
import app.text.layout.ParagraphLayout;
import app.graphics.Canvas;
import app.graphics.CanvasBase;
import app.graphics.CanvasState;
import app.graphics.ClipState;
import app.graphics.FontCallback;
import app.geometry.FontOps;
import app.graphics.FontSnapshot;

public class TextPainter {
   // Scale factors to pixels at 96 dpi, indexed by page unit
   public static final float[] UNIT_SCALES = new float[] {
         1.0F, 1.0F, 1.0F, 96.0F / 72.0F, 96.0F, 96.0F / 300.0F, 96.0F / 25.4F
   };
   /**
    * Index 1 has scale 1.0, so box coordinates reach the canvas unchanged; index 3 would turn 72
    * into 96.
    */
   public int scaleIndex = 1;
   public final Canvas graphics;
   public Transform transform;

   /**
    * Uses the sink's getBitmap, so the sink must yield a bitmap, and records the sink's width and
    * height alongside the new graphics.
    */
   public static Snapshot snapshot(app.chart.geom.Canvas sink) {
      return new Snapshot(sink.getBitmap().createGraphics(), sink.getWidth(), sink.getHeight());
   }

   public static String resolveFontName(String text, Font font) {
      String fontName = font.family.name;
      // Keeps the family when the current context reports it can show this text in this style.
      // Otherwise it tries FontFallback, then the context's own font search, and finally
      // TextStyle.DEFAULT's font name.
      if (!ContextHolder.getCurrent().supportsText(font.getStyle(), fontName, text, false)) {
         fontName = (new FontFallback(null)).resolveFont(font.getStyle(), fontName, text);
         if (fontName == null) {
            FontDescriptor descriptor = ContextHolder.getCurrent().findFont(font.getStyle(), text);
            fontName = descriptor == null ? TextStyle.DEFAULT.fontName : descriptor.name;
         }
      }

      return fontName;
   }

   public final Size3 measureString(String text, Font font, DrawOptions options, float maxWidth, float maxHeight) {
      try {
         String fontName = resolveFontName(text, font);
         // The layout uses the resolved name at the caller's size and style, but always in points,
         // whatever unit the given font had.
         Font layoutFont = new Font(fontName, font.getSize(), font.getStyle(), Font.UNIT_POINT);
         ParagraphLayout layout = new ParagraphLayout(text, layoutFont, options, maxWidth, maxHeight, this.graphics);
         LineMetrics line = layout.nextLine();
         float width = 0.0F;

         int lineCount;
         // Each line's width includes its owner's spacing on both sides, and the widest line sets
         // the result: lines of 40 and 55 with spacing 2 give 59.
         for(lineCount = 0; line != null; line = layout.nextLine()) {
            ++lineCount;
            float lineWidth = line.getWidth() + line.owner.spacing * 2.0F;
            if (lineWidth > width) {
               width = lineWidth;
            }
         }

         // When the layout yields no line, the result is Size3.empty().
         if (lineCount == 0) {
            return Size3.empty();
         } else {
            // The height comes from the layout's currentWidth field; for vertical options the two
            // values are swapped.
            float height = layout.currentWidth;
            if (options != null && options.isVertical()) {
               float swapped = width;
               width = height;
               height = swapped;
            }

            // 0x4000: text is not clipped to the layout area
            if (options == null || (options.flags & 16384) == 0) {
               // Unless flag 0x4000 is set, the size is clamped to the box, so text 150 wide in a
               // box 120 wide measures as 120.
               if (width > maxWidth) {
                  width = maxWidth;
               }

               if (height > maxHeight) {
                  height = maxHeight;
               }
            }

            // A single character in the Symbol font gets 3 extra units of width.
            if (fontName.equals("Symbol") && text.length() == 1) {
               width += 3.0F;
            }

            return new Size3(width, height);
         }
      } catch (Throwable e) {
         // Any failure, errors included, reports the full box size instead of throwing; from
         // measureUnbounded that size is infinite.
         return new Size3(maxWidth, maxHeight);
      }
   }

   /**
    * Draws text into the box at x, y, width, height. A null brush or font throws
    * IllegalArgumentException before anything changes. A zero width means an unbounded box:
    * nothing is clipped and the box is not shrunk after alignment.
    */
   public final void drawString(String text, Font font, Paint2 brush, float x, float y, float width, float height, DrawOptions options) {
      if (brush == null) {
         throw new IllegalArgumentException("brush");
      } else if (font == null) {
         throw new IllegalArgumentException("font");
      } else {
         if (options != null && options.alignment != 0) {
            Size3 size = this.measureString(text, font, options, width, height);
            float areaWidth;
            float areaHeight;
            // With a zero width the box collapses to a point, so the slack is minus the text size,
            // and alignment 1 places the text half its size before x or y.
            if (app.chart2.NameUtil.isZero(width)) {
               areaWidth = 0.0F;
               areaHeight = 0.0F;
            } else {
               areaWidth = width;
               areaHeight = height;
            }

            // The slack is the unused space across the lines: height for horizontal text, width
            // for vertical. For example, a box 100 high with text 40 high gives 60.
            float slack;
            if (options.isVertical()) {
               slack = areaWidth - size.width;
            } else {
               slack = areaHeight - size.height;
            }

            float offset;
            // Alignment 1 offsets by half the slack, 30 in that example; any other nonzero
            // alignment offsets by all of it, 60.
            if (options.alignment == 1) {
               offset = slack / 2.0F;
            } else {
               offset = slack;
            }

            if (options.isVertical()) {
               // Right-to-left vertical text with alignment 2 keeps x and only trims the width;
               // every other vertical case also moves x by the offset.
               if (options.isRightToLeft() && options.alignment == 2) {
                  if (!app.chart2.NameUtil.isZero(width)) {
                     width -= slack;
                  }
               } else {
                  x += offset;
                  if (!app.chart2.NameUtil.isZero(width)) {
                     width -= slack;
                  }
               }
            } else {
               // Horizontal text moves down by the offset, and a bounded box's height shrinks by
               // the full slack, which leaves exactly the measured text height.
               y += offset;
               if (!app.chart2.NameUtil.isZero(width)) {
                  height -= slack;
               }
            }
         }

         // Paint, font, transform and clip are each saved before they change and restored in
         // finally blocks in reverse order. The canvas is therefore left as it was found even if
         // layout or drawing throws.
         CanvasState savedPaint = this.graphics.getPaint();
         this.graphics.setPaint(brush.getNativePaint());
         ClipState savedFont = this.graphics.getFont();
         this.graphics.setFont(new ClipState(font));

         try {
            FontCallback savedTransform = this.graphics.getTransform();

            try {
               FontSnapshot savedClip;
               boolean noClip;
               checkClip: {
                  // Clipping applies only to a bounded box, meaning a nonzero width, without flag
                  // 0x4000. Otherwise savedClip stays null and the clip is neither set nor
                  // restored.
                  if (!app.chart2.NameUtil.isZero(width)) {
                     if (options == null || (options.flags & 16384) == 0) {
                        noClip = false;
                        break checkClip;
                     }
                  }

                  noClip = true;
               }

               if (noClip) {
                  savedClip = null;
               } else {
                  savedClip = this.graphics.getClip();
                  this.graphics.clip(new FontOps.Rect(x, y, width, height));
               }

               ParagraphLayout layout;
               try {
                  layout = new ParagraphLayout(text, font, options, width, height, this.graphics);
                  // The layout's own text style chooses between ParagraphLayout.verticalMatrix and
                  // a new FontCallback, which is applied through graphics.transform before any
                  // line is drawn.
                  this.graphics.transform(!layout.textStyle.isVertical() ? new FontCallback() : ParagraphLayout.verticalMatrix);

                  while(true) {
                     LineMetrics line = layout.nextLine();
                     if (line == null) {
                        break;
                     }

                     Canvas target = this.graphics;
                     // The box coordinates are scaled by the page unit factor, while each line's
                     // offset and baseline are added unscaled.
                     float scale = UNIT_SCALES[this.scaleIndex];
                     float scaledX = x * scale;
                     float scaledY = scale * y;
                     if (line.owner.textStyle.isVertical()) {
                        // Vertical lines swap the axes and negate the along-line value: x 10, y 20
                        // at scale 1 with offset 5 and baseline 12 draws at (32, -15).
                        target.drawString(line.text, scaledY + line.getBaseline(), -(scaledX + line.getTextOffset()));
                     } else {
                        target.drawString(line.text, scaledX + line.getTextOffset(), scaledY + line.getBaseline());
                     }
                  }
               } finally {
                  if (!noClip) {
                     this.graphics.setClip(savedClip);
                  }

               }
            } finally {
               this.graphics.setTransform(savedTransform);
            }
         } finally {
            this.graphics.setPaint(savedPaint);
            this.graphics.setFont(savedFont);
         }

      }
   }

   /**
    * The canvas is shared, not copied. transform starts as a new Transform, and neither
    * measureString nor drawString reads it.
    */
   public TextPainter(CanvasBase graphics) {
      this.graphics = graphics;
      this.transform = new Transform();
   }

   public final Size3 measureUnbounded(String text, Font font) {
      // Infinite bounds mean measureString's clamping never shrinks the result, and a failure
      // reports an infinite size.
      return this.measureString(text, font, null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
   }

   public final void flush() {
      if (this.graphics != null) {
         this.graphics.getClass();
      }

   }

   /** A painter over a new drawing surface of an image, which renderer draws on directly. */
   public static final class Snapshot extends TextPainter {
      public final CanvasBase renderer;
      public final int width;
      public final int height;

      public Snapshot(CanvasBase renderer, int width, int height) {
         // The same graphics serves as both the painter's canvas and renderer, so drawing through
         // either one lands on a single surface.
         super(renderer);
         this.renderer = renderer;
         this.width = width;
         this.height = height;
      }
   }
}
