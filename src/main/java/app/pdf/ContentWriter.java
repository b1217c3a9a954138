/*
 * Writes a visited node tree as PDF page content, then the cross-reference table and trailer.
 * visitPointNode opens a page by creating a PageState in pageState.metadata, and records the
 * node's zIndex as currentPage. The drawing callbacks write operators into that page's output,
 * endNode writes the page and clears metadata, and visitEnd writes the remaining objects, the xref
 * table and the trailer. A page must be ended before the next one starts, or an
 * IllegalStateException is thrown. While currentPage is below firstPage, the drawing callbacks,
 * endNode and visitEnd return early, so those pages produce no output.
 */
package app.pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import app.chart.geom.Size3;
import app.chart2.NameUtil;
import app.export2.Codes;
import app.io.TrackingOutputStream;
import app.shape.CurrencyMatcher;
import app.shape.Event;
import app.shape.FontFallback;
import pdf.PdfSettings;
import app.shape.SessionRegistry;
import app.util.StringUtil2;

public final class ContentWriter extends NodeVisitor {
    public PdfOutputDocument pageState;
    /**
     * Pages whose index is below this value are skipped. With the default 0, no page with a
     * non-negative index is skipped.
     */
    public int firstPage = 0;
    /**
     * Starts at Integer.MAX_VALUE so that callbacks arriving before any page node pass the skip
     * check.
     */
    public int currentPage = Integer.MAX_VALUE;

    public ContentWriter(FontFallback fontFallback, java.io.OutputStream pageContext, PdfSettings resourceMap) {
        super(fontFallback);
        this.pageState = new PdfOutputDocument(pageContext, resourceMap);
        this.firstPage = 0;
    }

    @Override
    public final void visitText(TextBox textBox) {
        // The same guard heads the other callbacks: nodes of a skipped page are still walked but
        // write nothing.
        if (this.currentPage < this.firstPage) {
            return;
        }
        PageState pageState = this.pageState.metadata;
        pageState.emit(textBox);
        pageState.textState.track(textBox);
        // After the text is emitted and tracked, NameUtil.needsFlush decides whether the state
        // stack is restored, with the restore written to the page's output.
        if (NameUtil.needsFlush(textBox)) {
            pageState.stateStack.restore(pageState.output);
        }
    }

