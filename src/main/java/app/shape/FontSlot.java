/*
 * Font and text-colour settings tied to an AxisModel owner. While useCustom is set, resolveStyle
 * tries the per-position axis style in special mode and otherwise takes the theme colour "lt1" or
 * "dk1" by dpi. Once setParent has run, it returns the stored parent colour instead. getTarget
 * builds the font lazily and, outside special mode, adopts the main pane's foreground. computeSize
 * and computeLevel derive numbers from that font, depth and offset2. The getters lower down are
 * aliases over these and inherited fields.
 */
package app.shape;

import app.chart.geom.Font;

public final class FontSlot extends LayoutNode {
   public AxisModel owner;
   public boolean useCustom;
   public boolean disposed = false;
   public float offset2 = 0.0F;

   /**
    * Starts in custom-colour mode with "dk1" stored as parent, depth 100 and size 0. computeSize
    * scales by depth / 100, so 100 means unscaled.
    */
   public FontSlot(AxisModel axis) {
      this.owner = axis;
      this.useCustom = true;
      this.parent = axis.workbook.dataModel.adapter.getColor("dk1");
      this.depth = 100;
      this.size = 0;
   }

   public Color2 resolveStyle() {
      if (this.useCustom) {
         if (this.owner.workbook.isSpecialMode()) {
            AxisModel axis = this.owner;
            DocumentView view = axis.workbook;
            int position = axis.position;
            AxisStyle style;
            // Positions 0 and 2 share the horizontal style, 1 and 3 the vertical style, and any
            // other value the fallback. Each is created on first need and cached in the chart's
            // AxisStyleSet, so later calls reuse it.
            if (position != 0 && position != 2) {
               if (position != 1 && position != 3) {
                  AxisStyleSet styles = view.eventListener.getAxisStyles();
                  if (styles.fallback == null) {
                     styles.fallback = new AxisStyle(styles.context);
                  }

                  style = styles.fallback;
               } else {
                  AxisStyleSet styles = view.eventListener.getAxisStyles();
                  if (styles.vertical == null) {
                     styles.vertical = new AxisStyle(styles.context);
                  }

                  style = styles.vertical;
               }
            } else {
               AxisStyleSet styles = view.eventListener.getAxisStyles();
               if (styles.horizontal == null) {
                  styles.horizontal = new AxisStyle(styles.context);
               }

               style = styles.horizontal;
            }

            FontResolver resolver = style.fontResolver;
            Color2 color;
            // Without a font resolver a fresh Color2 is used. Otherwise the scheme's secondary
            // entry, cast to EffectColor, is resolved against the chart's workbook.
            if (resolver == null) {
               color = new Color2();
            } else {
               Chart chart = view.eventListener;
               Workbook2 book = chart.parentSheet.workbook.book;
               VolleyComponents scheme = resolver.fontScheme;
               color = ((EffectColor)scheme.secondary).resolveWith(book, chart);
            }

            // When hasAlpha is false the looked-up colour is returned. Otherwise the theme colour
            // below is used, as in non-special mode.
            if (!color.hasAlpha) {
               return color;
            }
         }

         DocumentView view = this.owner.workbook;
         ExportAdapter colors;
         String key;
         // dpi above 40 picks "lt1" and 40 or less picks "dk1": dpi 41 gives "lt1", dpi 40 gives
         // "dk1".
         if (view.dpi > 40) {
            colors = view.dataModel.adapter;
            key = "lt1";
         } else {
            colors = view.dataModel.adapter;
            key = "dk1";
         }

         return colors.getColor(key);
      } else {
         return this.parent;
      }
   }

   @Override
   public ChartOptions getContext() {
      return this.owner;
   }

   @Override
   public Font getTarget() {
      // The font is built once. The first call also takes the main pane's foreground outside
      // special mode, which turns useCustom off for every later resolveStyle. A font preset
      // through setTarget skips this branch.
      if (this.target == null) {
         this.target = MathUtil.toFont(this.owner.workbook.getPageBounds());
         if (!this.owner.workbook.isSpecialMode()) {
            this.setParent(this.owner.workbook.mainPane.getForeground());
         }
      }

      return this.target;
   }

