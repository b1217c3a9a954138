/*
 * Builds an annotation outline from eleven elliptical arcs, each placed as fractions of the
 * bounds, and a text box placed inside it as fractions of the annotation's own size. createPath
 * closes each of the first ten arcs unless skipClose is set. fillShape holds that flag true for
 * the duration of the inherited fill.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.paint.Path2;

public final class ColoredPathShape extends AnnotationShape {

  // set while drawing so the sub-paths are left open
  public boolean skipClose=false;

  public ColoredPathShape(BaseDrawingContext context, float width, float height, AnnotationState state) {
    super(context, width, height, state);
  }

  @Override
  public Rect2 getTextRect(Rect2 bounds) {
    // skipTransform receives a one-element array so it can edit or replace the rect. When it
    // returns true, that rect is returned without the fractional adjustments below.
    Rect2[] out = {bounds};
    if (skipTransform(out)) {
      return out[0];
    }
    // The fractions use the annotation's size, not the size of bounds. For example, a 100 × 59
    // annotation moves x by 15.4 and y by 10 and gives a 57.18 × 33.33 box. Unless skipTransform
    // replaced it, the rect changed here is the caller's bounds object.
    float cellWidth = this.annotation.width;
    float cellHeight = this.annotation.height;
    out[0].x += cellWidth * 0.154047f;
    out[0].y += cellHeight * 0.16949153f;
    out[0].width = cellWidth * 0.57180154f;
    out[0].height = cellHeight * 0.56497175f;
    return out[0];
  }

  @Override
  public Path2 createPath(Rect2 bounds) {
    float baseX = bounds.x;
    float baseY = bounds.y;
    float w = bounds.width;
    float h = bounds.height;
    Path2 path = new Path2();


    // close is called after each of the first ten arcs when skipClose is false. The eleventh arc
    // is never followed by close in this method.
    path.arcTo(baseX + w * 0.088f, baseY + h * 0.097f, w * 0.318f, h * 0.445f, 160f, 140f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.307f, baseY + h * 0.034f, w * 0.25f, h * 0.371f, 222f, 81f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.503f, baseY + h * 0.008f, w * 0.212f, h * 0.329f, 210f, 93f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.65f, baseY + h * 0.005f, w * 0.245f, h * 0.4f, 230f, 110f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.736f, baseY + h * 0.132f, w * 0.243f, h * 0.329f, 280f, 140f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.7f, baseY + h * 0.281f, w * 0.3f, h * 0.426f, 310f, 135f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.597f, baseY + h * 0.511f, w * 0.271f, h * 0.374f, 290f, 182f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.356f, baseY + h * 0.61f, w * 0.313f, h * 0.396f, 0f, 155f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.127f, baseY + h * 0.555f, w * 0.32f, h * 0.392f, 62f, 91f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.021f, baseY + h * 0.563f, w * 0.192f, h * 0.264f, 72f, 167f);
    if(!skipClose)path.close();
    path.arcTo(baseX + w * 0.003f, baseY + h * 0.34f, w * 0.21f, h * 0.275f, 90f, 172f);
    path.fillMode.setMode(1);
    return path;
  }

  @Override
  public void fillShape(BaseDrawingContext context, float x, float y, float width, float height) {
    // skipClose is true only while super.fillShape runs and is set back to false once it returns.
    skipClose = true;
    super.fillShape(context, x, y, width, height);
    skipClose = false;
  }
}
