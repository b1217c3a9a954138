/*
 * Builds a PDF form XObject from a font data file and makes it the place where later drawing goes.
 * The constructor copies the file's source point and style size, then creates a private resource
 * dictionary and graphics writer and installs that writer as the holder's current graphics. The
 * path handler and shading writer are built to share that same dictionary and writer. writeForm
 * emits the form's type, subtype, bounding box and resources. paintNode pushes a visible node's
 * state, transform and clip onto the writer, and hasContent decides whether a shape is worth
 * drawing.
 */
package app.pdf;

import app.chart.geom.FloatPoint;
import app.chart.geom.Size3;
import app.chart.geom.Paint2;
import app.paint.Transform;
import app.util.StringUtil2;
import app.emf.PdfNumbers;
import app.graphics.FontCallback;
import app.node.NodeChecks;

public final class FormXObject extends PathWriter {
    public FloatPoint box;
    public PathHandler pathHandler;
    public ResourceDictionary resourceDict;
    public ResourceTracker resources;
    public Size3 size;
    public GraphicsWriter painter;
    public MatrixUtils shadingWriter;
    public ShapePath page;

    public FormXObject(FontDataFile fontFile, Size3 pageSize, ContextHolder holder) {
        super(holder);
        FloatPoint source = fontFile.source;
        this.box = new FloatPoint(source.x, source.y);
        Size3 style = fontFile.style;
        size = new Size3(style.width, style.height);
        resources = new ResourceTracker(this);
        ResourceDictionary resourceHost = new ResourceDictionary();
        this.resourceDict = resourceHost;
        GraphicsWriter painter = new GraphicsWriter(holder, resourceHost);
        this.painter = painter;
        // Scales form units to page units on each axis, e.g. a page width of 600 over a form width
        // of 300 gives an x scale of 2; the base transform of the writer currently in the holder
        // is then concatenated onto it.
        Transform m = new Transform(pageSize.width / size.width, 0.0f, 0.0f, pageSize.height / size.height, 0.0f, 0.0f);
        m.concat(((GraphicsWriter) holder.graphics).state.baseTransform.copy(), 0);
        painter.state.transform = m;
        // Must come after the base transform is read from holder.graphics above, because this
        // replaces that writer; from here on the holder draws into this form.
        holder.graphics = painter;
        ContextHolder ctx = context;
        this.pathHandler = new PathHandler(ctx, ctx.getResourceDict(), resourceHost, painter, this);
        ContextHolder ctx_ = context;
        this.shadingWriter = new MatrixUtils(ctx_, ctx_.getResourceDict(), resourceHost, painter, this);
    }

    @Override
    public final void writeForm(PdfWriter writer) {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Form");
        FloatPoint origin = this.box;
        // The box starts one size below and left of the origin and spans three sizes, e.g. origin
        // (10, 20) with size 5 by 4 gives left 5, bottom 16, right 20, top 28.
        float left = origin.x - size.width;
        float bottom = origin.y - size.height;
        float right = left + (2.0f * size.width + size.width);
        float top = bottom + (2.0f * size.height + size.height);
        
        float[] values = new float[]{left, bottom, right, top};
        StringBuilder builder = new StringBuilder();
        PdfNumbers.appendAll(values, builder);
        String f = StringUtil2.asString(builder);
        writer.writeEntry("/BBox", f);
        writer.writeName("/Resources");
        writer.beginDictionary();
        resourceDict.writeAll(writer);
        writer.endDictionary();
    }

    public final void paintNode(Paintable paintable) {
        // Invisible nodes add nothing to the writer, not even a saved state.
        if (NodeChecks.isVisible(paintable)) {
            GraphicsWriter painterRef = painter;
            painterRef.saveState(this);
            if (NodeChecks.hasTransform(paintable)) {
                painterRef.applyMatrix(paintable.getTransform(), this);
            }
            boolean hasClip = paintable.getClip() != null;
            if (hasClip) {
                if (NodeChecks.hasTransform(paintable.getClip())) {
                    painterRef.applyMatrix(paintable.getClip().matrix, this);
                }
                painterRef.applyClip(paintable.getClip(), this);
                // The clip's own matrix was applied only to place the clip; applying its inverse
                // afterwards takes it back out, so the node's content keeps just the node's
                // transform.
                if (NodeChecks.hasTransform(paintable.getClip())) {
                    Transform parentTransform = paintable.getClip().matrix;
                    Transform inverse = parentTransform.copy();
                    try {
                        FontCallback current = inverse.matrix;
                        FontCallback inverted = new FontCallback();
                        // The inverse is written into a fresh matrix that replaces the copy's, so
                        // the clip's own transform is left untouched.
                        current.matrix.invert(inverted.matrix);
                        inverse.matrix = inverted;
                    } catch (Exception e) {
                        // the copy stays as it is when inversion fails
                    }
                    painterRef.applyMatrix(inverse, this);
                }
            }
        }
    }

    public final boolean hasContent(ShapePath shape) {
        boolean result = true;
        // A shape with no underlying shape object has nothing to draw.
        if (shape.shape == null) {
            result = false;
        } else if (context.getOptions().omitEmpty() && shape.shape instanceof Paint2) {
            Paint2 target = (Paint2) shape.shape;
            // A paint counts as empty only when its alpha byte is 0 and the omit-empty option is
            // on; every other non-null shape counts as having content.
            result = target.color.alphaByte() != 0;
        }
        return result;
    }

    @Override
    public final void write(PdfWriter writer) {
        super.write(writer);
    }
}
