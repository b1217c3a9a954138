/*
 * Draws one annotation shape onto the canvas that it inherits from AnnotationShape, choosing one of
 * three drawing routines by shapeType. The first constructor fixes the type at 1 and may mirror
 * the canvas for the annotation's flip mode. The second constructor takes the type from the caller
 * and applies no mirroring. drawContent dispatches on the type. Type 0 draws two ellipses joined
 * by edges, type 1 runs the adjustable geometry routine, and any other type draws a rounded
 * outline. adjustBounds narrows the bounds only for type 0, and each routine fills before stroking
 * and calls finishShape before restoring the canvas state.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.StrokeStyle;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import java.util.ArrayList;

/**
 * Painter whose output depends only on shapeType plus the annotation's rectangle, fill, line,
 * arrows values and flip mode, all read through the base class.
 */
public final class ShapePainter extends AnnotationShape {
   /**
    * Selects the branch in both drawContent and adjustBounds. 0 is the two-ellipse figure, 1 the
    * geometry-driven figure, and every other value the rounded outline. It is final, so a painter
    * never changes branch after construction.
    */
   public final int shapeType;

   /**
    * Always builds a type 1 painter. The flip transform is applied to the canvas once, here, so it
    * stays in effect for every later draw call on this painter's canvas.
    */
   public ShapePainter(BaseDrawingContext context, float left, float top, AnnotationState state) {
      super(context, left, top, state);
      this.shapeType = 1;
      Transform transform;
      // mirror the canvas according to the flip mode of the annotation
      switch(this.annotation.flipMode) {
      // Scales y by -1 and shifts it down by the box height, so a point at y = 0 lands at y =
      // height and one at y = height lands at 0; x is untouched.
      case 2:
         transform = new Transform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.annotation.getBounds().height);
         this.context.applyTransform(transform, 0);
         return;
      // Negates both axes and shifts by the box width and height. With a 100 by 40 box, the point
      // (0, 0) maps to (100, 40).
      case 3:
         transform = new Transform(-1.0F, 0.0F, 0.0F, -1.0F, this.annotation.getBounds().width, this.annotation.getBounds().height);
         this.context.applyTransform(transform, 0);
         return;
      // Negates x only and shifts it by the box width. There is no return, so control falls into
      // the empty default, and any flip mode other than 2, 3 or 4 leaves the canvas as it is.
      case 4:
         transform = new Transform(-1.0F, 0.0F, 0.0F, 1.0F, this.annotation.getBounds().width, 0.0F);
         this.context.applyTransform(transform, 0);
      default:
      }
   }

   /**
    * Used when the caller chooses the type. Unlike the other constructor, this one never reads
    * flipMode and never touches the canvas transform.
    */
   public ShapePainter(BaseDrawingContext context, float left, float top, AnnotationState state, int shapeType) {
      super(context, left, top, state);
      this.shapeType = shapeType;
   }

   /**
    * Builds a ShapeGeometry from five adjust values, a fixed command list and one key block. It
    * prepares the geometry and tessellates it into paths for the annotation rectangle. It then
    * fills and strokes each path under a temporary mirror-and-rotate transform.
    */
   private void drawDashedPattern() {
      // Starts at 12500, and the default branch leaves it there. The stored-values branch
      // overwrites it together with the other four.
      long adjust1 = 12500L;
      long adjust2;
      long adjust3;
      long adjust4;
      long adjust5;
      // use the stored adjust values when present, otherwise the defaults
      if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
         // Reads indices 0 to 4 of the stored values in order; an index the list does not reach
         // keeps the default given below.
         adjust1 = androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(0));
         adjust2 = ((ArrayList) this.annotation.adjustments.target).size() > 1 ? androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(1)) : 1142319L;
         adjust3 = ((ArrayList) this.annotation.adjustments.target).size() > 2 ? androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(2)) : 20457681L;
         adjust4 = ((ArrayList) this.annotation.adjustments.target).size() > 3 ? androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(3)) : 10800000L;
         adjust5 = ((ArrayList) this.annotation.adjustments.target).size() > 4 ? androidx.activity.n_2.s(((ArrayList) this.annotation.adjustments.target).get(4)) : 12500L;
      } else {
         // Defaults used when there are no arrows values, or when the list is empty.
         adjust4 = 10800000L;
         adjust3 = 20457681L;
         adjust2 = 1142319L;
         adjust5 = 12500L;
      }

      // adj3 and adj4 are passed as 21600000 minus the stored value rather than the value itself.
      // With the defaults, adj3 becomes 21600000 − 20457681 = 1142319, the same as adj2, and adj4
      // becomes 21600000 − 10800000 = 10800000. The command and key tables are consumed as they
      // stand by ShapeGeometry; edit them only together with that class.
      ShapeGeometry geometry = new ShapeGeometry(new Adjustment[]{new Adjustment(adjust1, "adj1"), new Adjustment(adjust2, "adj2"), new Adjustment(21600000L - adjust3, "adj3"), new Adjustment(21600000L - adjust4, "adj4"), new Adjustment(adjust5, "adj5")},
            new PathCommand[]{new PathCommand((byte) 11, 0L, 27273042316905L, 25000L), new PathCommand((byte) 0, -27273042329612L, 2L, 1L),
            new PathCommand((byte) 11, 0L, 27273042316901L, -27273042329613L),
            new PathCommand((byte) 11, 1L, 27273042316903L, 21599999L), new PathCommand((byte) 11, 0L, 27273042316904L, 21599999L),
            new PathCommand((byte) 0, -27273042329604L, -27273042329614L, 100000L),
            new PathCommand((byte) 0, -27273042329604L, -27273042329612L, 100000L),
            new PathCommand((byte) 0, -27273042329617L, 1L, 2L),
            new PathCommand((byte) 1, -27273042329804L, -27273042329619L, -27273042329618L),
            new PathCommand((byte) 1, -27273042329805L, -27273042329619L, -27273042329618L),
            new PathCommand((byte) 1, -27273042329620L, 0L, -27273042329617L),
            new PathCommand((byte) 1, -27273042329621L, 0L, -27273042329617L),
            new PathCommand((byte) 1, -27273042329622L, -27273042329619L, 0L),
            new PathCommand((byte) 1, -27273042329623L, -27273042329619L, 0L),
            new PathCommand((byte) 13, -27273042329624L, -27273042329615L, 0L),
            new PathCommand((byte) 7, -27273042329625L, -27273042329615L, 0L),
            new PathCommand((byte) 6, -27273042329624L, -27273042329627L, -27273042329626L),
            new PathCommand((byte) 12, -27273042329625L, -27273042329627L, -27273042329626L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329628L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329629L, 0L),
            new PathCommand((byte) 9, -27273042329622L, -27273042329623L, 0L),
            new PathCommand((byte) 0, -27273042329628L, -27273042329628L, 1L),
            new PathCommand((byte) 0, -27273042329629L, -27273042329629L, 1L),
            new PathCommand((byte) 0, -27273042329632L, -27273042329632L, 1L),
            new PathCommand((byte) 1, -27273042329633L, 0L, -27273042329635L),
            new PathCommand((byte) 1, -27273042329634L, 0L, -27273042329635L),
            new PathCommand((byte) 0, -27273042329636L, -27273042329637L, -27273042329633L),
            new PathCommand((byte) 0, -27273042329638L, 1L, -27273042329634L), new PathCommand((byte) 1, 1L, 0L, -27273042329639L),
            new PathCommand((byte) 14, -27273042329640L, 0L, 0L), new PathCommand((byte) 0, -27273042329636L, 1L, -27273042329628L),
            new PathCommand((byte) 0, -27273042329642L, 1L, -27273042329629L),
            new PathCommand((byte) 2, 1L, -27273042329641L, -27273042329643L), new PathCommand((byte) 5, 1L, -27273042329644L, 0L),
            new PathCommand((byte) 1, -27273042329645L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329645L, -27273042329645L, -27273042329646L),
            new PathCommand((byte) 1, -27273042329647L, 0L, -27273042329615L),
            new PathCommand((byte) 1, -27273042329648L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329648L, -27273042329648L, -27273042329649L),
            new PathCommand((byte) 1, -27273042329650L, 0L, -27273042329806L),
            new PathCommand((byte) 1, -27273042329650L, 0L, 21600000L),
            new PathCommand((byte) 3, -27273042329651L, -27273042329652L, -27273042329650L),
            new PathCommand((byte) 4, -27273042329653L, 0L, 0L), new PathCommand((byte) 11, 0L, 27273042316902L, -27273042329654L),
            new PathCommand((byte) 1, -27273042329615L, -27273042329655L, 0L),
            new PathCommand((byte) 13, -27273042329624L, -27273042329656L, 0L),
            new PathCommand((byte) 7, -27273042329625L, -27273042329656L, 0L),
            new PathCommand((byte) 6, -27273042329624L, -27273042329658L, -27273042329657L),
            new PathCommand((byte) 12, -27273042329625L, -27273042329658L, -27273042329657L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329659L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329660L, 0L),
            new PathCommand((byte) 13, -27273042329620L, -27273042329616L, 0L),
            new PathCommand((byte) 7, -27273042329621L, -27273042329616L, 0L),
            new PathCommand((byte) 6, -27273042329620L, -27273042329664L, -27273042329663L),
            new PathCommand((byte) 12, -27273042329621L, -27273042329664L, -27273042329663L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329665L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329666L, 0L),
            new PathCommand((byte) 7, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 13, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 1, -27273042329630L, -27273042329669L, 0L),
            new PathCommand((byte) 1, -27273042329631L, -27273042329670L, 0L),
            new PathCommand((byte) 7, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 13, -27273042329618L, -27273042329656L, 0L),
            new PathCommand((byte) 1, -27273042329630L, 0L, -27273042329673L),
            new PathCommand((byte) 1, -27273042329631L, 0L, -27273042329674L),
            new PathCommand((byte) 1, -27273042329675L, 0L, -27273042329606L),
            new PathCommand((byte) 1, -27273042329676L, 0L, -27273042329607L),
            new PathCommand((byte) 1, -27273042329671L, 0L, -27273042329606L),
            new PathCommand((byte) 1, -27273042329672L, 0L, -27273042329607L),
            new PathCommand((byte) 9, -27273042329620L, -27273042329621L, 0L),
            new PathCommand((byte) 0, -27273042329677L, -27273042329681L, -27273042329620L),
            new PathCommand((byte) 0, -27273042329678L, -27273042329681L, -27273042329621L),
            new PathCommand((byte) 0, -27273042329679L, -27273042329681L, -27273042329620L),
            new PathCommand((byte) 0, -27273042329680L, -27273042329681L, -27273042329621L),
            new PathCommand((byte) 1, -27273042329684L, 0L, -27273042329682L),
            new PathCommand((byte) 1, -27273042329685L, 0L, -27273042329683L),
            new PathCommand((byte) 10, -27273042329686L, -27273042329687L, 0L),
            new PathCommand((byte) 0, -27273042329682L, -27273042329685L, 1L),
            new PathCommand((byte) 0, -27273042329684L, -27273042329683L, 1L),
            new PathCommand((byte) 1, -27273042329689L, 0L, -27273042329690L),
            new PathCommand((byte) 0, -27273042329681L, -27273042329681L, 1L),
            new PathCommand((byte) 0, -27273042329688L, -27273042329688L, 1L),
            new PathCommand((byte) 0, -27273042329692L, -27273042329693L, 1L),
            new PathCommand((byte) 0, -27273042329691L, -27273042329691L, 1L),
            new PathCommand((byte) 1, -27273042329694L, 0L, -27273042329695L), new PathCommand((byte) 8, -27273042329696L, 0L, 0L),
            new PathCommand((byte) 14, -27273042329697L, 0L, 0L), new PathCommand((byte) 0, -27273042329687L, -1L, 1L),
            new PathCommand((byte) 3, -27273042329699L, -1L, 1L), new PathCommand((byte) 0, -27273042329700L, -27273042329686L, 1L),
            new PathCommand((byte) 0, -27273042329701L, -27273042329698L, 1L),
            new PathCommand((byte) 0, -27273042329691L, -27273042329687L, 1L),
            new PathCommand((byte) 2, -27273042329703L, -27273042329702L, -27273042329693L),
            new PathCommand((byte) 1, -27273042329703L, 0L, -27273042329702L),
            new PathCommand((byte) 0, -27273042329705L, 1L, -27273042329693L), new PathCommand((byte) 4, -27273042329687L, 0L, 0L),
            new PathCommand((byte) 0, -27273042329707L, -27273042329698L, 1L),
            new PathCommand((byte) 0, -27273042329691L, -27273042329686L, -1L),
            new PathCommand((byte) 2, -27273042329709L, -27273042329708L, -27273042329693L),
            new PathCommand((byte) 1, -27273042329709L, 0L, -27273042329708L),
            new PathCommand((byte) 0, -27273042329711L, 1L, -27273042329693L),
            new PathCommand((byte) 1, -27273042329684L, 0L, -27273042329704L),
            new PathCommand((byte) 1, -27273042329684L, 0L, -27273042329706L),
            new PathCommand((byte) 1, -27273042329685L, 0L, -27273042329710L),
            new PathCommand((byte) 1, -27273042329685L, 0L, -27273042329712L),
            new PathCommand((byte) 10, -27273042329713L, -27273042329715L, 0L),
            new PathCommand((byte) 10, -27273042329714L, -27273042329716L, 0L),
            new PathCommand((byte) 1, -27273042329718L, 0L, -27273042329717L),
            new PathCommand((byte) 3, -27273042329719L, -27273042329704L, -27273042329706L),
            new PathCommand((byte) 3, -27273042329719L, -27273042329710L, -27273042329712L),
            new PathCommand((byte) 0, -27273042329720L, -27273042329620L, -27273042329681L),
            new PathCommand((byte) 0, -27273042329721L, -27273042329621L, -27273042329681L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329722L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329723L, 0L),
            new PathCommand((byte) 0, -27273042329677L, -27273042329632L, -27273042329622L),
            new PathCommand((byte) 0, -27273042329678L, -27273042329632L, -27273042329623L),
            new PathCommand((byte) 0, -27273042329679L, -27273042329632L, -27273042329622L),
            new PathCommand((byte) 0, -27273042329680L, -27273042329632L, -27273042329623L),
            new PathCommand((byte) 1, -27273042329728L, 0L, -27273042329726L),
            new PathCommand((byte) 1, -27273042329729L, 0L, -27273042329727L),
            new PathCommand((byte) 10, -27273042329730L, -27273042329731L, 0L),
            new PathCommand((byte) 0, -27273042329726L, -27273042329729L, 1L),
            new PathCommand((byte) 0, -27273042329728L, -27273042329727L, 1L),
            new PathCommand((byte) 1, -27273042329733L, 0L, -27273042329734L),
            new PathCommand((byte) 0, -27273042329632L, -27273042329632L, 1L),
            new PathCommand((byte) 0, -27273042329732L, -27273042329732L, 1L),
            new PathCommand((byte) 0, -27273042329736L, -27273042329737L, 1L),
            new PathCommand((byte) 0, -27273042329735L, -27273042329735L, 1L),
            new PathCommand((byte) 1, -27273042329738L, 0L, -27273042329739L), new PathCommand((byte) 8, -27273042329740L, 0L, 0L),
            new PathCommand((byte) 14, -27273042329741L, 0L, 0L), new PathCommand((byte) 0, -27273042329700L, -27273042329730L, 1L),
            new PathCommand((byte) 0, -27273042329743L, -27273042329742L, 1L),
            new PathCommand((byte) 0, -27273042329735L, -27273042329731L, 1L),
            new PathCommand((byte) 2, -27273042329745L, -27273042329744L, -27273042329737L),
            new PathCommand((byte) 1, -27273042329745L, 0L, -27273042329744L),
            new PathCommand((byte) 0, -27273042329747L, 1L, -27273042329737L), new PathCommand((byte) 4, -27273042329731L, 0L, 0L),
            new PathCommand((byte) 0, -27273042329749L, -27273042329742L, 1L),
            new PathCommand((byte) 0, -27273042329735L, -27273042329730L, -1L),
            new PathCommand((byte) 2, -27273042329751L, -27273042329750L, -27273042329737L),
            new PathCommand((byte) 1, -27273042329751L, 0L, -27273042329750L),
            new PathCommand((byte) 0, -27273042329753L, 1L, -27273042329737L),
            new PathCommand((byte) 1, -27273042329726L, 0L, -27273042329746L),
            new PathCommand((byte) 1, -27273042329726L, 0L, -27273042329748L),
            new PathCommand((byte) 1, -27273042329727L, 0L, -27273042329752L),
            new PathCommand((byte) 1, -27273042329727L, 0L, -27273042329754L),
            new PathCommand((byte) 10, -27273042329755L, -27273042329757L, 0L),
            new PathCommand((byte) 10, -27273042329756L, -27273042329758L, 0L),
            new PathCommand((byte) 1, -27273042329760L, 0L, -27273042329759L),
            new PathCommand((byte) 3, -27273042329761L, -27273042329746L, -27273042329748L),
            new PathCommand((byte) 3, -27273042329761L, -27273042329752L, -27273042329754L),
            new PathCommand((byte) 0, -27273042329762L, -27273042329622L, -27273042329632L),
            new PathCommand((byte) 0, -27273042329763L, -27273042329623L, -27273042329632L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329764L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329765L, 0L),
            new PathCommand((byte) 5, -27273042329764L, -27273042329765L, 0L),
            new PathCommand((byte) 1, -27273042329768L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329768L, -27273042329768L, -27273042329769L),
            new PathCommand((byte) 1, -27273042329616L, 0L, -27273042329770L),
            new PathCommand((byte) 1, -27273042329771L, 0L, 21600000L),
            new PathCommand((byte) 3, -27273042329771L, -27273042329772L, -27273042329771L),
            new PathCommand((byte) 1, -27273042329724L, 0L, -27273042329766L),
            new PathCommand((byte) 1, -27273042329725L, 0L, -27273042329767L),
            new PathCommand((byte) 10, -27273042329774L, -27273042329775L, 0L), new PathCommand((byte) 0, -27273042329776L, 1L, 2L),
            new PathCommand((byte) 1, -27273042329777L, 0L, -27273042329618L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329724L, -27273042329671L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329725L, -27273042329672L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329766L, -27273042329675L),
            new PathCommand((byte) 3, -27273042329778L, -27273042329767L, -27273042329676L),
            new PathCommand((byte) 5, -27273042329722L, -27273042329723L, 0L),
            new PathCommand((byte) 1, -27273042329783L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329783L, -27273042329783L, -27273042329784L),
            new PathCommand((byte) 1, -27273042329785L, 0L, -27273042329616L),
            new PathCommand((byte) 1, -27273042329786L, 21600000L, 0L),
            new PathCommand((byte) 3, -27273042329786L, -27273042329786L, -27273042329787L),
            new PathCommand((byte) 13, -27273042329624L, -27273042329616L, 0L),
            new PathCommand((byte) 7, -27273042329625L, -27273042329616L, 0L),
            new PathCommand((byte) 6, -27273042329624L, -27273042329790L, -27273042329789L),
            new PathCommand((byte) 12, -27273042329625L, -27273042329790L, -27273042329789L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329730L, 0L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329731L, 0L),
            new PathCommand((byte) 1, -27273042329616L, 0L, -27273042329807L),
            new PathCommand((byte) 1, -27273042329656L, -27273042329807L, 0L),
            new PathCommand((byte) 1, -27273042329656L, -27273042329806L, 0L),
            new PathCommand((byte) 7, -27273042329620L, 2700000L, 0L), new PathCommand((byte) 13, -27273042329621L, 2700000L, 0L),
            new PathCommand((byte) 1, -27273042329606L, 0L, -27273042329798L),
            new PathCommand((byte) 1, -27273042329606L, -27273042329798L, 0L),
            new PathCommand((byte) 1, -27273042329607L, 0L, -27273042329799L),
            new PathCommand((byte) 1, -27273042329607L, -27273042329799L, 0L), new PathCommand((byte) 0, -27273042329602L, 1L, 2L),
            new PathCommand((byte) 0, -27273042329603L, 1L, 2L), new PathCommand((byte) 0, -27273042329601L, 1L, 2L),
            new PathCommand((byte) 0, -27273042329601L, 1L, 4L)},
            new KeyBlock[]{new KeyBlock(new byte[]{1, 3, 2, 2, 2, 2, 3, 0},
            new long[]{-27273042329667L, -27273042329668L, -27273042329620L, -27273042329621L, -27273042329616L,
            -27273042329788L, -27273042329779L, -27273042329780L, -27273042329661L, -27273042329662L,
            -27273042329781L, -27273042329782L, -27273042329766L, -27273042329767L, -27273042329622L,
            -27273042329623L, -27273042329770L, -27273042329773L}, 0L, 0L)}, new ValueTable(), new ValueTable());
      // Preparation must run before tessellate, which reads whatever prepare sets up inside the
      // geometry.
      geometry.prepare(0);
      float left = this.left;
      float top = this.top;
      // The tessellated size comes from the annotation rectangle, while the origin comes from this
      // painter's left and top.
      float width = this.annotation.getBounds().getWidth();
      float height = this.annotation.getBounds().getHeight();
      // The state is saved before the transform is replaced below, so restoreState at the end
      // brings back whatever transform was in place before this call.
      this.context.saveState();
      // The stroke style is converted once and shared by every tessellated path in the loop.
      StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
      // Each returned path is filled and stroked on its own, so a geometry that yields several
      // figures gets a separate fill object per figure.
      Path2[] paths = geometry.tessellate(left, top, width, height);
      int count = paths.length;
      // With no paths, nothing is drawn and finishShape is not reached; the state is restored.
      if (count == 0) {
         this.context.restoreState();
         return;
      }

      // Replaces the current transform rather than composing with it, so a flip set by the
      // constructor does not carry into this drawing. The x mirror is offset by 2 × top + height;
      // for example, top 10 and height 50 give an offset of 70.
      this.context.resetTransform(new Transform(-1.0F, 0.0F, 0.0F, 1.0F, 0.0F, top * 2.0F + height));
      // Applied after the reset, so the rotation acts on the mirrored coordinate system set on the
      // previous line.
      this.context.rotate(180.0F, 0);

      // Each path is filled first and stroked second, so its outline is drawn over its own fill.
      for(int i = 0; i < count; ++i) {
         // Fill and line are checked on every pass. A shape with neither set still runs the loop
         // but draws nothing.
         if (!this.annotation.fill.isActive()) {
            this.context.fillPath(Painters.buildShapeInContext(this.annotation.fill, paths[i]), paths[i]);
         }

         if (!this.annotation.line.isEnabled()) {
            this.context.strokePath(stroke, paths[i]);
         }
      }

      // finishShape runs while the mirror-and-rotate transform is still active, before the state
      // restore.
      this.drawText();
      this.context.restoreState();
   }

   /**
    * Only type 0 changes the bounds. It moves x right by a sixth of the width and halves the
    * width. For example, x 0 and width 120 become x 20 and width 60, with y and height kept. Every
    * other type forwards the bounds unchanged.
    */
   @Override
   public final void setTextArea(Rect2 bounds) {
      switch(this.shapeType) {
      case 0:
         super.setTextArea(new Rect2(bounds.width / 6.0F + bounds.x, bounds.y, bounds.width / 2.0F, bounds.height));
         return;
      default:
         super.setTextArea(bounds);
      }
   }

   /**
    * Dispatches on shapeType. Types 0 and default do their own save, draw, finishShape and
    * restore. Type 1 hands everything to drawDashedPattern.
    */
   @Override
   public final void drawContent() {
      float left;
      float top;
      Buffer2 fill;
      StrokeStyle stroke;
      Path2 path;
      FloatPoint[] points;
      float radius;
      float size;
      float arcX;
      float arcY;
      Rect2 rect;
      switch(this.shapeType) {
      case 0:
         left = this.left;
         top = this.top;
         float width = this.annotation.getBounds().width;
         float height = this.annotation.getBounds().height;
         this.context.saveState();
         // This full-rectangle path is built only to derive the fill below, so the fill is
         // computed against the whole annotation box. The path variable is then replaced by the
         // actual outline.
         path = new Path2();
         path.moveTo(left, top);
         path.lineTo(width + left, top);
         path.lineTo(width + left, top + height);
         path.lineTo(left, top + height);
         path.closePath();
         fill = Painters.buildShapeInContext(this.annotation.fill, path);
         // The stroke is created even when the line is none, but it is used only inside the line
         // branch.
         stroke = ShapeBounds.createStyle(this.annotation.line);
         if (!this.annotation.fill.isActive()) {
            // The right ellipse is filled whole, with a width of a third of the box. Its x comes
            // from scaleWithOffset applied to width, 2, 3 and left.
            this.context.fillEllipseAt(fill, LayoutUtils.scaleWithOffset(width, 2.0F, 3.0F, left), top, width / 3.0F, height);
            path = new Path2();
            // The body path runs along a 180-degree arc of the right ellipse, follows the bottom
            // edge to width / 6 + left, then takes the matching arc of the left ellipse at left.
            // It returns along the top edge and is closed so the fill covers the band between the
            // two ellipses.
            path.arcTo(LayoutUtils.scaleWithOffset(width, 2.0F, 3.0F, left), top, width / 3.0F, height, 90.0F, 180.0F);
            path.addQuad(LayoutUtils.scaleWithOffset(width, 5.0F, 6.0F, left), top + height, width / 6.0F + left, top + height);
            path.arcTo(left, top, width / 3.0F, height, 90.0F, 180.0F);
            path.addQuad(width / 6.0F + left, top, LayoutUtils.scaleWithOffset(width, 5.0F, 6.0F, left), top);
            path.closeFigure();
            // The body is filled after the right ellipse, so where the two overlap the body fill
            // is painted last.
            this.context.drawShape(null, fill, path);
         }

         if (!this.annotation.line.isEnabled()) {
            // These four values are shared by the ellipse, both arcs and both edges. The bottom
            // edge runs from lineStart to lineEnd + left, and the top edge runs back the other
            // way.
            float ellipseX = LayoutUtils.scaleWithOffset(width, 2.0F, 3.0F, left);
            float ellipseWidth = width / 3.0F;
            float lineStart = LayoutUtils.scaleWithOffset(width, 5.0F, 6.0F, left);
            float lineEnd = width / 6.0F;
            // The right ellipse is stroked as a full outline and its half-arc is stroked again,
            // while the left ellipse gets only its half-arc. The left end therefore shows only
            // half its outline.
            this.context.strokeEllipseBox(stroke, ellipseX, top, ellipseWidth, height);
            this.context.drawArc(stroke, ellipseX, top, ellipseWidth, height, 90.0F, 180.0F);
            this.context.drawLine(stroke, lineStart, top + height, lineEnd + left, top + height);
            this.context.drawArc(stroke, left, top, ellipseWidth, height, 90.0F, 180.0F);
            this.context.drawLine(stroke, lineEnd + left, top, lineStart, top);
         }

         this.drawText();
         this.context.restoreState();
         return;
      case 1:
         // Type 1 does all its state handling inside drawDashedPattern, so this branch only
         // delegates.
         this.drawDashedPattern();
         return;
      default:
         // Any type other than 0 or 1 draws a rounded outline whose corner radius comes from the
         // arrows values.
         this.context.saveState();
         stroke = ShapeBounds.createStyle(this.annotation.line);
         if (!this.annotation.fill.isActive()) {
            path = new Path2();
            points = new FloatPoint[4];
            // corner radius from the first adjust value, or a default share of the height
            if (this.annotation.adjustments != null) {
               if (((ArrayList) this.annotation.adjustments.target).size() > 0) {
                  // Only a non-empty values list reaches l_2.c, with index 0, the rectangle height
                  // and 100000 as arguments. When the list is missing or empty, the radius is 24
                  // percent of the height; a height of 100 gives a radius of 24.
                  radius = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, this.annotation.getBounds().height, 100000.0F);
               } else {
                  radius = this.annotation.getBounds().height * 0.24F;
               }
            } else {
               radius = this.annotation.getBounds().height * 0.24F;
            }

            // A zero or negative radius gives no corners. The path becomes two vertical segments,
            // one at left and one at left plus width, each spanning top to top plus height.
            if (radius <= 0.0F) {
               points[0] = new FloatPoint(this.left, this.top);
               points[1] = new FloatPoint(this.left, this.annotation.getBounds().height + this.top);
               points[2] = new FloatPoint(this.annotation.getBounds().width + this.left, this.top);
               points[3] = new FloatPoint(this.annotation.getBounds().width + this.left, this.annotation.getBounds().height + this.top);
               path.addLine(points[0], points[1]);
               path.closeSubpath();
               path.addLine(points[2], points[3]);
            } else {
               // The arc box is the full diameter. With a radius of 24, size is 48 and each corner
               // arc sits in a 48 by 48 square at a corner of the annotation rectangle.
               size = radius * 2.0F;
               top = this.top;
               rect = this.annotation.getBounds();
               // The fill corners are placed from this.left and this.top. Four quarter arcs go
               // clockwise from 270 degrees, and closeFigure
               // joins the last back to the first.
               arcX = this.left + rect.width - size;
               path.arcTo(arcX, top, size, size, 270.0F, 90.0F);
               rect = this.annotation.getBounds();
               arcY = this.top + rect.height - size;
               path.arcTo(arcX, arcY, size, size, 0.0F, 90.0F);
               left = this.left;
               path.arcTo(left, arcY, size, size, 90.0F, 90.0F);
               path.arcTo(left, this.top, size, size, 180.0F, 90.0F);
               path.closeFigure();
            }

            // Unlike type 0, the fill here is derived from the outline path itself, and the fill
            // is drawn only when the annotation fill is set.
            fill = Painters.buildShapeInContext(this.annotation.fill, path);
            this.context.drawShape(null, fill, path);
         }

         if (!this.annotation.line.isEnabled()) {
            path = new Path2();
            points = new FloatPoint[4];
            // Only a null arrows object selects the 0.24 default here. A non-null one always goes
            // through l_2.c, whatever its list size.
            if (this.annotation.adjustments != null) {
               radius = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, this.annotation.getBounds().height, 100000.0F);
            } else {
               radius = this.annotation.getBounds().height * 0.24F;
            }

            // The same two-segment fallback as the fill branch, used when the computed radius is
            // zero or negative.
            if (radius <= 0.0F) {
               points[0] = new FloatPoint(this.left, this.top);
               points[1] = new FloatPoint(this.left, this.annotation.getBounds().height + this.top);
               points[2] = new FloatPoint(this.annotation.getBounds().width + this.left, this.top);
               points[3] = new FloatPoint(this.annotation.getBounds().width + this.left, this.annotation.getBounds().height + this.top);
               path.addLine(points[0], points[1]);
               path.closeSubpath();
               path.addLine(points[2], points[3]);
            } else {
               // The stroke corners are placed from this.left and this.top plus the rectangle's
               // width and height, as the fill corners are.
               size = radius * 2.0F;
               top = this.top;
               arcX = this.annotation.getBounds().width - size + this.left;
               path.arcTo(arcX, top, size, size, 270.0F, 90.0F);
               arcY = this.annotation.getBounds().height - size + this.top;
               path.arcTo(arcX, arcY, size, size, 0.0F, 90.0F);
               // Closing after the right pair of arcs, and again after the left pair, splits the
               // stroke into a right subpath and a left subpath. The fill uses a single closed
               // figure instead.
               path.closeSubpath();
               left = this.left;
               path.arcTo(left, arcY, size, size, 90.0F, 90.0F);
               path.arcTo(left, this.top, size, size, 180.0F, 90.0F);
               path.closeSubpath();
            }

            // The stroke is drawn after the fill, so the outline sits on top.
            this.context.strokePath(stroke, path);
         }

         // finishShape runs before the restore, under the same canvas state the outline was drawn
         // with.
         this.drawText();
         this.context.restoreState();
      }
   }
}
