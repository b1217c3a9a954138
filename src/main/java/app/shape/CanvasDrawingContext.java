package app.shape;

import android.graphics.Canvas;
import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.ImageCodec;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.io.ByteSource;
import app.paint.GradientStops;
import app.pdf.CanvasRenderer;
import app.pdf.FontDataFile;
import app.pdf.FontStyle;
import app.pdf.TextBox;
import app.pdf.TilingElement;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The drawing context of the viewer's screen. As for the PDF and XPS writers, what the engine draws
 * (cells, shapes, charts) is kept as drawing nodes in points under rootNode; paint hands that tree
 * to CanvasRenderer, which draws it on an android Canvas. The engine's lengths are pixels at dpiX.
 */
public class CanvasDrawingContext extends BaseDrawingContext {

  public CanvasDrawingContext(int x, int y, CellType target, ExportOptions options, ByteSource resources, HostedShape listener, FontFallback environment) {
    super(x, y, target, options, resources, listener, environment);
    this.backend = new CanvasShapingEngine(this);
  }

  /** Draws what was drawn so far on canvas; scale 1 paints one engine pixel at 96 dpi as one canvas pixel. */
  public void paint(Canvas canvas, float scale) {
    new CanvasRenderer(environment).render(rootNode, canvas, scale, scale);
  }

  @Override
  public float toDevicePixels(float value) {
    return toDeviceSize(value, dpiX);
  }

  @Override
  public float toDeviceSize(float value, float dpi) {
    return value * 72.0F / dpi;
  }

  /**
   * The text in the box at x, y of width by height (an infinite side leaves that direction open, the
   * point being where the alignment anchors): lines at the line breaks, wrapped at spaces to the
   * width unless NO_WRAP, aligned by format.alignment and verticalAlign (0 near, 1 centre, 2 far)
   * and clipped to the box unless NO_CLIP.
   */
  @Override
  public void drawText(String text, Font font, Buffer2 brush, float x, float y, float width, float height, DrawOptions format) {
    if (text == null || text.length() == 0) {
      return;
    }
    if (format == null) {
      format = DrawOptions.defaults();
    }
    FontStyle style = FontStyle.create(font.getPointSize(), font.name, font.getStyle());
    float left = toDevicePixels(x);
    float top = toDevicePixels(y);
    float boxWidth = toDevicePixels(width);
    float boxHeight = toDevicePixels(height);
    boolean bounded = !Float.isInfinite(width);
    ArrayList<String> lines = new ArrayList<>();
    for (String line : text.split("\r\n|\n|\r", -1)) {
      if (!bounded || (format.flags & DrawOptions.NO_WRAP) != 0) {
        lines.add(line);
        continue;
      }
      // Break at the last space that keeps the line within the width; a word longer than the width
      // stands alone on its line.
      while (FontStyle.measure(line, style).width > boxWidth) {
        int end = line.lastIndexOf(' ');
        while (end > 0 && FontStyle.measure(line.substring(0, end), style).width > boxWidth) {
          end = line.lastIndexOf(' ', end - 1);
        }
        if (end <= 0) {
          end = line.indexOf(' ', 1);
        }
        if (end <= 0) {
          break;
        }
        lines.add(line.substring(0, end));
        line = line.substring(end + 1);
      }
      lines.add(line);
    }
    float lineHeight = style.lineSpacing + style.leading;
    float textHeight = lineHeight * lines.size();
    float lineTop = top;
    if (format.verticalAlign == 1) {
      lineTop = Float.isInfinite(height) ? top - textHeight / 2.0F : top + (boxHeight - textHeight) / 2.0F;
    } else if (format.verticalAlign == 2) {
      lineTop = Float.isInfinite(height) ? top - textHeight : top + boxHeight - textHeight;
    }
    boolean clipped = bounded && !Float.isInfinite(height) && (format.flags & DrawOptions.NO_CLIP) == 0;
    if (clipped) {
      saveState();
      applyClipBox(new Rect2(x, y, width, height));
    }
    Color2 color = textColor(brush);
    // Right to left text takes near as the right side.
    int alignment = format.isRightToLeft() && format.alignment != 1 ? 2 - format.alignment : format.alignment;
    for (String line : lines) {
      float lineWidth = FontStyle.measure(line, style).width;
      float lineLeft = left;
      if (alignment == 1) {
        lineLeft = bounded ? left + (boxWidth - lineWidth) / 2.0F : left - lineWidth / 2.0F;
      } else if (alignment == 2) {
        lineLeft = bounded ? left + boxWidth - lineWidth : left - lineWidth;
      }
      TextBox box = new TextBox(style, color, new FloatPoint(lineLeft, lineTop + style.lineSpacing), line);
      box.transform = state.matrix.copy();
      // Kind 1 underlines the text as wide as it is.
      if ((style.style & Font.UNDERLINE) != 0) {
        box.kind = 1;
      }
      currentNode.add(box);
      lineTop += lineHeight;
    }
    if (clipped) {
      restoreState();
    }
  }

  /** The picture stretched over the box at x, y of width by height; a decoded bitmap without its bytes goes as PNG. */
  @Override
  public void drawImage(float x, float y, float width, float height, ImageCodec image) {
    byte[] bytes = image.data;
    if (bytes == null) {
      app.imaging.Bitmap bitmap = image.getBitmap();
      if (bitmap == null) {
        return;
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      bitmap.image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
      bytes = out.toByteArray();
    }
    TilingElement node = new TilingElement();
    node.transform = state.matrix.copy();
    node.add(new FontDataFile(new FloatPoint(toDevicePixels(x), toDevicePixels(y)),
        new Size3(toDevicePixels(width), toDevicePixels(height)), bytes));
    currentNode.add(node);
  }

  /** The colour text is drawn in: a solid brush's colour, a gradient's first colour, else black. */
  private static Color2 textColor(Buffer2 brush) {
    if (brush instanceof Paint2) {
      return ((Paint2) brush).color;
    }
    if (brush instanceof GradientStops) {
      return ((GradientStops) brush).startColor;
    }
    return Color2.black();
  }
}
