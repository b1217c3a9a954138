package app.pdf;

import app.chart2.NameUtil;
import app.graphics.FontCallback;
import app.paint.Transform;

/**
 * One page of the PDF being written, the page twin of FormXObject: the /Page object with its media
 * box and the resources its drawing used, and a separate content stream (output) that the page
 * references as /Contents. ContentWriter creates it at a page node, draws into output through
 * stateStack, and writes it at endNode.
 */
public final class PageState extends PdfObject {
    public float width;
    public float height;
    /** The page's content stream. */
    public Content output;
    /** The resources (fonts, graphics states, shadings, images) the page's content names. */
    public ResourceDictionary usedResources;
    /** Writes graphics-state operators into output and keeps the q/Q stack of saved states. */
    public GraphicsWriter stateStack;
    /** The path last visited; afterPath chooses its painting operator from it. */
    public ShapePath currentPath;
    /** Writes the path construction operators of the page's drawing into output. */
    public PathEmitter pathPainter;
    /** Sets the fill and pen of the page's next path in output. */
    public PaintState paintState;

    public PageState(ContextHolder holder, float width, float height) {
        super(holder);
        this.width = width;
        this.height = height;
        this.output = new Content(holder);
        this.usedResources = new ResourceDictionary();
        this.stateStack = new GraphicsWriter(holder, this.usedResources);
        this.pathPainter = new PathEmitter(this.output, 0);
        this.paintState = new PaintState(this.stateStack, this.output);
        this.resources = holder.getResourceDict();
        this.textState = new TextState(this);
        // The drawing space runs downwards from the page's top-left corner, as on the raster
        // pages (CanvasRenderer); the page's own space runs upwards from the bottom.
        this.output.writeOperator(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height, "cm");
    }

    /**
     * Writes the content stream, then the page object that points at it: its parent page tree,
     * media box, resources and contents.
     */
    @Override
    public void write(PdfWriter writer) {
        this.output.write(writer);
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Page");
        writer.writeEntry("/Parent", ((PdfOutputDocument) this.document.context).contentOptions.pages.reference());
        StringBuilder box = new StringBuilder(32);
        box.append('[');
        StreamWriter.appendNumber(0.0f, box);
        box.append(' ');
        StreamWriter.appendNumber(0.0f, box);
        box.append(' ');
        StreamWriter.appendNumber(this.width, box);
        box.append(' ');
        StreamWriter.appendNumber(this.height, box);
        box.append(']');
        writer.writeEntry("/MediaBox", box.toString());
        writer.writeName("/Resources");
        writer.beginDictionary();
        this.usedResources.writeAll(writer);
        writer.endDictionary();
        writer.writeNewline();
        writer.writeEntry("/Contents", this.output.reference());
        if (!this.links.isEmpty()) {
            StringBuilder annots = new StringBuilder("[");
            for (FieldEntry link : this.links) {
                annots.append(annots.length() > 1 ? " " : "").append(link.reference());
            }
            writer.writeEntry("/Annots", annots.append(']').toString());
        }
        writer.endDictionary();
        writer.writeObjectEnd();
    }

    /**
     * Opens the node's own graphics state when it needs one (a clip or a non-identity transform,
     * NameUtil.needsFlush; the visitor closes it with Q after the node): q, the node's transform as
     * cm, then its clip path with W n, placed in the clip's own space, whose transform is undone
     * afterwards so later drawing is not affected by it.
     */
    public final void emit(Paintable node) {
        if (!NameUtil.needsFlush(node)) {
            return;
        }
        this.stateStack.save(this.output);
        if (hasTransform(node)) {
            this.stateStack.applyMatrix(node.getTransform(), this.output);
        }
        ShapePath clip = node.getClip();
        if (clip != null) {
            boolean clipTransform = hasTransform(clip);
            if (clipTransform) {
                this.stateStack.applyMatrix(clip.getTransform(), this.output);
            }
            this.stateStack.applyClip(clip, this.output);
            if (clipTransform) {
                FontCallback inverted = new FontCallback();
                if (clip.getTransform().delegate.matrix.invert(inverted.matrix)) {
                    this.stateStack.applyMatrix(new Transform(inverted), this.output);
                }
            }
        }
    }

    private static boolean hasTransform(Paintable node) {
        Transform transform = node.getTransform();
        return transform != null && !transform.delegate.matrix.isIdentity();
    }

    /**
     * Whether the path is filled: it has a paint, and a solid paint is not wholly transparent
     * (FormXObject.hasContent's test; the page always leaves such empty fills out, which is the
     * weaker part of the reading: FormXObject asks the document's omitEmpty option).
     */
    public final boolean hasFill(ShapePath path) {
        if (path.shape == null) {
            return false;
        }
        if (path.shape instanceof app.chart.geom.Paint2 && ((app.chart.geom.Paint2) path.shape).color != null) {
            return ((app.chart.geom.Paint2) path.shape).color.alphaByte() != 0;
        }
        return true;
    }

    /** The document's resource registry (its gradients' shadings among them). */
    public ResourceRegistry resources;

    /**
     * Draws a picture into its box (the picture's position and size): the picture is embedded once
     * per document (ImageResource, by checksum) and painted with Do over the box, its unit square
     * turned upright in the page's downward space. A picture that is no bitmap is left out.
     */
    public final void drawImage(FontDataFile picture, app.shape.FontFallback fonts) {
        ImageResource image = (ImageResource) this.resources.images.get(picture.checksum);
        if (image == null) {
            image = ImageResource.decode(this.document, picture.readBytes());
            if (image == null) {
                return;
            }
            this.resources.images.put(picture.checksum, image);
            this.resources.getGroup(4).put(image.getName(), image);
        }
        this.usedResources.addEntry(image, 4);
        this.stateStack.save(this.output);
        this.output.writeOperator(picture.style.width, 0.0F, 0.0F, -picture.style.height, picture.source.x,
                picture.source.y + picture.style.height, "cm");
        this.output.writeLine("/" + image.getName() + " Do");
        this.stateStack.restore(this.output);
    }

    /** Writes the page's text. */
    public final TextState textState;

    /** The page's link annotations (setFont), listed in its /Annots. */
    public final java.util.ArrayList<FieldEntry> links = new java.util.ArrayList<>();

    /**
     * Adds a link over the area: a link annotation on this page, registered with the document
     * (PdfOutputDocument.idGenerator's list) so ContentWriter resolves and writes it at the end.
     */
    public final void setFont(FontNameRef ref) {
        FieldEntry link = new FieldEntry(this.document, ref, this.height);
        ((java.util.ArrayList) ((PdfOutputDocument) this.document.context).idGenerator.a).add(link);
        this.links.add(link);
    }

    /** A page's content stream: operator lines, no dictionary entries beyond /Length. */
    public static final class Content extends PathWriter {
        public Content(ContextHolder holder) {
            super(holder);
        }

        /** One operator line of page content, e.g. "S" or "10 20 m". */
        public final void writeLine(String line) {
            write(line);
        }
    }
}