    @Override
    public final void visitPath(ShapePath shapePath) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        PageState pageState = this.pageState.metadata;
        pageState.emit(shapePath);
        if (pageState.hasFill(shapePath)) {
            pageState.paintState.setFill(shapePath.shape, false);
        }
        if (shapePath.stroke != null) {
            pageState.paintState.setStroke(shapePath.stroke);
        }
        // afterPath reads this stored path, not its own argument, when it chooses the painting
        // operator.
        pageState.currentPath = shapePath;
    }

    @Override
    public final void afterPath(ShapePath shapePath) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        PageState pageState = this.pageState.metadata;
        StringBuilder sb = new StringBuilder();
        // Picks a PDF painting operator from fill, stroke, hasClip and flags. Fill with stroke
        // gives b or B, stroke alone gives s or S, and neither gives n, with hasClip selecting b
        // or s. A gradient shape gives a shading, and any other fill gives f. For example, fill
        // plus stroke with hasClip true and flags 0 writes "b*", and a plain fill with flags 1
        // writes "f".
        boolean hasFill = pageState.hasFill(pageState.currentPath);
        ShapePath path;
        if (hasFill && (path = pageState.currentPath).stroke != null) {
            sb.append(path.hasClip() ? "b" : "B");
            // "*" selects the even-odd fill rule
            if (pageState.currentPath.flags == 0) {
                sb.append("*");
            }
        } else if (!hasFill) {
            ShapePath current = pageState.currentPath;
            sb.append(current.stroke != null ? current.hasClip() ? "s" : "S" : "n");
        } else if (pageState.currentPath.shape instanceof CurveSegment) {
            // Gradient fills are painted as a shading clipped to the path
            sb.append(" W  n ");
            // The shading is looked up by the path's shape and registered among the page's used
            // resources before its name is written with the sh operator.
            PdfObject shading = pageState.resources.shadings().get(pageState.currentPath.shape);
            pageState.usedResources.add(shading, 5);
            sb.append("/" + shading.getName() + " sh ");
        } else {
            sb.append("f");
            if (pageState.currentPath.flags == 0) {
                sb.append("*");
            }
        }
        pageState.output.writeLine(StringUtil2.toText(sb));
        // The flush test uses the argument, while the operator above came from currentPath.
        if (NameUtil.needsFlush(shapePath)) {
            pageState.stateStack.restore(pageState.output);
        }
    }

    @Override
    public final void visitStroke(Stroke stroke) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        // Stroke, polyline and group nodes are passed straight to the page's path painter.
        this.pageState.metadata.pathPainter.visitStroke(stroke);
    }

    @Override
    public final void visitPathStyle(PathBuilder pathBuilder) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        // Only marks that a path has begun; the path painter's afterPathStyle receives the builder
        // when the style ends.
        this.pageState.metadata.pathPainter.pathStarted = true;
    }

    @Override
    public final void afterPathStyle(PathBuilder pathBuilder) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        this.pageState.metadata.pathPainter.afterPathStyle(pathBuilder);
    }

    @Override
    public final void visitPolyline(PointList pointList) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        this.pageState.metadata.pathPainter.visitPolyline(pointList);
    }

    @Override
    public final void visitGroup(ColorOp colorOp) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        this.pageState.metadata.pathPainter.visitGroup(colorOp);
    }

    @Override
    public final void visitImage(TilingElement tilingElement) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        PageState pageState = this.pageState.metadata;
        pageState.emit(tilingElement);
    }

    @Override
    public final void afterImage(TilingElement tilingElement) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        PageState pageState = this.pageState.metadata;
        if (NameUtil.needsFlush(tilingElement)) {
            pageState.stateStack.restore(pageState.output);
        }
        // An image with a border FontNameRef also makes that font the page's current font, after
        // any state restore.
        FontNameRef fontNameRef = tilingElement.border;
        if (fontNameRef != null) {
            pageState.setFont(fontNameRef);
        }
    }

    @Override
    public final void visitFilter(Filter filter) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        PageState pageState = this.pageState.metadata;
        // Draws one straight segment from start to end, written as "m", "l" and "S" lines. The
        // save and restore around it keep the stroke set here from carrying over to later nodes.
        pageState.stateStack.save(pageState.output);
        pageState.paintState.setStroke(filter.stroke);
        StringBuilder sb = new StringBuilder(16);
        StreamWriter.appendPoint(filter.start, sb);
        sb.append(" m");
        pageState.output.writeLine(StringUtil2.toText(sb));
        sb.setLength(0);
        StreamWriter.appendPoint(filter.end, sb);
        sb.append(" l");
        pageState.output.writeLine(StringUtil2.toText(sb));
        pageState.output.writeLine("S");
        pageState.stateStack.restore(pageState.output);
    }

    @Override
    public final void visitClip(FontNameRef fontNameRef) {
        if (this.currentPage < this.firstPage) {
            return;
        }
        this.pageState.metadata.setFont(fontNameRef);
    }

    @Override
    public final void visitMask(FontDataFile fontDataFile) {
        PdfOutputDocument pdfDocument2;
        if (this.currentPage < this.firstPage) {
            return;
        }
        // Only a computeHash result of 0, 2, 3, 5, 6, 7, 66 or 67 draws the image; any other value
        // returns without drawing.
        int type = fontDataFile.computeHash();
        if (type != 0) {
            if (type != 2 && type != 3) {
                switch (type) {
                    case 5:
                    case 6:
                    case 7:
                    case 66:
                    case 67:
                        break;
                    default:
                        return;
                }
            }
            pdfDocument2 = this.pageState;
        } else {
            pdfDocument2 = this.pageState;
        }
        pdfDocument2.metadata.drawImage(fontDataFile, this.context);
    }

    @Override
    public final void visitPointNode(PointNode pointNode) {
        // currentPage is updated before the skip test, so every later callback up to the next page
        // node is judged by this page's index.
        this.currentPage = pointNode.zIndex;
        if (pointNode.zIndex < this.firstPage) {
            return;
        }
        PdfOutputDocument document = this.pageState;
        Size3 size = pointNode.point;
        float width = size.width;
        float height = size.height;
        // Only one page may be open at a time; endNode clears metadata so the next page can start.
        if (document.metadata != null) {
            throw new IllegalStateException("Cannot start a new page while another page is not finished.");
        }
        PageState pageState = document.metadata = new PageState(document.context, width, height);
        // Page references are added to the page list in the order the pages start.
        document.contentOptions.pages.references.add(pageState.reference());
    }

    @Override
    public final void visitEvent(Event event) {
        // Has no skip check; the event's accept call routes it back into this visitor.
        event.accept(this);
    }

    @Override
    public final void endNode() {
        if (this.currentPage < this.firstPage) {
            return;
        }
        PdfOutputDocument document = this.pageState;
        PageState pageState = document.metadata;
        if (pageState == null) {
            throw new IllegalStateException("No page to end.");
        }
        // Writes the finished page through the document writer, then clears metadata so that
        // visitPointNode can open another page.
        pageState.write(document.writer);
        document.metadata = null;
    }

    @Override
    public final void visitEnd() {
        if (this.currentPage < this.firstPage) {
            return;
        }
        PdfOutputDocument document = this.pageState;
        PdfWriter pdfWriter = document.writer;
        androidx.appcompat.widget.n_2 registry = document.idGenerator;
        // First writes each field entry from registry.a. Linked entries first take their target
        // from registry.b by key, so targets must be registered before this point.
        for (int i = 0; i < ((ArrayList) registry.a).size(); i++) {
            FieldEntry fieldEntry = (FieldEntry) ((ArrayList) registry.a).get(i);
            if (fieldEntry.linked) {
                fieldEntry.target = (NamedObject) ((HashMap) registry.b).get(fieldEntry.key);
            }
            fieldEntry.write(pdfWriter);
        }
        // Then writes every value in registry.b that is an ActionEntry; other values are passed
        // over.
        Iterator it = ((HashMap) registry.b).keySet().iterator();
        while (it.hasNext()) {
            Object value = ((HashMap) registry.b).get(it.next());
            if (!ActionEntry.class.isInstance(value)) {
                value = null;
            }
            ActionEntry actionEntry = (ActionEntry) value;
            if (actionEntry != null) {
                actionEntry.write(pdfWriter);
            }
        }
        document.trailer.write(pdfWriter);
        document.contentOptions.write(pdfWriter);
        Annotations annotations = document.pageTree;
        if (annotations != null) {
            annotations.write(pdfWriter);
        }
        // The byte offset at which the xref table starts is captured before writing it and is
        // emitted after startxref at the end.
        int position = (int) ((TrackingOutputStream) pdfWriter.output).position();
        pdfWriter.writeText("xref");
        pdfWriter.writeNewline();
        // There is one xref subsection starting at object 0 with xref.count entries. Entry 0 is
        // the standard free-list head with generation 65535.
        pdfWriter.writeText("0 ");
        pdfWriter.writeText(Integer.toString(pdfWriter.xref.count));
        pdfWriter.writeNewline();
        pdfWriter.writeText("0000000000 65535 f");
        pdfWriter.writeNewline();
        StringBuilder sb = new StringBuilder(20);
        // Each in-use object gets a line made of its stored offset padded to width 10 and " 00000
        // n". For example, offset 1234 becomes a 10-character field followed by " 00000 n".
        for (int index = 1; index < pdfWriter.xref.count; index++) {
            sb.setLength(0);
            int intValue = ((Integer) pdfWriter.xref.get(index)).intValue();
            String[] codeNames = Codes.names;
            Hashtable<Integer, SessionRegistry.Session> sessions = SessionRegistry.sessionCache;
            CurrencyMatcher.appendPadded(intValue, 10, sb);
            sb.append(" 00000 n");
            pdfWriter.writeText(StringUtil2.toText(sb));
            pdfWriter.writeNewline();
        }
        PdfWriter trailerWriter = document.writer;
        trailerWriter.writeText("trailer");
        trailerWriter.writeNewline();
        document.writer.beginDictionary();
        PdfWriter sizeWriter = document.writer;
        // /Size is xref.count, which includes the free entry 0.
        sizeWriter.writeEntry(sizeWriter.xref.count, "/Size");
        document.writer.writeEntry("/Info", document.trailer.reference());
        document.writer.writeEntry("/Root", document.contentOptions.reference());
        // The /ID array is written only when both byte arrays are present, each as a hex string.
        if (document.idBytes != null && document.idBytesCopy != null) {
            String hex = PdfOutputDocument.toHex(document.idBytes);
            String hex2 = PdfOutputDocument.toHex(document.idBytesCopy);
            PdfWriter idWriter = document.writer;
            idWriter.writeText(com.itextpdf.text.pdf.a_2.concat(" /ID [<", hex, "><", hex2, ">]"));
            idWriter.writeNewline();
        }
        // /Encrypt is added only when the security settings carry a handler.
        if (document.context.getSecurity().securityHandler != null) {
            document.writer.writeEntry("/Encrypt", document.context.getEncryptDict().reference());
        }
        document.writer.endDictionary();
        document.writer.writeNewline();
        PdfWriter startWriter = document.writer;
        startWriter.writeText("startxref");
        startWriter.writeNewline();
        PdfWriter offsetWriter = document.writer;
        offsetWriter.writeText(Integer.toString(position));
        offsetWriter.writeNewline();
        document.writer.writeText("%%EOF");
        // The underlying stream is closed only when the document is marked finished; otherwise it
        // stays open for the caller.
        if (document.finished) {
            ((TrackingOutputStream) document.writer.output).close();
        }
    }

    /** The document's font resources (form field fonts DocumentExporter names after the pages). */
    public final pdf.ResourceTable resources = new pdf.ResourceTable();
}