   public void release(boolean explicit) {
      // disposed makes release do its work at most once, whether reached through dispose (true) or
      // finalize (false).
      if (!this.disposed) {
         if (explicit) {
            Font font = this.target;
            if (font != null) {
               font.getClass();
            }
         }

         this.disposed = true;
      }
   }

   @Override
   public void setParent(Color2 color) {
      this.useCustom = false;
      this.parent = color;
   }

   @Override
   public void dispose() {
      this.release(true);
   }

   @Override
   public void finalize() {
      this.release(false);
   }

   public float computeSize() {
      // Reads target directly, so getTarget or setTarget must have run first. It takes a quarter
      // of the pixel size, raised to at least 3, then scales by depth percent: 20 px gives 5, and
      // 8 px gives 2, raised to 3.
      float quarter = this.target.getPixelSize() / 4.0F;
      float value = quarter;
      if (quarter < 3.0F) {
         value = 3.0F;
      }

      return value * (float)this.depth / 100.0F;
   }

   public void setOffset(float offset) {
      this.offset2 = offset;
   }

   @Override
   public void setTarget(Font font) {
      this.target = font;
   }

   public float computeLevel() {
      float size = this.getTarget().getPointSize();
      float level;
      // Point sizes up to 7 map to fixed steps from -3 to 2. Above 7 the level is size / 3 plus
      // size / 10 truncated, so 12 pt gives 4 + 1 = 5. offset2 is added in every case, so an
      // offset of 0.5 makes that 5.5.
      if (size <= 1.0F) {
         level = -3.0F;
      } else if (size <= 2.0F) {
         level = -2.0F;
      } else if (size <= 3.0F) {
         level = -1.0F;
      } else if (size <= 5.0F) {
         level = 0.0F;
      } else if (size <= 6.0F) {
         level = 1.0F;
      } else if (size <= 7.0F) {
         level = 2.0F;
      } else {
         level = size / 3.0F + (float)((int)(size / 10.0F));
      }

      return level + this.offset2;
   }

   // The renderers' names for the label text's properties.

   public int getWrapMode() {
      // All six getters here return the one inherited textDirection field, so they always agree.
      return this.textDirection;
   }

   public int getPadding() {
      return this.textDirection;
   }

   public int getLayoutFlags() {
      return this.textDirection;
   }

   public int getLayoutMode() {
      return this.textDirection;
   }

   public int getTextFlags() {
      return this.textDirection;
   }

   public int getTextSize() {
      return this.textDirection;
   }

   /** The rotation of the labels, in degrees. */
   public int getFontSize() {
      // These four all return getSize(), so they always agree.
      return this.getSize();
   }

   public int getOrientation() {
      return this.getSize();
   }

   public int textSize() {
      return this.getSize();
   }

   public int getIndex() {
      return this.getSize();
   }

   /** The label font. */
   public Font getPaint() {
      // These three go through getTarget. Whichever runs first can build the font and switch the
      // colour to the pane foreground.
      return this.getTarget();
   }

   public Font getTypeface() {
      return this.getTarget();
   }

   public Font textFormat() {
      return this.getTarget();
   }

   /** The label text's font style. */
   public CellStyle getCellStyle() {
      return this.config;
   }

   /** The label text colour. */
   public Color2 defaultColor() {
      return this.resolveStyle();
   }

   /** The distance of the labels from the axis (setOffset's value). */
   public float getMargin() {
      return this.offset2;
   }

   public float getSpacing() {
      return this.offset2;
   }

   public void setMargin(float margin) {
      this.setOffset(margin);
   }

   /** The label offset in percent of the default distance (100). */
   public int getResolution() {
      return this.depth;
   }

   public boolean isLinked() {
      return this.linkedToSource;
   }

   public String getFormatString() {
      return this.numberFormat;
   }

   /*
    * The label text's stacked (letters one under another) and wrapped flags: the label sizer sets
    * unrotated labels on one line only when neither is set. Set by the chart reader.
    */
   public boolean wrapped;

   public boolean isStacked() {
      return this.stacked;
   }

   public boolean isWrapped() {
      return this.wrapped;
   }

   /** The major tick length of the axis the labels belong to (the label sizer keeps it free below the axis). */
   public float getTickLength() {
      return this.owner.majorTickLength;
   }
}
