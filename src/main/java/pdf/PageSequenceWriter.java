/*
 * Writes each page as a standalone SVG document in points. write points the svg buffer at a fresh
 * body and resets the clip id counter, then has the page rendered through this visitor. The
 * callbacks append markup to that buffer: visitImage and afterImage open and close groups,
 * afterPath writes paths, visitFilter writes lines, visitText writes text and visitMask writes
 * pictures. write then wraps the body in the svg root element, sends the UTF-8 bytes to the output
 * and sets the buffer back to null. While svg is null, every callback returns without writing, so
 * markup lands only during a write call.
 */
package pdf;

import android.graphics.Matrix;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.io.ByteSource;
import app.paint.GradientPaint;
import app.paint.GradientStops;
import app.paint.Transform;
import app.pdf.BezierCurve;
import app.pdf.ColorOp;
import app.pdf.CurveSegment;
import app.pdf.Filter;
import app.pdf.DrawingNode;
import app.pdf.FontDataFile;
import app.pdf.NodeVisitor;
import app.pdf.PaintLinkOp;
import app.pdf.PathBuilder;
import app.pdf.PointList;
import app.pdf.ShapePath;
import app.pdf.Stroke;
import app.pdf.TextBox;
import app.pdf.TilingElement;
import app.shape.CellRangeDrawer;
import app.shape.Color2;
import app.shape.Event;
import app.shape.ExportOptions;
import app.shape.FontFallback;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

/**
 * The SVG page writer (export kind 28): each page written is one SVG document in points. The page
 * is laid out through CellRangeDrawer.renderPage, and its node tree is written as CanvasRenderer paints
 * it: groups with their transforms and clips, filled and stroked paths, lines, text and pictures
 * (embedded as data URIs). One writer serves a sequence of pages (DocumentExporter keeps it).
 */
public final class PageSequenceWriter extends NodeVisitor {
    /**
     * The body of the page being written; set only for the length of write, and every callback
     * checks it for null first.
     */
    private StringBuilder svg;
    /**
     * Counter behind the clip path ids, reset for each page, so each SVG document numbers its
     * clips clip1, clip2 and so on and no two clips in a document share an id.
     */
    private int nextId;

    public PageSequenceWriter(FontFallback fontFallback) {
        super(fontFallback);
    }

