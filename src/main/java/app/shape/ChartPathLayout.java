/*
 * Draws or outlines an annotation shape, choosing what to do from the layoutMode set at
 * construction. createPath gives a rectangle over the target in mode 1 and an empty path in every
 * other mode. In mode 0, drawContent builds a ShapeGeometry from three adjustment values and a
 * fixed command table, and fits it into the annotation's box. It then fills and strokes the
 * resulting segments between a saved and a restored context state, and draws the text last. Every
 * other mode falls back to the base class drawing.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import app.pdf.StrokeStyle;
import app.paint.Path2;
import java.util.ArrayList;

public final class ChartPathLayout
    extends AnnotationShape
  {
    
    /**
     * Fixed at construction from the size argument. It selects the branch in both createPath and
     * drawContent, and any value other than 0 or 1 gets the default behaviour of each.
     */
    public final int     layoutMode;
    
    @Override
    public final Path2 createPath(Rect2 target) {
      switch (layoutMode) {
      // Mode 1 gives a single rectangle that covers exactly the target bounds.
      case 1:
        Path2 glyph = new Path2();
        glyph.addRect(target);
        return glyph;
        
      // Any other mode, including 0, yields an empty path rather than null.
      default:
        return new Path2();
      }
    }
    
    @Override
    public final void drawContent() {
      switch (layoutMode) {
      case 0:
        Sink effectiveData = annotation.adjustments;
        // These defaults (25000, 50000 and 25000) are used when the annotation has no adjustments
        // or an empty adjustment list.
        long initTable=25000, bundle=50000, dimAxis=25000;
        if ((effectiveData != null) && (((ArrayList<Object>) effectiveData.target).size()) > 0) {
          // The first three list entries replace the defaults in order, each converted through
          // n_2.s.
          initTable = androidx.activity.n_2.s(((ArrayList<Object>) effectiveData.target).get(0));
          bundle = androidx.activity.n_2.s(((ArrayList<Object>) effectiveData.target).get(1));
          dimAxis = androidx.activity.n_2.s(((ArrayList<Object>) effectiveData.target).get(2));
        }
      
        // The three values become Adjustment entries with empty names, ahead of the command table,
        // followed by no key blocks and two fresh value tables.
        ShapeGeometry prepared = new ShapeGeometry(new Adjustment[] {
          new Adjustment(initTable, ""),
          new Adjustment(bundle, ""),
          new Adjustment(dimAxis, ""),
        },
        new PathCommand[] {
          new PathCommand((byte) 0, 50000, -27273042329602L, -27273042329604L),
          new PathCommand((byte) 11, 0, 27273042316902L, -27273042329612L),
          new PathCommand((byte) 11, 0, 27273042316901L, 100000),
          new PathCommand((byte) 0, -27273042329604L, -27273042329614L, 100000),
          new PathCommand((byte) 0, -27273042329604L, -27273042329613L, 100000),
          new PathCommand((byte) 2, -27273042329615L, -27273042329616L, 4),
          new PathCommand((byte) 1, -27273042329654L, 0, -27273042329617L),
          new PathCommand((byte) 0, -27273042329618L, 2, 1),
          new PathCommand((byte) 0, -27273042329619L, -27273042329619L, 1),
          new PathCommand((byte) 0, -27273042329615L, -27273042329615L, 1),
          new PathCommand((byte) 1, -27273042329620L, 0, -27273042329621L),
          new PathCommand((byte) 14, -27273042329622L, 0, 0),
          new PathCommand((byte) 0, -27273042329623L, -27273042329603L, -27273042329619L),
          new PathCommand((byte) 0, 100000, -27273042329624L, -27273042329604L),
          new PathCommand((byte) 11, 0, 27273042316903L, -27273042329625L),
          new PathCommand((byte) 0, -27273042329604L, 27273042316903L, 100000),
          new PathCommand((byte) 1, -27273042329618L, -27273042329615L, 0),
          new PathCommand((byte) 0, -27273042329603L, -27273042329603L, 1),
          new PathCommand((byte) 0, -27273042329627L, -27273042329627L, 1),
          new PathCommand((byte) 1, -27273042329629L, 0, -27273042329630L),
          new PathCommand((byte) 14, -27273042329631L, 0, 0),
          new PathCommand((byte) 0, -27273042329632L, -27273042329618L, -27273042329603L),
          new PathCommand((byte) 1, -27273042329618L, -27273042329633L, 0),
          new PathCommand((byte) 1, -27273042329628L, -27273042329633L, 0),
          new PathCommand((byte) 1, -27273042329616L, 0, -27273042329615L),
          new PathCommand((byte) 0, -27273042329636L, 1, 2),
          new PathCommand((byte) 1, -27273042329634L, 0, -27273042329637L),
          new PathCommand((byte) 1, -27273042329635L, -27273042329637L, 0),
          new PathCommand((byte) 0, -27273042329616L, 1, 2),
          new PathCommand((byte) 1, -27273042329610L, 0, -27273042329640L),
          new PathCommand((byte) 1, -27273042329609L, -27273042329627L, 0),
          new PathCommand((byte) 5, -27273042329627L, -27273042329633L, 0),
          new PathCommand((byte) 1, 0, 0, -27273042329643L),
          new PathCommand((byte) 1, -27273042329609L, -27273042329624L, 0),
          new PathCommand((byte) 2, -27273042329618L, -27273042329628L, 2),
          new PathCommand((byte) 0, -27273042329615L, 1, 2),
          new PathCommand((byte) 5, -27273042329624L, -27273042329647L, 0),
          new PathCommand((byte) 1, -27273042329648L, 0, -27273042329643L),
          new PathCommand((byte) 1, 0, 0, -27273042329649L),
          new PathCommand((byte) 1, -27273042329655L, 0, -27273042329643L),
          new PathCommand((byte) 1, -27273042329643L, -27273042329648L, 0),
          new PathCommand((byte) 1, -27273042329655L, 0, -27273042329648L),
          new PathCommand((byte) 0, -27273042329602L, 1, 2),
          new PathCommand((byte) 0, -27273042329601L, 1, 4),
          new PathCommand((byte) 0, -27273042329601L, 3, 4),
          new PathCommand((byte) 0, -27273042329601L, 1, 2),
        }, new KeyBlock[] {
        }, new ValueTable(), new ValueTable());
        
        // Runs once on the newly built geometry, ahead of tessellate.
        prepared.prepare(0);
        
        // The origin comes from this shape's left and top fields, and the size from the
        // annotation's current bounds.
        float x = left, y = top,
            w = annotation.getBounds().width, h = annotation.getBounds().height;
        // The state saved here is restored on both exits below, so the context stays balanced even
        // when nothing is drawn.
        context.saveState();
        // The stroke style is built once from the line settings and reused for every segment.
        StrokeStyle prepen = ShapeBounds.createStyle(annotation.line);
        
        Path2[] segment = prepared.tessellate(x, y, w, h);
        int configs=segment.length;
        // With no segments, the method restores the saved state and skips both the drawing and the
        // text.
        if (configs == 0) {
          context.restoreState();
          return;
        }
        // Walks the segments backwards and ends at index 0; with three segments it visits 1, then
        // 0.
        for (int j=configs-2; j >= 0; --j) {
          // The fill pass depends only on the fill settings and the stroke pass below only on the
          // line settings, so either one can run alone.
          if (!annotation.fill.isActive()) {
            Buffer2 buffer = Painters.buildShapeInContext(annotation.fill, segment[j]);
        
            // Every filled segment except index 0 gets a DarkenFilter. In the three-segment
            // example, segment 1 is darkened and segment 0 keeps the plain fill.
            if (j != 0) {
              ShapeBounds.applyShapeTransform(buffer, new DarkenFilter());
            }
            // Passes the segment's prepared buffer together with the same segment path.
            context.fillPath(null, buffer, segment[j]);
          }
          if (!annotation.line.isEnabled()) {
            context.strokePath(prepen, segment[j]);
          }

        }
        
        // The text is drawn after all segments and before restoreState, so it sits on top under
        // the same saved state.
        drawText();
        context.restoreState();
        break;
      
      default:
        // Modes other than 0 draw as the base shape does.
        super.drawContent();
      }
    }
    
    /**
     * shapePath goes to the base class as the annotation state, and size becomes layoutMode.
     */
    public ChartPathLayout(BaseDrawingContext system, float nodeX, float nodeY, AnnotationState shapePath, int size) {
      super(system, nodeX, nodeY, shapePath);
      layoutMode = size;
    }
  }
