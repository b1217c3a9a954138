/*
 * Draws an elliptical callout with a wedge. draw reads up to two adjust values from the element's
 * list and scales each by the rect size over 21600. When both values are positive and their scaled
 * sizes fit inside the rect, it strokes and fills a plain ellipse directly. Otherwise it falls
 * back to the template renderer using this class's static geometry tables. In both cases
 * setTextArea then insets the element bounds and passes the text to GeometryUtils.drawText.
 */
package app.shape;

import androidx.activity.n_2;
import app.chart.geom.Buffer2;
import app.chart.geom.Font;
import app.chart.geom.IntPoint;
import app.chart.geom.Rect2;
import app.draw.AngleMath;
import app.paint.Path2;
import app.pdf.StrokeStyle;

public final class WedgeEllipseCalloutShape extends DrawingObjectShape {

  public WedgeEllipseCalloutShape(BaseDrawingContext context, float x, float y, ShapeElement3 element) {
    super(context, x, y, element);
  }

  @Override
  public void draw() {
    int x = (int) element.x;
    int y = (int) element.y;
    int w = (int) element.width;
    int h = (int) element.height;


    Rect2 rect= new Rect2(x, y, w, h);
    context.saveState();


    // With an empty list both values end up 0, so the template branch below is always taken.
    int adj1 = 0;
    int adj2;

    if (((java.util.ArrayList) element.shapePath.source).size() > 0) {
      // Only lists of exactly one or two entries are read. Three or more entries keep the defaults
      // 1350 and 25920.
      int c = ((java.util.ArrayList) element.shapePath.source).size();
      adj1 = 1350;
      adj2 = 25920;
      if (c == 1) {
        if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327) {
          adj1 = n_2.y(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value);
        } else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 328) {
          adj2 = n_2.y(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value);
        } else {
          // A single entry whose id is neither 327 nor 328 zeroes both values, which forces the
          // template branch.
          adj1 = adj2 = 0;
        }
      } else if (c == 2) {
        if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 328) {
          adj1 = n_2.y(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value);
          adj2 = n_2.y(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).value);
        } else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 329) {
          adj1 = n_2.y(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value);
        } else if (((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(1)).id == 329) {
          // With ids 328 and 329, adj2 takes the first entry's value.
          adj2 = n_2.y(((AdjustValue) ((java.util.ArrayList) element.shapePath.source).get(0)).value);
        } else {
          adj1 = adj2 = 0;
        }
      }
      // adjustValues is replaced only when the list is non-empty.
      adjustValues = new int[]{adj1, adj2};
    } else {
      adj2 = 0;
    }

    // With the defaults on a 200 × 100 rect, adjWidth is 1350/21600 × 200 = 12.5 and adjHeight is
    // 25920/21600 × 100 = 120. Since 120 exceeds 100, the template branch is taken.
    float adjWidth = Math.abs(((float) adj1 / 21600.0F * rect.width));
    float adjHeight = Math.abs(((float) adj2 / 21600.0F * rect.height));

    StrokeStyle stroke = GeometryUtils.createStroke(element.border);

    if (adj1 <= 0 || adj2 <= 0 || adjWidth > rect.width || adjHeight > rect.height) {


      GeometryDef geom = new GeometryDef(basePoints, baseAdjust, pathCommands, adjustValues, handles, 21600, 21600, -2147483648, -2147483648, textRectPoints);
      if (element.geometry.isEnabled()) {
        element.geometry.properties = Color2.white();
      }

      ShapeTemplateRenderer shapeRenderer =
              new ShapeTemplateRenderer(63, w, h, element.border.format, element.border.scale, element.geometry.properties, geom);

      shapeRenderer.render(context, element, rect);


    } else {
      // The ellipse is stroked only when border.isActive() returns false, and the stroke built
      // above is used only here.
      if (!element.border.isActive()) {

        context.strokeEllipse(stroke, rect);

      }

      if (!element.geometry.isEnabled()) {

        // The fill is built from a rectangle covering rect and then applied through fillEllipse.
        Path2 path = new Path2();
        path.addRect(rect);

        Buffer2 buffer = GeometryUtils.createFill(element.geometry, path);
        context.fillEllipse(buffer, rect);
      }
    }

    // The text area comes from the element's bounds, not from the rect built from the truncated
    // coordinates.
    setTextArea(element.getBounds());

    context.restoreState();

  }

  @Override
  public void setTextArea(Rect2 bounds) {
    Rect2 rec = AngleMath.copyRect(bounds);

    // When border.isActive() is false, the box shifts up and left by half the border scale, so a
    // scale of 2 moves it by -1 on both axes.
    if (!element.border.isActive()) {

      float shift = -(element.border.scale / 2.0F);
      rec.translate(shift, shift);
    }

    float emSize = element.fillPaint.getSize();
    Font f = GeometryUtils.DEFAULT_FONT;

    // pad is a quarter of the fill paint's size, so a size of 12 gives 3.
    float pad = emSize / 4.0F;


    // horizontalAlign 7 or 9 moves x right by pad when the left inset is 0. Values 0 or 8 take pad
    // off the width when the right inset is 0. Any other value adds no pad.
    if ((element.horizontalAlign != 7 && element.horizontalAlign != 9)) {
      if ((element.horizontalAlign == 0 || element.horizontalAlign == 8)) {
        pad = (int) element.insets.right == 0 ? pad : 0;
        rec.width -= pad;
      }
    } else {
      if ((int) element.insets.left == 0) {
        rec.x += pad;
      }
    }


    // The insets are applied on top of any pad.
    rec.x = rec.x + (float) element.insets.left;
    rec.width -= (float) (element.insets.left + element.insets.right);
    rec.y = rec.y + (float) element.insets.top;
    rec.height -= (float) (element.insets.top + element.insets.bottom);

    // A box shorter than one line moves down by half the shortfall, so a line height of 20 and a
    // box height of 12 give a shift of 4. The height itself is unchanged apart from the cap below.
    if(rec.height<element.fillPaint.getLineHeight()){

      float delta= (element.fillPaint.getLineHeight()- rec.height)/2.0F;

      rec.translate(0,delta);


      // The height is capped at the height of the element's bounds.
      if(rec.height> element.getBounds().height){
        rec.height= element.getBounds().height;
      }

    }

    // Text that is exactly one newline skips drawing, but the box has still been computed.
    if(element.text.equals("\n"))return;
    GeometryUtils.drawText(context, element, rec, element.text, element.lineSpacing,
            element.fillPaint, element.color, element.horizontalAlign,
            element.verticalAlign);
  }


  /**
   * These static tables are passed to GeometryDef only on the template branch of draw.
   */
  public static final PresetGeom[] pathCommands = new PresetGeom[]{

          new PresetGeom(16384, 10800, 1030, 0),
          new PresetGeom(16384, 10800, 1031, 0),
          new PresetGeom(16384, 10800, 1032, 0),
          new PresetGeom(16384, 10800, 1033, 0),
          new PresetGeom(8192, 327, 0, 0),
          new PresetGeom(8192, 328, 0, 0),
          new PresetGeom(16393, 10800, 1034, 0),
          new PresetGeom(16394, 10800, 1034, 0),
          new PresetGeom(16393, 10800, 1035, 0),
          new PresetGeom(16394, 10800, 1035, 0),
          new PresetGeom(8206, 1036, 0, 11),
          new PresetGeom(8206, 1036, 11, 0),
          new PresetGeom(24584, 1038, 1037, 0),
          new PresetGeom(8192, 327, 0, 10800),
          new PresetGeom(8192, 328, 0, 10800)

  };


  public static final IntPoint[] basePoints = new IntPoint[]{
          new IntPoint(0, 0), new IntPoint(21600, 21600), new IntPoint(-2147483648, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643),};

  public final static int baseAdjust[] = new int[]{
          46340, 1,

          24576, 32768};

  public final static IntPoint[] textRectPoints = new IntPoint[]{
          new IntPoint(10800, 0), new IntPoint(3160, 3160),

          new IntPoint(0, 10800), new IntPoint(3160, 18440),


          new IntPoint(10800, 21600), new IntPoint(18440, 18440),


          new IntPoint(21600, 10800), new IntPoint(18440, 3160), new IntPoint(-2147483644, -2147483643)};


  public final static PairHolder[] handles = new PairHolder[]{
          new PairHolder(new IntPoint(3200, 3200), new IntPoint(18400, 18400)),};

  /**
   * The same defaults draw starts from with a non-empty list. draw replaces this array only in
   * that case.
   */
  public int adjustValues[] = new int[]{
          1350

          , 25920};
}