    /** Writes page to output as an SVG document; a white page background unless the options ask for a transparent one. */
    public final void write(Event page, ByteSource output, ExportOptions options) {
        // The body goes into its own builder because the root element's size and the background
        // rectangle must come before it, and the body is only known after rendering.
        StringBuilder body = new StringBuilder();
        this.svg = body;
        this.nextId = 0;
        // renderPage lays the page out when it is not drawn yet, then hands its nodes to this writer.
        CellRangeDrawer.renderPage(page, this, page.options != null ? page.options : options, null);
        // Page size in points, at 72 per inch; a page 8.5 by 11 inches gives 612 by 792.
        double width = page.widthInches * 72.0;
        double height = page.heightInches * 72.0;
        StringBuilder document = new StringBuilder();
        document.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // width and height match the viewBox, so one user unit is one point and the node
        // coordinates are written unscaled.
        document.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\" width=\"")
                .append(num(width)).append("pt\" height=\"").append(num(height)).append("pt\" viewBox=\"0 0 ")
                .append(num(width)).append(' ').append(num(height)).append("\">\n");
        // The rectangle comes before the body, so it paints beneath everything on the page; a null
        // options also gets the white background.
        if (options == null || !options.transparentBackground) {
            document.append("<rect width=\"100%\" height=\"100%\" fill=\"#FFFFFF\"/>\n");
        }
        document.append(body).append("</svg>\n");
        // Encoded as UTF-8 to match the XML declaration written above.
        byte[] bytes = document.toString().getBytes(StandardCharsets.UTF_8);
        output.write(bytes, 0, bytes.length);
        // Cleared so that callbacks arriving after the page is done write nothing.
        this.svg = null;
    }

    @Override
    public void visitImage(TilingElement element) {
        StringBuilder out = this.svg;
        if (out == null) {
            return;
        }
        // Opens a group that afterImage closes; the group's attributes stay open until the closing
        // '>' below, so a clip can still be added.
        out.append("<g");
        if (element.transform != null) {
            out.append(" transform=\"").append(matrix(element.transform)).append('"');
        }
        if (element.style != null) {
            // Taking the id from the per-page counter keeps the url(#...) reference below unique
            // within this document.
            String id = "clip" + (++this.nextId);
            StringBuilder clip = new StringBuilder();
            clip.append("<defs><clipPath id=\"").append(id).append("\"><path d=\"").append(pathData(element.style)).append('"');
            if (element.style.matrix != null) {
                clip.append(" transform=\"").append(matrix(element.style.matrix)).append('"');
            }
            clip.append("/></clipPath></defs>\n");
            // The clip definition must sit outside the half-written tag, so it is inserted just
            // before this group's "<g". That is the last "<g" in the buffer, because only the
            // transform attribute has been appended since.
            out.insert(out.lastIndexOf("<g"), clip);
            out.append(" clip-path=\"url(#").append(id).append(")\"");
        }
        out.append(">\n");
    }

    @Override
    public void afterImage(TilingElement element) {
        // Closes the group opened by the matching visitImage; both see the same svg state, so
        // opens and closes stay paired.
        if (this.svg != null) {
            this.svg.append("</g>\n");
        }
    }

    @Override
    public void afterPath(ShapePath shape) {
        StringBuilder out = this.svg;
        if (out == null) {
            return;
        }
        // A path with no figures or no drawn points yields empty data and is skipped, so no empty
        // path element is written.
        String data = pathData(shape);
        if (data.length() == 0) {
            return;
        }
        out.append("<path d=\"").append(data).append('"');
        if (shape.matrix != null) {
            out.append(" transform=\"").append(matrix(shape.matrix)).append('"');
        }
        // No brush, or a brush type brush does not handle, writes fill="none", so the outline is
        // only stroked.
        Color2 fill = shape.shape == null ? null : brush(shape.shape);
        if (fill == null) {
            out.append(" fill=\"none\"");
        } else {
            paintAttributes(out, "fill", fill);
            // flags 0 selects even-odd filling; any other value selects nonzero winding.
            out.append(" fill-rule=\"").append(shape.flags == 0 ? "evenodd" : "nonzero").append('"');
        }
        if (shape.stroke != null) {
            pen(out, shape.stroke);
        }
        out.append("/>\n");
    }

    @Override
    public void visitFilter(Filter line) {
        StringBuilder out = this.svg;
        if (out == null) {
            return;
        }
        // Lines carry no transform attribute; their end points are written as they are, inside
        // whatever groups are open.
        out.append("<line x1=\"").append(num(line.start.x)).append("\" y1=\"").append(num(line.start.y)).append("\" x2=\"")
                .append(num(line.end.x)).append("\" y2=\"").append(num(line.end.y)).append('"');
        pen(out, line.stroke);
        out.append("/>\n");
    }

    @Override
    public void visitText(TextBox box) {
        StringBuilder out = this.svg;
        // Text without a string or style is dropped, since style supplies the font family, size
        // and the bold or italic bits.
        if (out == null || box.text == null || box.style == null) {
            return;
        }
        // Bit 1 is bold and bit 2 italic; a style of 3 writes both attributes.
        int style = box.style.style;
        out.append("<text x=\"").append(num(box.origin.x)).append("\" y=\"").append(num(box.origin.y)).append('"');
        if (box.transform != null) {
            out.append(" transform=\"").append(matrix(box.transform)).append('"');
        }
        out.append(" font-family=\"").append(escape(box.style.family)).append("\" font-size=\"").append(num(box.style.size)).append('"');
        if ((style & 1) != 0) {
            out.append(" font-weight=\"bold\"");
        }
        if ((style & 2) != 0) {
            out.append(" font-style=\"italic\"");
        }
        // The text colour is begin, or black when begin is null.
        paintAttributes(out, "fill", box.begin == null ? Color2.black() : box.begin);
        // xml:space="preserve" keeps runs of spaces in the text instead of collapsing them to one.
        out.append(" xml:space=\"preserve\">").append(escape(box.text)).append("</text>\n");
    }

    @Override
    public void visitMask(FontDataFile picture) {
        StringBuilder out = this.svg;
        if (out == null) {
            return;
        }
        // The bytes are read once and used both to choose the type and for the base64 data.
        byte[] bytes = picture.readBytes();
        String type = mimeType(bytes);
        // Pictures of other formats (metafiles) are left out, as CanvasRenderer leaves them.
        if (type == null) {
            return;
        }
        // preserveAspectRatio="none" stretches the picture to the full box given by the node's
        // style width and height.
        out.append("<image x=\"").append(num(picture.source.x)).append("\" y=\"").append(num(picture.source.y))
                .append("\" width=\"").append(num(picture.style.width)).append("\" height=\"").append(num(picture.style.height))
                .append("\" preserveAspectRatio=\"none\" xlink:href=\"data:").append(type).append(";base64,")
                .append(Base64.getEncoder().encodeToString(bytes)).append("\"/>\n");
    }

    /**
     * Chooses the image type from the file's leading signature bytes. It returns null for fewer
     * than four bytes or an unknown signature, and visitMask then skips the picture.
     */
    private static String mimeType(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return null;
        }
        if ((bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G') {
            return "image/png";
        }
        if ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) {
            return "image/jpeg";
        }
        if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F') {
            return "image/gif";
        }
        if (bytes[0] == 'B' && bytes[1] == 'M') {
            return "image/bmp";
        }
        return null;
    }

    /** The outline of a path node as SVG path data: its figures of straight runs, Bezier pieces and arcs. */
    private static String pathData(ShapePath shape) {
        // Only PathBuilder children are figures; each figure starts a new subpath with M at its
        // first point.
        StringBuilder d = new StringBuilder();
        for (int i = 0; i < shape.size(); i++) {
            DrawingNode child = shape.get(i);
            if (!(child instanceof PathBuilder)) {
                continue;
            }
            PathBuilder figure = (PathBuilder) child;
            // started records whether the figure has a current point: its first point is written
            // with M and every later one with L.
            boolean started = false;
            for (int j = 0; j < figure.size(); j++) {
                DrawingNode part = figure.get(j);
                if (part instanceof PointList) {
                    ArrayList points = ((PointList) part).points;
                    for (int k = 0; k < points.size(); k++) {
                        FloatPoint p = (FloatPoint) points.get(k);
                        // A list (0,0), (10,0), (10,5) writes "M0 0 L10 0 L10 5".
                        d.append(started ? 'L' : 'M').append(num(p.x)).append(' ').append(num(p.y)).append(' ');
                        started = true;
                    }
                } else if (part instanceof Stroke) {
                    // A Stroke part contributes its single Bezier curve.
                    started = curve(d, ((Stroke) part).geometry, started);
                } else if (part instanceof ColorOp) {
                    // A ColorOp part is drawn as the Bezier segments toSegments splits it into,
                    // one after another.
                    for (BezierCurve curve : ((ColorOp) part).toSegments()) {
                        started = curve(d, curve, started);
                    }
                }
            }
            // Z closes only a figure that drew something, so an empty closed figure adds nothing.
            if (started && figure.closed) {
                d.append("Z ");
            }
        }
        // trim removes the trailing space left after the last number or Z.
        return d.toString().trim();
    }

    /**
     * Moves to the curve's start on a figure's first piece, or draws a line to it otherwise, so
     * pieces that do not meet stay joined. It then writes the cubic C command and returns true to
     * mark the figure as started.
     */
    private static boolean curve(StringBuilder d, BezierCurve curve, boolean started) {
        d.append(started ? 'L' : 'M').append(num(curve.start.x)).append(' ').append(num(curve.start.y)).append(' ');
        d.append('C').append(num(curve.control1.x)).append(' ').append(num(curve.control1.y)).append(' ')
                .append(num(curve.control2.x)).append(' ').append(num(curve.control2.y)).append(' ')
                .append(num(curve.end.x)).append(' ').append(num(curve.end.y)).append(' ');
        return true;
    }

    /** The colour a brush paints with: solid colours; a gradient by its first colour; null for none. */
    private static Color2 brush(Buffer2 brush) {
        // Solid brushes give their colour; the gradient kinds give their start colour only, so
        // gradients are written as a flat fill.
        if (brush instanceof Paint2) {
            return ((Paint2) brush).color;
        }
        if (brush instanceof CurveSegment) {
            return ((CurveSegment) brush).startHandle;
        }
        if (brush instanceof GradientPaint) {
            return ((GradientPaint) brush).startColor;
        }
        if (brush instanceof GradientStops) {
            return ((GradientStops) brush).startColor;
        }
        return null;
    }

    /** name="#rrggbb" and, for a translucent colour, its opacity attribute. */
    private static void paintAttributes(StringBuilder out, String name, Color2 color) {
        out.append(' ').append(name).append("=\"").append(colour(color)).append('"');
        // The unsigned shift takes the alpha byte; 0x80 gives 128, written as an opacity of
        // 128/255, which is 0.502.
        int alpha = color.argb >>> 24;
        // Opaque colours (alpha 255) get no opacity attribute.
        if (alpha < 255) {
            out.append(' ').append(name).append("-opacity=\"").append(num(alpha / 255.0)).append('"');
        }
    }

    private static void pen(StringBuilder out, PaintLinkOp pen) {
        // A pen without a usable brush strokes in black.
        Color2 colour = pen.brush == null ? null : brush(pen.brush);
        paintAttributes(out, "stroke", colour == null ? Color2.black() : colour);
        out.append(" stroke-width=\"").append(num(pen.width)).append('"');
        // Raised to at least 1, because SVG does not accept a stroke-miterlimit below 1.
        out.append(" stroke-miterlimit=\"").append(num(Math.max(pen.miterLimit, 1.0F))).append('"');
        // endCap 1 is square and 2 round; any other value is butt. lineJoin follows the same
        // pattern, with any other value mapping to miter.
        out.append(" stroke-linecap=\"").append(pen.endCap == 1 ? "square" : pen.endCap == 2 ? "round" : "butt").append('"');
        out.append(" stroke-linejoin=\"").append(pen.lineJoin == 1 ? "bevel" : pen.lineJoin == 2 ? "round" : "miter").append('"');
        // The dash lengths come from the canvas renderer, so both outputs dash alike; null writes
        // a solid stroke.
        float[] dashes = app.pdf.CanvasRenderer.dashes(pen);
        if (dashes != null) {
            out.append(" stroke-dasharray=\"");
            for (int i = 0; i < dashes.length; i++) {
                out.append(i == 0 ? "" : " ").append(num(dashes[i]));
            }
            out.append('"');
        }
    }

    /**
     * Maps the Android matrix onto SVG matrix(a b c d e f) as scaleX, skewY, skewX, scaleY,
     * transX, transY; the perspective entries are not written.
     */
    private static String matrix(Transform transform) {
        Matrix m = transform.delegate.matrix;
        float[] v = new float[9];
        m.getValues(v);
        return "matrix(" + num(v[Matrix.MSCALE_X]) + ' ' + num(v[Matrix.MSKEW_Y]) + ' ' + num(v[Matrix.MSKEW_X]) + ' '
                + num(v[Matrix.MSCALE_Y]) + ' ' + num(v[Matrix.MTRANS_X]) + ' ' + num(v[Matrix.MTRANS_Y]) + ')';
    }

    private static String colour(Color2 color) {
        // Keeps the low 24 RGB bits and drops alpha, which paintAttributes writes separately;
        // 0x80FF0000 gives #FF0000.
        return String.format("#%06X", color.argb & 0xFFFFFF);
    }

    /**
     * Whole values below 1e9 in size are written as integers, so 12.0 gives "12". Others get three
     * decimals with the trailing zeros and dot removed: 1.5 gives "1.5", and 0.0004 gives "0.000",
     * which becomes "0". Locale.ROOT keeps the decimal point a dot.
     */
    private static String num(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e9) {
            return Long.toString((long) value);
        }
        String text = String.format(java.util.Locale.ROOT, "%.3f", value);
        while (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    /**
     * & is replaced first so the entities added afterwards are not escaped again; null gives an
     * empty string.
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
