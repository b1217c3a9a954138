package app.shape;

import app.pdf.NodeVisitor;
import app.pdf.PointNode;
import java.util.ArrayList;

/**
 * One laid-out page of a sheet: its page area, its number among the pages, and its size. The
 * renderer puts the page's drawing nodes under content; a page writer that visits the page is
 * handed that node tree.
 */
public class Event {
    public Worksheet2 sheet;
    public ElementProps props;
    public int pageNumber;
    public int pageCount;
    public ArrayList pageAreas;
    public ExportOptions options;
    public DocumentExporter exporter;
    public int index;
    public Object formatContext;
    /** Width and height of the page, in 1/96 inch. */
    public double[] pageSize = new double[2];
    public Object pageInfo;
    public CacheRecords cacheRecords;
    public PointNode content;

    public Event(Worksheet2 sheet, ElementProps props, int pageNumber, int pageCount, ArrayList pageAreas,
            ExportOptions options, DocumentExporter exporter, int index, Object formatContext) {
        this.sheet = sheet;
        this.props = props;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        this.pageAreas = pageAreas;
        this.options = options;
        this.exporter = exporter;
        this.index = index;
        this.formatContext = formatContext;
    }

    public Event() {
    }

    /** A page not yet drawn is drawn first (renderPage then hands its node tree back here). */
    public void accept(NodeVisitor visitor) {
        if (this.content == null && !this.isBlank && this.sheet != null) {
            writeTo(visitor);
        } else if (this.content != null) {
            this.content.accept(visitor);
        }
    }

    public final void dispatch(NodeVisitor visitor) {
        accept(visitor);
    }

    /** A page made when there is nothing to print; it has a size and nothing on it. */
    public boolean isBlank;
    public double widthInches;
    public double heightInches;
    /** Width and height of the page, in points. */
    public double[] sizeInPoints = new double[2];
    /** The exporter's lookups a page writer needs: link targets, cell styles, named ranges and their font names, shapes. */
    public java.util.HashMap resolvedRefs;
    public java.util.HashMap cellStyles;
    public java.util.HashMap namedRanges;
    public java.util.HashMap refNames;
    public java.util.HashMap shapes;

    /** Draws the page (when not drawn yet) and hands its node tree to writer. */
    public void writeTo(NodeVisitor writer) {
        CellRangeDrawer.renderPage(this, writer, this.options, null);
    }

    /** PICT (stream type 4) is the one picture kind neither ImageCodec reader (raster, metafile) takes. */
    public static boolean needsConversion(int streamType, ClipEntry entry) {
        return streamType == 4;
    }

    /** No PICT converter exists in the engine: the picture fails as an undecodable one does (Canvas). */
    public static app.io.ByteSource convert(ClipEntry entry, app.io.ByteSource in) {
        throw new IllegalArgumentException("PICT picture conversion is not available.");
    }
}
