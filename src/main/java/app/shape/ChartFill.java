/*
 * Holds one chart element's fill and paints shapes with it. The fill is either a solid colour,
 * kept in secondaryBuffer with primaryBuffer used when highlighted, or, in a terminal phase, a
 * TextProps handler that builds shaders. The theme colour is resolved lazily: createPaint calls
 * resolveThemeColor before every paint. That method acts only in phase 1 while fillPending is set.
 * It picks ExportAdapter scheme colours from styleKind and the shape's dpi, then clears
 * fillPending so it runs once. draw, drawRect and the alias methods all go through createPaint and
 * the shape's graphics. setFill overrides the resolved colour.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.chart.geom.Buffer2;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.paint.Path2;

public final class ChartFill extends ChartStepper {
   /**
    * Set once by markDisposed, so the handler is released at most one time however often dispose
    * or finalize run.
    */
   public boolean disposed;
   public DocumentView shape;
   /**
    * For styleKind 7 this is cast to a ShapeNode point and for styleKind 6 to a ShapeNode3 series.
    */
   public Object data;
   /**
    * Stays true until resolveThemeColor or setFill assigns a colour; clearing it stops a later
    * theme resolution from overwriting an explicit colour.
    */
   public boolean fillPending;
   /**
    * Selects the theme rule in resolveThemeColor; only 7 lets isHighlighted return true.
    */
   public int styleKind;

   public ChartFill(DocumentView shape, Object data, int styleKind) {
      this.fillPending = true;
      this.disposed = false;
      this.shape = shape;
      this.data = data;
      this.styleKind = styleKind;
      this.secondaryBuffer = new Color2();
      this.primaryBuffer = new Color2();
      // Phase 1 is the only phase in which resolveThemeColor acts and setFill assigns the colour
      // directly.
      this.phase = 1;
   }

   /**
    * Draws nothing in phase 0, which resolveThemeColor sets for styleKind 1 in alternate or
    * special modes, and nothing when either path is null.
    */
   public final void draw(Path2 path, float scale, Path2 paintPath) {
      if (this.phase != 0) {
         if (path != null) {
            if (paintPath != null) {
               Buffer2 paint = this.createPaint(paintPath, scale);
               this.shape.graphics.drawShape(null, paint, path);
               // In a terminal phase the paint is released only when the handler's config phase is
               // 3, 4 or 5; in other phases it is always released.
               if (this.isTerminalPhase()) {
                  int kind = this.handler.config.phase;
                  if (kind == 3 || kind == 4 || kind == 5) {
                     paint.release();
                  }
               } else {
                  paint.release();
               }

            }
         }
      }
   }

   /**
    * Only a styleKind 7 point whose frame exists can be highlighted. Its series' shape type must
    * pass isShapeType and the node must be beyond its limit. The active flag comes from the
    * series' pathSet when enabled is set, else from this fill.
    */
   public final boolean isHighlighted() {
      if (this.styleKind != 7) {
         return false;
      } else {
         ShapeNode node = (ShapeNode)this.data;
         if (node.frame == null) {
            return false;
         }
         return this.enabled
            ? this.isShapeType(node.frame.styleOwner.shapeType) && node.frame.styleOwner.pathSet.active && node.isBeyondLimit()
            : this.isShapeType(node.frame.styleOwner.shapeType) && this.active && node.isBeyondLimit();
      }
   }

   @Override
   public final void dispose() {
      this.markDisposed(true);
   }

   @Override
   public final void finalize() {
      this.markDisposed(false);
   }

   /**
    * dispose passes true and releases the handler; finalize passes false and only marks the fill
    * disposed.
    */
   public final void markDisposed(boolean releaseHandler) {
      if (!this.disposed) {
         if (releaseHandler && this.handler != null) {
            this.handler.release(true);
         }

         this.disposed = true;
      }
   }

   /**
    * Uses the rectangle as both the drawn and the paint path, at scale 1 so the colour is
    * unchanged.
    */
   public final void drawRect(Rect2 rect) {
      Path2 path = new Path2();
      path.addRect(rect);
      this.draw(path, 1.0F, path);
   }

   public final Buffer2 createDefaultPaint(Path2 path) {
      return this.createPaint(path, 1.0F);
   }

   public final void drawDefault(Path2 path) {
      this.draw(path, 1.0F, path);
   }

   /**
    * Two non-terminal fills match when phase, primary and secondary colours are equal. Fills
    * differing in terminal state never match. Two terminal fills compare handlers, which
    * ensureTextProps creates if missing.
    */
   public final boolean sameStyleAs(ChartFill other) {
      if (!this.isTerminalPhase() && !other.isTerminalPhase()) {
         if (this.phase != other.phase) {
            return false;
         } else if (!this.getPrimary().equals(other.getPrimary())) {
            return false;
         } else {
            return this.getSecondary().equals(other.getSecondary());
         }
      } else if (this.isTerminalPhase() != other.isTerminalPhase()) {
         return false;
      } else {
         return this.ensureTextProps().isSameAs(other.ensureTextProps());
      }
   }

   /**
    * Rules by dpi: up to 32 uses bg1, but only when useBackground is set, else returns leaving the
    * colour as it was. 33 and 34 use dk1 tinted 0.2. 35 to 40 use accent(dpi-34) tinted 0.2, so
    * dpi 37 gives accent3. Above 40 uses dk1 tinted 0.95.
    */
   public final void applyThemeFill(boolean useBackground) {
      Color2 color;
      if (this.shape.dpi <= 32) {
         if (!useBackground) {
            return;
         }

         color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("bg1");
      } else if (this.shape.dpi <= 34) {
         color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("dk1");
         // These intermediate assignments are overwritten below; only the final tinted colour is
         // kept.
         this.secondaryBuffer = color;
         color = ExportAdapter.tint(0.2D, color);
      } else if (this.shape.dpi > 40) {
         this.secondaryBuffer = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("dk1");
         color = ExportAdapter.tint(0.95D, this.secondaryBuffer);
      } else {
         color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("accent" + (this.shape.dpi - 34));
         this.secondaryBuffer = color;
         color = ExportAdapter.tint(0.2D, color);
      }

      // The stored colour is always made fully opaque with alpha 255.
      this.secondaryBuffer = color;
      this.secondaryBuffer = Color2.withAlphaFrom(255, this.secondaryBuffer);
   }

   public final void resolveThemeColor() {
      if (this.phase == 1) {
         if (!this.fillPending) {
            return;
         }

         // dk1 is the starting colour; branches that do not replace it tint it or store it as is.
         Color2 color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("dk1");
         boolean specialMode;
         switch(this.styleKind) {
         // Above dpi 40 the dk1 colour stays, so dpi 45 gives opaque dk1 while dpi 35 gives opaque
         // lt1.
         case 0:
            if (this.shape.dpi <= 32) {
               color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("bg1");
            } else if (this.shape.dpi <= 40) {
               color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("lt1");
            }

            this.secondaryBuffer = color;
            this.secondaryBuffer = Color2.withAlphaFrom(255, this.secondaryBuffer);
            break;
         case 1:
            // In these eight modes or the alternate mode the fill switches to phase 0, so draw
            // paints nothing.
            if (this.shape.mode == 44 || this.shape.mode == 45 || this.shape.mode == 48 || this.shape.mode == 49 || this.shape.mode == 47 || this.shape.mode == 46 || this.shape.mode == 35 || this.shape.mode == 36) {
               specialMode = true;
            } else {
               specialMode = false;
            }

            if (!this.shape.isAlternateMode() && !specialMode) {
               this.applyThemeFill(true);
            } else {
               this.phase = 0;
            }
            break;
         // Nothing is assigned here, but fillPending is still cleared at the end, so the current
         // colour becomes final.
         case 2:
         default:
            break;
         case 3:
         case 4:
            // Passing false means dpi 32 or less keeps the colour already held.
            this.applyThemeFill(false);
            break;
         case 6:
         case 7:
            // An automatic series fill (6): the palette colour of the series' index; an automatic point
            // fill (7): its own by its index in a vary-colours series, else its series' fill.
            if (!this.active) {
               ShapeNode point = this.styleKind == 7 ? (ShapeNode) this.data : null;
               ShapeNode3 series = point == null ? (ShapeNode3) this.data : point.frame == null ? null : point.frame.styleOwner;
               if (series != null) {
                  int index = point != null && series.varyColors ? point.indexInParent() : series.getIndex();
                  if (point != null && !series.varyColors) {
                     series.pathSet.resolveThemeColor();
                     color = series.pathSet.getColor();
                  } else {
                     // Asks the palette for index+1 colours and takes the last, so series index 2
                     // requests 3 colours and uses the third.
                     color = ((ExportAdapter)this.shape.dataModel.extra).getColors(this.shape.palette, index + 1)[index];
                  }
                  this.secondaryBuffer = Color2.withAlphaFrom(255, color);
               }
            }
            break;
         case 14:
            // dpi 1, 9, 17, 25 and 41 give dk1 tinted 0.25; dpi 2, 10, 18 and 26 give dk1 tinted
            // 0.05.
            if (this.shape.dpi != 1 && this.shape.dpi != 9 && this.shape.dpi != 17 && this.shape.dpi != 25 && this.shape.dpi != 41) {
               if (this.shape.dpi != 2 && this.shape.dpi != 10 && this.shape.dpi != 18 && this.shape.dpi != 26) {
                  int accentIndex;
                  // Each band of eight maps onto accent1 to accent6, so dpi 13 gives accent3 and
                  // dpi 45 gives accent3 too, both tinted 0.25.
                  if (this.shape.dpi <= 8) {
                     accentIndex = this.shape.dpi - 2;
                  } else if (this.shape.dpi <= 16) {
                     accentIndex = this.shape.dpi - 10;
                  } else if (this.shape.dpi <= 24) {
                     accentIndex = this.shape.dpi - 18;
                  } else if (this.shape.dpi <= 32) {
                     accentIndex = this.shape.dpi - 26;
                  } else if (this.shape.dpi <= 40 || this.shape.dpi == 42) {
                     color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("lt1");
                     this.secondaryBuffer = color;
                     this.secondaryBuffer = Color2.withAlphaFrom(255, this.secondaryBuffer);
                     this.fillPending = false;
                     return;
                  } else if (this.shape.dpi > 48) {
                     this.fillPending = false;
                     return;
                  } else {
                     accentIndex = this.shape.dpi - 42;
                  }

                  color = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("accent" + accentIndex);
                  this.secondaryBuffer = color;
                  color = ExportAdapter.tint(0.25D, color);
               } else {
                  color = ExportAdapter.tint(0.05D, color);
               }
            } else {
               color = ExportAdapter.tint(0.25D, color);
            }

            this.secondaryBuffer = color;
            this.secondaryBuffer = Color2.withAlphaFrom(255, this.secondaryBuffer);
            break;
         case 15:
            // Here 33 joins the dk1 tinted 0.85 set, and 34 joins the dk1 tinted 0.95 set.
            if (this.shape.dpi != 1 && this.shape.dpi != 9 && this.shape.dpi != 17 && this.shape.dpi != 25 && this.shape.dpi != 33 && this.shape.dpi != 41) {
               if (this.shape.dpi != 2 && this.shape.dpi != 10 && this.shape.dpi != 18 && this.shape.dpi != 26 && this.shape.dpi != 34) {
                  int accentIndex;
                  if (this.shape.dpi <= 8) {
                     accentIndex = this.shape.dpi - 2;
                  } else if (this.shape.dpi <= 16) {
                     accentIndex = this.shape.dpi - 10;
                  } else if (this.shape.dpi <= 24) {
                     accentIndex = this.shape.dpi - 18;
                  } else if (this.shape.dpi <= 32) {
                     accentIndex = this.shape.dpi - 26;
                  } else if (this.shape.dpi <= 40) {
                     // For example, dpi 36 gives accent2, which is shaded 0.25 below rather than
                     // tinted.
                     accentIndex = this.shape.dpi - 34;
                  } else if (this.shape.dpi == 42) {
                     // dpi 42 stores plain opaque dk1.
                     this.secondaryBuffer = color;
                     this.secondaryBuffer = Color2.withAlphaFrom(255, this.secondaryBuffer);
                     this.fillPending = false;
                     return;
                  } else if (this.shape.dpi > 48) {
                     this.fillPending = false;
                     return;
                  } else {
                     accentIndex = this.shape.dpi - 42;
                  }

                  this.secondaryBuffer = ((ExportAdapter)this.shape.dataModel.extra).schemeColor("accent" + accentIndex);
                  color = ExportAdapter.shade(0.25D, this.secondaryBuffer);
               } else {
                  color = ExportAdapter.tint(0.95D, color);
               }
            } else {
               color = ExportAdapter.tint(0.85D, color);
            }

            this.secondaryBuffer = color;
            this.secondaryBuffer = Color2.withAlphaFrom(255, this.secondaryBuffer);
            break;
         }

         this.fillPending = false;
      }
   }

   /**
    * Terminal phases get the handler's shader. Other phases get a solid paint whose red, green and
    * blue are multiplied by scale while alpha is kept. For example, red 200 at scale 0.5 becomes
    * 100.
    */
   public final Buffer2 createPaint(Path2 path, float scale) {
      this.resolveThemeColor();
      boolean highlighted;
      if (this.isHighlighted()) {
         highlighted = true;
      } else {
         highlighted = false;
      }

      Buffer2 paint;
      if (this.isTerminalPhase()) {
         paint = this.handler.createShader(path, highlighted, scale);
      } else {
         Color2 color = this.secondaryBuffer;
         if (highlighted) {
            color = this.primaryBuffer;
         }

         int alpha = color.alphaByte() & 255;
         // Blue is read from the low byte of argb, alongside the red and green byte accessors.
         Color2 scaled = Color2.fromArgb(alpha, (int)((float)(color.redByte() & 255) * scale), (int)((float)(color.greenByte() & 255) * scale), (int)((float)((byte)(color.argb & 255) & 255) * scale));
         paint = new Paint2(scaled);
      }

      return paint;
   }

   /**
    * Colours, data and transitCache are shared by reference. Handler fields are copied into this
    * fill's own handler, created if needed, only when the other fill has one.
    */
   public final void copyFrom(ChartFill other) {
      this.shape = other.shape;
      this.styleKind = other.styleKind;
      this.primaryBuffer = other.primaryBuffer;
      if (other.handler != null) {
         TextProps props = this.ensureTextProps();
         TextProps source = other.handler;
         props.pattern = source.pattern;
         props.imageData = source.imageData;
         if (source.renderer != null) {
            props.getRenderer().assign(source.renderer);
         }

         props.primaryLayer = source.primaryLayer;
         props.secondaryLayer = source.secondaryLayer;
      }

      this.secondaryBuffer = other.secondaryBuffer;
      this.phase = other.phase;
      this.active = other.active;
      this.enabled = other.enabled;
      this.data = other.data;
      this.transitCache = other.transitCache;
      this.fillPending = other.fillPending;
   }

   /**
    * In phase 1 the colour is stored and fillPending cleared. Otherwise it applies only when not
    * dirty. In phase 2 it is stored if transitCache is a special type. In phase 5 it is merged
    * into the pattern's special layers. In phase 3 it is merged into the renderer entries with
    * special targets. Other phases ignore it.
    */
   public final void setFill(Color2 color) {
      if (this.phase == 1) {
         this.secondaryBuffer = color;
         this.fillPending = false;
      } else if (!this.dirty) {
         if (this.phase == 2 && this.transitCache != null && this.transitCache.isSpecialType()) {
            this.secondaryBuffer = color;
         } else {
            int changed;
            if (this.phase == 5) {
               Color2 foreground = this.ensureTextProps().pattern.data.foreground;
               changed = 0;
               if (this.ensureTextProps().primaryLayer != null && this.ensureTextProps().primaryLayer.isSpecialType()) {
                  foreground = SeriesLayout.mergeRecords(this.shape.eventListener, color, this.ensureTextProps().primaryLayer);
                  changed = 1;
               }

               Color2 background = this.ensureTextProps().pattern.data.background;
               if (this.ensureTextProps().secondaryLayer != null && this.ensureTextProps().secondaryLayer.isSpecialType()) {
                  background = SeriesLayout.mergeRecords(this.shape.eventListener, color, this.ensureTextProps().secondaryLayer);
                  changed = 1;
               }

               // The pattern is rebuilt only if at least one layer was merged, keeping its style.
               if (changed != 0) {
                  this.ensureTextProps().setPattern(this.ensureTextProps().pattern.data.style, background, foreground);
               }
            } else if (this.phase == 3) {
               RecordList2 entries = this.ensureTextProps().getRenderer().getEntries();

               // Only entries whose target is a special type get a new parent; others keep theirs.
               for(int index = 0; index < entries.size(); ++index) {
                  ParentLink link = (ParentLink)entries.items.get(index);
                  if (link.target != null && link.target.isSpecialType()) {
                     link.parent = SeriesLayout.mergeRecords(this.shape.eventListener, color, link.target);
                  }
               }
            }
         }
      }
   }

   public final boolean isInitial() {
      return this.phase == 1;
   }

   @Override
   public final TextProps createHandler() {
      // Creates the handler lazily and reuses it on later calls, the same as ensureTextProps.
      if (this.handler == null) {
         this.handler = new TextProps(this);
      }

      return this.handler;
   }

   public final TextProps ensureTextProps() {
      if (this.handler == null) {
         this.handler = new TextProps(this);
      }

      return this.handler;
   }

   /**
    * True for types 6 to 11, 14 to 34 and 50 to 56; false for all others.
    */
   public final boolean isShapeType(int type) {
      switch(type) {
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
         return true;
      default:
         switch(type) {
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
            return true;
         default:
            switch(type) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
               return true;
            default:
               return false;
            }
         }
      }
   }

   /*
    * The names DocumentView uses: initStyle resolves the theme fill once, fillRect and fillPath paint at full scale.
    */
   public final void initStyle() {
      resolveThemeColor();
   }

   public final void fillRect(Rect2 rect) {
      drawRect(rect);
   }

   public final void fillPath(Path2 path) {
      drawDefault(path);
   }

   /** LayoutHelper's other name for sameStyleAs (the legend compares its markers' fills). */
   public final boolean isSameAs(ChartFill other) {
      return sameStyleAs(other);
   }

    /** SectorShape's name for draw: a pie wall filled at an opacity, masked by a path. */
    public final void drawPath(Path2 path, float scale, Path2 mask) {
        draw(path, scale, mask);
    }

   /* ChartRenderer's 3-D pie names for the solid fill colour: setFill, and the colour it keeps. */
   public final void setColor(Color2 color) {
      setFill(color);
   }

   public final Color2 getColor() {
      return getSecondary();
   }

   /**
    * The colour an inverted (negative, invert-if-negative) solid fill takes: the theme's background
    * colour bg1, opaque (the older platforms' plain white in the default theme).
    */
   public final Color2 themeColor() {
      return Color2.withAlphaFrom(255, ((ExportAdapter)this.shape.dataModel.extra).schemeColor("bg1"));
   }
}
