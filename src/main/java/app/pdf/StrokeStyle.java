/*
 * Wraps a geometry StrokeStyle built from a brush and a line width, and adds optional fill and
 * stroke Component paints. setDash and setLineCap both overwrite dashStyle and dashArray, so
 * whichever call comes last wins.
 */
package app.pdf;

import app.chart.geom.Buffer2;
import app.chart.geom.Paint2;
import app.core.Disposable;
import app.paint.Component;
import app.paint.GradientPaint;
import app.shape.Color2;

public final class StrokeStyle implements Disposable {
  public Component fillPaint = null;
  public Component strokePaint = null;
  public app.chart.geom.StrokeStyle state;
  public Buffer2 source;

  public StrokeStyle(Buffer2 source, float lineWidth) {
    // A ShapeWrapper is unwrapped to its buffer for the state, while source keeps the original
    // object.
    Buffer2 brush = source instanceof ShapeWrapper ? ((ShapeWrapper) source).buffer() : source;

    this.state = new app.chart.geom.StrokeStyle(brush, lineWidth);
    this.source = source;
  }

  public final void setDash(float[] pattern) {
    // A custom pattern sets dashStyle 5; null sets it to 0 and leaves dashArray null.
    this.state.dashArray = pattern;
    this.state.dashStyle = pattern == null ? 0 : 5;
  }

  /**
   * Chooses a dash preset, not a cap: 1–4 select the DASH, DOT, DASH_DOT and DASH_DOT_DOT arrays,
   * and 0 or any other value selects EMPTY_DASH. dashStyle keeps the raw value, for example 7.
   */
  public final void setLineCap(int style) {
    this.state.dashStyle = style;
    switch (style) {
      case 1:{
        this.state.dashArray = app.chart.geom.StrokeStyle.DASH;
        break;
      }
      case 2:{
        this.state.dashArray = app.chart.geom.StrokeStyle.DOT;
        break;
      }
      case 3:{
        this.state.dashArray = app.chart.geom.StrokeStyle.DASH_DOT;
        break;
      }
      case 4:{
        this.state.dashArray = app.chart.geom.StrokeStyle.DASH_DOT_DOT;
        break;
      }
      case 0:{
        this.state.dashArray = app.chart.geom.StrokeStyle.EMPTY_DASH;
        break;
      }
      default:{
        this.state.dashArray = app.chart.geom.StrokeStyle.EMPTY_DASH;
      }
    }
  }

  /**
   * A solid Paint2 gives its color and a GradientPaint gives its start color; any other brush
   * gives a new default Color2.
   */
  public final Color2 getColor() {
    Buffer2 brush = this.state.brush;
    if (brush instanceof Paint2) {
      return ((Paint2) brush).color;
    }
    if (brush instanceof GradientPaint) {
      return ((GradientPaint) brush).startColor;
    }
    return new Color2();
  }

  public final void setFill(Component brush) {
    this.fillPaint = brush;
    this.state.joinType = 255;
  }

  public final void setStroke(Component brush) {
    this.strokePaint = brush;
    this.state.alignment = 255;
  }

  /**
   * state stays null here, so every other method throws NullPointerException until state is
   * assigned.
   */
  public StrokeStyle() {
  }

  public StrokeStyle(Buffer2 source) {
    this(source, 1.0f);
  }

  public StrokeStyle(Color2 color) {
    this(color, 1.0f);
  }

  /**
   * source stays null with this constructor.
   */
  public StrokeStyle(Color2 color, float lineWidth) {
    this.state = new app.chart.geom.StrokeStyle(color, lineWidth);
  }

  @Override
  public final void dispose() {
    this.state.getClass();
  }

  public final void release() {
    this.dispose();
  }
}
