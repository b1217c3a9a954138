/*
 * Writes a drawing tree as an XPS package by visiting its nodes. visitPointNode opens a page; the
 * visit and after methods emit Canvas, Path and Glyphs elements into that page's XML; endNode
 * closes the page and stores its part; visitEnd writes the package-wide parts and zips everything.
 * The shared DocumentState holds the current page, the page counter, the font and image maps and
 * the print tickets, so calls must come in tree order, with each page opened before its content.
 * pageLimit is set per page, and a negative value makes the page and drawing methods skip that
 * page.
 */
package app.pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import chart.render2.ChartUtils;
import app.cache.CacheStore;
import app.collection.Pair2;
import app.math.AngleRounding;
import app.chart2.NameUtil;
import ads.util.UtilityHelper;
import app.geometry.LinearGradient;
import app.paint.Transform;
import app.anim.AnimUtil;
import app.core.Guid;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.FileInfo;
import app.lists.PartLists;
import app.draw.AngleMath;
import app.paint.ImagePaint;
import app.paint.Paint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.SolidPaint;
import app.shape.Color2;
import app.shape.ContextHolder;
import app.shape.DateValue;
import app.shape.Event;
import app.shape.FontFallback;
import app.shape.ImageTypes;
import app.shape.XmlWriter;
import app.export2.Codes;
import app.support.PaintInputStream;
import app.archive.ZipWriter;
import app.shape.StringIndex;
import app.util.StringUtil;
import app.util.StringUtil2;
import app.zip.ZipOutput;

public final class XpsDocumentWriter extends NodeVisitor {
    // A negative limit makes the writer skip the current page.
    public int pageLimit = Integer.MAX_VALUE;
    /**
     * The package that every stored part is finally zipped from; the constructor builds it over
     * the given byte source and hands it to state.
     */
    public final XpsPackage inkPart;
    /**
     * Per-document state used by all visit methods: the FixedDocument writer, the current page,
     * the page number, the part context, link targets, print tickets and the first page size.
     */
    public final DocumentState state;

    /**
     * Opens a Canvas for a group and leaves it open so the group's children are written inside it;
     * afterImage closes it. A border turns into a NavigateUri link, using its name as is or, when
     * hidden is set, a reference into the fixed document.
     */
    @Override
    public final void visitImage(Group group) {
        if (this.pageLimit >= 0) {
            PageContext pageContext = this.state.page;
            pageContext.xml.startElement("Canvas");
            ShapeAnchor2 shapeAnchor2 = group.border;
            if (shapeAnchor2 != null) {
                XmlPartWriter xmlPartWriter = pageContext.xml;
                String str = shapeAnchor2.name;
                if (shapeAnchor2.hidden) {
                    // For example, a hidden border named X yields ../FixedDocument.fdoc# followed
                    // by the context's anchor name for X.
                    str = DrawingUtils.newBuilder("../FixedDocument.fdoc#").append(pageContext.context.anchorName(shapeAnchor2.name)).toString();
                }
                xmlPartWriter.attribute("FixedPage.NavigateUri", str);
            }
            Transform transform = group.transform;
            if (transform != null) {
                pageContext.xml.attribute("RenderTransform", UtilityHelper.matrixToString(transform));
            }
            if (group.style != null) {
                // The clip geometry is written with the true flag, the same form visitPath uses
                // for a shape's clip.
                pageContext.xml.attribute("Clip", new GeometryWriter(0).write(group.style, true));
            }
        }
    }

    /**
     * Writes one Glyphs element for a text box, or nothing when no character of the text can be
     * drawn with its font. The subset for the font's URI is created on first use and cached in the
     * context's font map, which visitEnd later embeds.
     */
    @Override
    public final void visitText(TextBox textBox) {
        if (this.pageLimit >= 0) {
            PageContext pageContext = this.state.page;
            String strH = pageContext.xml.escape(textBox.text);
            FontStyle fontStyle = textBox.font;
            FontDescriptor fontDescriptorK = ContextHolder.get().K(fontStyle.family, fontStyle.style);
            DocumentContext documentContext = pageContext.context;
            String strB = documentContext.fontUri(fontDescriptorK);
            // Fonts are keyed by URI, so all text boxes whose fonts give the same URI share one
            // subset.
            FontSubset fontSubset = (FontSubset) documentContext.fonts.get(strB);
            if (fontSubset == null) {
                fontSubset = new FontSubset(fontDescriptorK, true);
                documentContext.fonts.put(strB, fontSubset);
            }
            // The context's buffer is shared by every text box, so it is emptied before the kept
            // characters are collected.
            documentContext.buffer.setLength(0);
            // Keep only the characters the font subset can render.
            CharCode[] charCodeArrB = CharCodeTable.INSTANCE.decode(strH);
            // Codes with a negative glyph index are dropped; for example, if only two of five
            // codes have glyphs, the string holds just those two, in their original order.
            for (int i = 0; i < charCodeArrB.length; i++) {
                if (fontSubset.glyphIndex(charCodeArrB[i].code) >= 0) {
                    int i2 = charCodeArrB[i].code;
                    documentContext.buffer.append(CharCodeTable.toText(i2));
                }
            }
            String strI = StringUtil2.asString(documentContext.buffer);
            if (CommentShape.isNotEmpty(strI)) {
                // XPS reserves a leading brace in UnicodeString for its escape syntax, so a string
                // starting with one is passed to g with "{}" first.
                if (strI.startsWith("{")) {
                    strI = android.support.v4.media.a_2.g("{}", strI);
                }
                pageContext.xml.startElement("Glyphs");
                pageContext.xml.attribute("OriginX", Codes.formatNumber(textBox.origin.x));
                pageContext.xml.attribute("OriginY", Codes.formatNumber(textBox.origin.y));
                pageContext.xml.attribute("UnicodeString", strI);
                Color2 color2 = textBox.fill;
                // The chain is fill, then secondaryFill, then Color2.defaultColor(); each later
                // colour is taken only when the one before it is transparent.
                if (color2.transparent) {
                    color2 = textBox.secondaryFill;
                    if (color2.transparent) {
                        color2 = Color2.defaultColor();
                    }
                }
                pageContext.xml.attribute("Fill", UtilityHelper.formatHexColor(color2));
                pageContext.xml.attribute("FontRenderingEmSize", Codes.formatNumber(textBox.font.size));
                FontStyle fontStyle2 = textBox.font;
                FontDescriptor fontDescriptorK2 = ContextHolder.get().K(fontStyle2.family, fontStyle2.style);
                DocumentContext documentContext2 = pageContext.context;
                String strB2 = documentContext2.fontUri(fontDescriptorK2);
                // Listing the font as a required resource of the page part ties the page to the
                // font part that visitEnd writes under the same URI.
                documentContext2.currentPart.rels.add("http://schemas.microsoft.com/xps/2005/06/required-resource", strB2);
                pageContext.xml.attribute("FontUri", strB2);
                FontStyle fontStyle3 = textBox.font;
                int faceStyle = fontStyle3.face(false).styleFlags();
                int i3 = fontStyle3.style;
                String str = "";
                // Styles the font face lacks are simulated by the viewer.
                if (faceStyle != i3) {
                    if ((i3 & 1) != 0 && (i3 & 2) != 0) {
                        str = "BoldItalicSimulation";
                    } else if ((i3 & 1) != 0) {
                        str = "BoldSimulation";
                    } else if ((i3 & 2) != 0) {
                        str = "ItalicSimulation";
                    }
                }
                if (CommentShape.isNotEmpty(str)) {
                    pageContext.xml.attribute("StyleSimulations", str);
                }
                Transform transform = textBox.transform;
                if (transform != null) {
                    pageContext.xml.attribute("RenderTransform", UtilityHelper.matrixToString(transform));
                }
                pageContext.xml.endElement();
            }
        }
    }

    /**
     * Images of type 2 or 3 are converted to a Group and visited like any other group; every other
     * image becomes a Path rectangle of the image's size, filled with an image brush built from
     * its bytes. A null image or a skipped page writes nothing.
     */
    @Override
    public final void visitMask(Image image) {
        if (this.pageLimit >= 0 && image != null) {
            if (image.type() == 2 || image.type() == 3) {
                Group group = NameUtil.toGroup(image, this.fontFallback);
                // The border is cleared so the converted group gets no link.
                group.border = null;
                group.accept(this);
                return;
            }
            PageContext pageContext = this.state.page;
            pageContext.xml.startElement("Path");
            // The path geometry and the brush below use the same width by height rectangle.
            ShapePath shapePathJ = ShapePath.rect(new Rect2(image.width, image.height));
            XmlPartWriter xmlPartWriter = pageContext.xml;
            xmlPartWriter.attribute("Data", new GeometryWriter().write(shapePathJ, false));
            pageContext.xml.startElement("Path.Fill");
            byte[] imageData = image.data();
            Rect2 rect2 = new Rect2(image.width, image.height);
            DocumentContext context = pageContext.context;
            NameUtil.writeImageBrush(pageContext.xml, context, imageData, rect2, 4, null);
            pageContext.xml.endElement();
            pageContext.xml.endElement();
        }
    }

    /**
     * A filter is drawn as a single line from start to end, given the filter's stroke and passed
     * back to this visitor, so the path methods write it.
     */
    @Override
    public final void visitFilter(Filter filter) {
        if (this.pageLimit >= 0) {
            ShapePath shapePathF = ShapePath.line(filter.start, filter.end);
            shapePathF.stroke = filter.stroke;
            shapePathF.accept(this);
        }
    }

    /**
     * Starts a page by storing the node's limit in pageLimit. When the limit is non-negative, it
     * adds a PageContent entry to the fixed document, creates the page part and its XML writer,
     * opens FixedPage and an outer Canvas, and links a print ticket; the Canvas and PageContent
     * stay open until endNode. A negative limit skips this page and its content, and it leaves
     * pageNumber unchanged, so the next kept page takes this number.
     */
    @Override
    public final void visitPointNode(PointNode pointNode) {
        int i = pointNode.limit;
        this.pageLimit = i;
        if (i >= 0) {
            DocumentState documentState = this.state;
            Size3 size3 = pointNode.size;
            float width = size3.width;
            float height = size3.height;
            documentState.writer.startElement("PageContent");
            // Source is relative to the fixed document and names the part created just below; for
            // page 3 it is Pages/3.fpage.
            documentState.writer.attribute("Source", DrawingUtils.newBuilder("Pages/").append(documentState.pageNumber).append(".fpage").toString());
            DocumentContext documentContext = documentState.context;
            int i2 = documentState.pageNumber;
            documentContext.currentPart = new PdfPart(AngleRounding.join("/Documents/1/Pages/", i2, ".fpage"), "application/vnd.ms-package.xps-fixedpage+xml");
            // The new PageContext replaces the previous page's, so all later elements go into this
            // part's stream.
            documentState.page = new PageContext(documentState.context, new XmlPartWriter(documentState.context.currentPart.stream, true));
            PageContext pageContext = documentState.page;
            int i3 = documentState.pageNumber;
            XmlPartWriter xmlPartWriter = pageContext.xml;
            xmlPartWriter.startDocument("FixedPage");
            xmlPartWriter.attribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
            xmlPartWriter.attribute("xmlns:x", "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key");
            xmlPartWriter.attribute("xml:lang", "en-us");
            xmlPartWriter.attribute("Width", UtilityHelper.pointsToPixels(width));
            xmlPartWriter.attribute("Height", UtilityHelper.pointsToPixels(height));
            xmlPartWriter.attribute("Name", "Page" + i3);
            if (CommentShape.isNotEmpty(null)) {
                XmlWriter xw = xmlPartWriter.output;
                xw.closeStartTag();
                xw.out.write("<!--");
                xw.out.write("Generated by " + ((Object) null));
                xw.out.write("-->");
            }
            xmlPartWriter.startElement("Canvas");
            Transform transform = new Transform();
            // 1.3333334 is 96/72: content measured in points is scaled to the 1/96-inch units of
            // an XPS page, so a coordinate of 72 lands at 96.
            transform.scale(1.3333334f, 1.3333334f, 0);
            xmlPartWriter.attribute("RenderTransform", UtilityHelper.matrixToString(transform));
            DocumentState documentState2 = this.state;
            Size3 size32 = pointNode.size;
            // Only page 1 sets firstPageSize, which visitEnd uses for the job-level print ticket.
            if (documentState2.pageNumber == 1) {
                documentState2.firstPageSize = size32;
            }
            // Pages of the same size share one print ticket.
            String strNewBuilder = DrawingUtils.newBuilder("").append(size32.width).append(size32.height).toString();
            String str = (String) documentState2.printTickets.get(strNewBuilder);
            if (str == null) {
                // A new ticket is named after the page that first has this size and is stored
                // once; later pages of that size only add a relation to it. The key joins width
                // and height with no separator.
                str = AnimUtil.appendAndBuild(DrawingUtils.newBuilder("/Documents/1/Metadata/Page"), documentState2.pageNumber, "_PT.xml");
                documentState2.printTickets.put(strNewBuilder, str);
                PdfPart pdfPart = new PdfPart(str, "application/vnd.ms-printing.printticket+xml");
                AngleMath.writePrintTicket(new XmlPartWriter(pdfPart.stream, true), size32, true);
                documentState2.xpsPackage.store.add(pdfPart);
            }
            // Every kept page gets the print-ticket relation, whether its ticket is new or reused.
            documentState2.context.currentPart.rels.add("http://schemas.microsoft.com/xps/2005/06/printticket", str);
        }
    }

    /**
     * Writes a Path element for a shape and records in pathOpen whether it did, so afterPath
     * closes only what was opened here. Geometry that writes as an empty string produces no
     * element and sets pathOpen to false. All attributes are written before the Path.Fill and
     * Path.Stroke children, because XML attributes must come before an element's child content.
     */
    @Override
    public final void visitPath(ShapePath shapePath) {
        if (this.pageLimit >= 0) {
            PageContext pageContext = this.state.page;
            XmlPartWriter xmlPartWriter = pageContext.xml;
            DocumentContext documentContext = pageContext.context;
            GeometryWriter geometryWriter = new GeometryWriter();
            boolean opened = false;
            String data = geometryWriter.write(shapePath, false);
            if (CommentShape.isNotEmpty(data)) {
                xmlPartWriter.startElement("Path");
                StrokeStyle stroke = shapePath.stroke;
                if (stroke != null) {
                    xmlPartWriter.attribute("StrokeThickness", Codes.formatNumber(stroke.thickness));
                    int lineJoin = shapePath.stroke.lineJoin;
                    // capName starts as Round because dash cap 2 leaves it unchanged below.
                    String capName = "Round";
                    String joinName;
                    // Join codes 0 and 3 map to Miter, 1 and any unknown code to Bevel, and 2 to
                    // Round; the miter limit is written only for the two Miter codes.
                    if (lineJoin == 0) {
                        joinName = "Miter";
                    } else if (lineJoin == 1) {
                        joinName = "Bevel";
                    } else if (lineJoin == 2) {
                        joinName = "Round";
                    } else if (lineJoin == 3) {
                        joinName = "Miter";
                    } else {
                        joinName = "Bevel";
                    }
                    xmlPartWriter.attribute("StrokeLineJoin", joinName);
                    StrokeStyle joinStroke = shapePath.stroke;
                    int join = joinStroke.lineJoin;
                    if (join == 0 || join == 3) {
                        xmlPartWriter.attribute("StrokeMiterLimit", Codes.formatNumber(joinStroke.miterLimit));
                    }
                    xmlPartWriter.attribute("StrokeStartLineCap", UtilityHelper.getShapeName(shapePath.stroke.startCap));
                    xmlPartWriter.attribute("StrokeEndLineCap", UtilityHelper.getShapeName(shapePath.stroke.endCap));
                    StrokeStyle dashStroke = shapePath.stroke;
                    // Dash attributes are written only for a non-zero dashStyle. Dash cap 0 is
                    // Flat, 2 is Round, 3 is Triangle and any other value is Square.
                    if (dashStroke.dashStyle != 0) {
                        xmlPartWriter.attribute("StrokeDashOffset", Codes.formatNumber(dashStroke.dashOffset));
                        int dashCap = shapePath.stroke.dashCap;
                        if (dashCap == 0) {
                            capName = "Flat";
                        } else if (dashCap != 2) {
                            capName = dashCap != 3 ? "Square" : "Triangle";
                        }
                        xmlPartWriter.attribute("StrokeDashCap", capName);
                        xmlPartWriter.attribute("StrokeDashArray", UtilityHelper.floatsToString(UtilityHelper.getClampedValues(shapePath.stroke)));
                    }
                }
                Transform transform = shapePath.matrix;
                if (transform != null) {
                    xmlPartWriter.attribute("RenderTransform", UtilityHelper.matrixToString(transform));
                }
                xmlPartWriter.attribute("Data", data);
                ShapePath clip = shapePath.clip;
                if (clip != null) {
                    xmlPartWriter.attribute("Clip", geometryWriter.write(clip, true));
                }
                Paint fill = shapePath.fill;
                if (fill != null) {
                    xmlPartWriter.startElement("Path.Fill");
                    if (fill instanceof SolidPaint) {
                        SolidPaint solidPaint = (SolidPaint) fill;
                        xmlPartWriter.startElement("SolidColorBrush");
                        xmlPartWriter.attribute("Color", UtilityHelper.formatHexColor(solidPaint.color));
                        xmlPartWriter.endElement();
                    } else if (fill instanceof ImagePaint) {
                        ImagePaint imagePaint = (ImagePaint) fill;
                        PaintInputStream paintInputStream = new PaintInputStream(imagePaint);
                        // The stream is released in finally, so it is freed whether reading or
                        // decoding fails.
                        try {
                            byte[] bytes = CommentShape.readFully(paintInputStream);
                            try {
                                ImageSize imageSize = ImageTypes.decodeImageSize(bytes);
                                // The brush rectangle is the image's own decoded size at the
                                // origin, not the shape's bounds.
                                NameUtil.writeImageBrush(xmlPartWriter, documentContext, bytes, new Rect2(0.0f, 0.0f, imageSize.width, imageSize.height), imagePaint.tileMode, imagePaint.source.transform());
                            } catch (Exception e) {
                                // An image that cannot be read leaves the fill empty.
                            }
                        } finally {
                            paintInputStream.release();
                        }
                    } else if (fill instanceof PatternPaint) {
                        // A pattern is rendered to image bytes and written through the same
                        // image-brush helper, with an empty rectangle.
                        NameUtil.writeImageBrush(xmlPartWriter, documentContext, PatternImages.render((PatternPaint) fill), Rect2.empty(), 0, null);
                    } else if (fill instanceof GradientPaint) {
                        GradientPaint gradientPaint = (GradientPaint) fill;
                        // The gradient bounds give both points: the start at (x, y) and the end at
                        // (x + width, y), so the brush runs horizontally and any other direction
                        // must come from the Transform attribute. For example, x 10, y 5 and width
                        // 40 give 10,5 and 50,5.
                        LinearGradient gradient = new LinearGradient(gradientPaint.start, gradientPaint.end, gradientPaint.startColor, gradientPaint.endColor);
                        xmlPartWriter.startElement("LinearGradientBrush");
                        xmlPartWriter.attribute("MappingMode", "Absolute");
                        xmlPartWriter.attribute("StartPoint",
                                StringUtil2.asString(new StringBuilder().append(Codes.formatNumber(gradient.bounds.x)).append(',').append(Codes.formatNumber(gradient.bounds.y))));
                        StringBuilder builder = new StringBuilder();
                        Rect2 bounds = gradient.bounds;
                        xmlPartWriter.attribute("EndPoint",
                                StringUtil2.asString(builder.append(Codes.formatNumber(bounds.x + bounds.width)).append(',').append(Codes.formatNumber(gradient.bounds.y))));
                        xmlPartWriter.attribute("SpreadMethod", "Repeat");
                        gradient.transform();
                        xmlPartWriter.attribute("Transform", UtilityHelper.matrixToString(gradient.transform()));
                        xmlPartWriter.startElement("LinearGradientBrush.GradientStops");
                        gradient.colors();
                        // Exactly two stops are written: colour 0 at offset 0 and colour 1 at
                        // offset 1.
                        int index = 0;
                        while (true) {
                            gradient.colors();
                            if (index >= 2) {
                                break;
                            }
                            Color2 color = gradient.colors()[index];
                            xmlPartWriter.startElement("GradientStop");
                            xmlPartWriter.attribute("Color", UtilityHelper.formatHexColor(color));
                            xmlPartWriter.attribute("Offset", Codes.formatNumber(index));
                            xmlPartWriter.endElement();
                            index++;
                        }
                        xmlPartWriter.endElement();
                        xmlPartWriter.endElement();
                    }
                    xmlPartWriter.endElement();
                }
                StrokeStyle outline = shapePath.stroke;
                // Only paintType 0 gets a Path.Stroke brush; with other paint types the stroke
                // attributes above are still written.
                if (outline != null && outline.paintType == 0) {
                    xmlPartWriter.startElement("Path.Stroke");
                    xmlPartWriter.startElement("SolidColorBrush");
                    xmlPartWriter.attribute("Color", UtilityHelper.formatHexColor(outline.color));
                    xmlPartWriter.endElement();
                    xmlPartWriter.endElement();
                }
                opened = true;
            }
            pageContext.pathOpen = opened;
        }
    }

    /**
     * Closes the Canvas opened by visitImage; both check pageLimit, so they stay paired as long as
     * the limit does not change between them.
     */
    @Override
    public final void afterImage(Group group) {
        if (this.pageLimit >= 0) {
            this.state.page.xml.endElement();
        }
    }

    /**
     * pathOpen is one field per page, so it reflects the most recent visitPath call.
     */
    @Override
    public final void afterPath(ShapePath shapePath) {
        if (this.pageLimit >= 0) {
            PageContext pageContext = this.state.page;
            if (pageContext.pathOpen) {
                pageContext.xml.endElement();
            }
        }
    }

    /**
     * Finishes the page that visitPointNode started. It writes the collected link targets under
     * its PageContent, closes PageContent in the fixed document, closes the outer Canvas and the
     * FixedPage document, stores the page part and advances pageNumber.
     */
    @Override
    public final void endNode() {
        if (this.pageLimit >= 0) {
            DocumentState documentState = this.state;
            ArrayList arrayList = documentState.linkTargets;
            if (arrayList != null && arrayList.size() > 0) {
                documentState.writer.startElement("PageContent.LinkTargets");
                Iterator it = documentState.linkTargets.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    documentState.writer.startElement("LinkTarget");
                    documentState.writer.attribute("Name", str);
                    documentState.writer.endElement();
                }
                // Clearing the list keeps this page's targets from being repeated under the next
                // page.
                documentState.linkTargets.clear();
                documentState.writer.endElement();
            }
            documentState.writer.endElement();
            PageContext pageContext = documentState.page;
            pageContext.xml.endElement();
            pageContext.xml.endDocument();
            DocumentContext documentContext = documentState.context;
            documentContext.pkg.store.add(documentContext.currentPart);
            documentState.pageNumber++;
        }
    }

    /**
     * Completes the package after the last page. It marks restricted fonts on the fixed document,
     * closes that document and writes the document sequence, the job print ticket and the core
     * properties. It then embeds the fonts and images collected while drawing, writes the
     * relationship parts, builds the content types part, and finally zips and closes every stored
     * part.
     */
    @Override
    public final void visitEnd() {
        // The package is finished whatever the limit of the last page was.
        this.pageLimit = Integer.MAX_VALUE;
        if (this.pageLimit >= 0) {
            DocumentState documentState = this.state;
            // The fixed document part is looked up by name in the store; its restricted-font
            // relations must be added before the relationship parts are written further down.
            PdfPart pdfPart = (PdfPart) documentState.xpsPackage.store.byName.get("/Documents/1/FixedDocument.fdoc");
            for (Object obj : documentState.context.fonts.keySet()) {
                FontSubset fontSubset = (FontSubset) documentState.context.fonts.get(obj);
                if (fontSubset.font.restricted) {
                    pdfPart.rels.add("http://schemas.microsoft.com/xps/2005/06/restricted-font", (String) obj);
                }
            }
            // Closing the writer ends the FixedDocument, which has to follow the last endNode that
            // wrote a PageContent.
            documentState.writer.endDocument();
            PdfPart pdfPart2 = new PdfPart("/FixedDocumentSequence.fdseq", "application/vnd.ms-package.xps-fixeddocumentsequence+xml");
            XmlPartWriter xmlPartWriter = new XmlPartWriter(pdfPart2.stream, false);
            xmlPartWriter.startDocument("FixedDocumentSequence");
            xmlPartWriter.attribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
            xmlPartWriter.startElement("DocumentReference");
            xmlPartWriter.attribute("Source", "Documents/1/FixedDocument.fdoc");
            xmlPartWriter.endElement();
            xmlPartWriter.endDocument();
            documentState.xpsPackage.rels.add("http://schemas.microsoft.com/xps/2005/06/fixedrepresentation", "/FixedDocumentSequence.fdseq");
            PdfPart pdfPart3 = new PdfPart("/Metadata/Job_PT.xml", "application/vnd.ms-printing.printticket+xml");
            // The job ticket uses the size recorded for page 1.
            AngleMath.writePrintTicket(new XmlPartWriter(pdfPart3.stream, true), documentState.firstPageSize, false);
            pdfPart2.rels.add("http://schemas.microsoft.com/xps/2005/06/printticket", pdfPart3.name);
            documentState.xpsPackage.store.add(pdfPart3);
            documentState.xpsPackage.store.add(pdfPart2);
            PdfPart pdfPart4 = new PdfPart("/docProps/core.xml", "application/vnd.openxmlformats-package.core-properties+xml");
            XmlPartWriter xmlPartWriter2 = new XmlPartWriter(pdfPart4.stream, false);
            DateValue dateValue = documentState.context.metadata.lastPrinted;
            DateValue dateValue2 = documentState.context.metadata.created;
            DateValue dateValue3 = documentState.context.metadata.modified;
            xmlPartWriter2.startDocument("cp:coreProperties");
            xmlPartWriter2.attribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
            xmlPartWriter2.attribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
            xmlPartWriter2.attribute("xmlns:dcterms", "http://purl.org/dc/terms/");
            xmlPartWriter2.attribute("xmlns:dcmitype", "http://purl.org/dc/dcmitype/");
            xmlPartWriter2.attribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            xmlPartWriter2.emptyElement("dc:title");
            xmlPartWriter2.emptyElement("dc:subject");
            xmlPartWriter2.emptyElement("dc:creator");
            xmlPartWriter2.emptyElement("cp:keywords");
            xmlPartWriter2.emptyElement("dc:description");
            xmlPartWriter2.emptyElement("cp:lastModifiedBy");
            xmlPartWriter2.startElement("cp:revision");
            xmlPartWriter2.output.writeText(xmlPartWriter2.escape(null));
            xmlPartWriter2.endElement();
            // lastPrinted is written only when the first field of the date exceeds 1, while
            // created and modified are always passed to writeDate.
            if (dateValue.getField(0) > 1) {
                String strF = Codes.formatDate(dateValue);
                xmlPartWriter2.startElement("cp:lastPrinted");
                xmlPartWriter2.output.writeText(xmlPartWriter2.escape(strF));
                xmlPartWriter2.endElement();
            }
            AngleMath.writeDate(xmlPartWriter2, "created", dateValue2);
            AngleMath.writeDate(xmlPartWriter2, "modified", dateValue3);
            xmlPartWriter2.emptyElement("cp:category");
            xmlPartWriter2.endDocument();
            documentState.xpsPackage.rels.add("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", "/docProps/core.xml");
            documentState.xpsPackage.store.add(pdfPart4);
            for (Object obj2 : documentState.context.fonts.keySet()) {
                ResourceStore resourceStore = documentState.context.pkg.store;
                FontSubset fontSubset2 = (FontSubset) documentState.context.fonts.get(obj2);
                String fontName = (String) obj2;
                ByteStream byteStream = new ByteStream();
                byte[] bArrJ;
                try {
                    fontSubset2.writeTo(byteStream, true);
                    bArrJ = StringUtil2.toBytes(byteStream, false);
                } finally {
                    byteStream.close();
                }
                // The font is obfuscated with the GUID in its part name: the first 32 bytes are
                // XOR-ed with the GUID bytes taken in reverse order.
                String guid = new Guid(FileInfo.getBaseName(fontName)).format("N");
                // The 16 key bytes come from the 32 hex digits: byte i is parsed from digits 2i
                // and 2i+1, so the formatted GUID must hold at least 32 characters.
                byte[] key = new byte[16];
                for (int i = 0; i < 16; i++) {
                    int offset = i * 2;
                    String hexPair = guid.substring(offset, offset + 2);
                    key[i] = (byte) Integer.parseInt(hexPair.trim(), 16);
                }
                // keyIndex counts down from 15: bytes 0 and 16 use key[15], and bytes 15 and 31
                // use key[0]. The font data must be at least 32 bytes long.
                for (int i = 0; i < 32; i++) {
                    int keyIndex = 16 - i % 16 - 1;
                    bArrJ[i] = (byte) (key[keyIndex] ^ bArrJ[i]);
                }
                // The part keeps the font's URI as its name, so the page relations added in
                // visitText point to it.
                PdfPart pdfPart5 = new PdfPart(fontName, "application/vnd.ms-package.obfuscated-opentype");
                pdfPart5.stream.write(bArrJ, 0, bArrJ.length);
                resourceStore.add(pdfPart5);
            }
            // Detected type 5 maps to JPEG, 6 to PNG and 67 to TIFF; any other type throws before
            // a part is created.
            for (Object obj3 : documentState.context.images.keySet()) {
                ImageHolder imageHolder = (ImageHolder) documentState.context.images.get(obj3);
                int iI = ImageTypes.detectType(imageHolder.data);
                String str2 = "image/tiff";
                if (iI != 5) {
                    if (iI == 6) {
                        str2 = "image/png";
                    } else {
                        if (iI != 67) {
                            throw new IllegalStateException("Unexpected image type.");
                        }
                    }
                } else {
                    str2 = "image/jpeg";
                }
                PdfPart pdfPart6 = new PdfPart(imageHolder.name, str2);
                pdfPart6.stream.write(imageHolder.data, 0, imageHolder.data.length);
                documentState.context.pkg.store.add(pdfPart6);
            }
            XpsPackage xpsPackage = documentState.xpsPackage;
            // Package relations are written first with an empty source name; then every part whose
            // relation list is non-empty is collected and written under its own name. This must
            // follow all part and relation additions above.
            ChartUtils.writeRelationships(xpsPackage, xpsPackage.rels, "");
            ArrayList arrayList = new ArrayList();
            Iterator it2 = xpsPackage.store.iterator();
            while (it2.hasNext()) {
                PdfPart pdfPart7 = (PdfPart) it2.next();
                if (pdfPart7.rels.entries.count > 0) {
                    PartLists.collect(pdfPart7, arrayList);
                }
            }
            Iterator it3 = arrayList.iterator();
            while (it3.hasNext()) {
                PdfPart pdfPart8 = (PdfPart) it3.next();
                ChartUtils.writeRelationships(xpsPackage, pdfPart8.rels, pdfPart8.name);
            }
            OpcPackageBase xpsPackage2 = documentState.xpsPackage;
            StringIndex attributeTable = ContentTypes.knownTypes;
            CacheStore cacheStore = new PartTypeMap(true);
            CacheStore cacheStore2 = new PartTypeMap(true);
            // Known types are registered per extension, all others per part name.
            Iterator it4 = xpsPackage2.store.iterator();
            while (it4.hasNext()) {
                PdfPart pdfPart9 = (PdfPart) it4.next();
                // Index 0 of knownTypes gets neither a Default nor an Override entry. For indexes
                // 1 to 7, the first part seen with an extension fixes that extension's type and
                // later ones are ignored; any other index gets an Override by part name.
                switch (ContentTypes.knownTypes.indexOf(pdfPart9.contentType)) {
                    case 0:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // The leading dot of the extension is removed before it is used as a key,
                        // so .png becomes png.
                        String strH = StringUtil.stripPrefix('.', FileInfo.getExtension(pdfPart9.name));
                        if (cacheStore.indexOfKey(strH) < 0) {
                            cacheStore.put(strH, pdfPart9.contentType);
                            break;
                        } else {
                            break;
                        }
                    default:
                        cacheStore2.put(pdfPart9.name, pdfPart9.contentType);
                        break;
                }
            }
            // The content types part is built only after every other part is stored, because its
            // entries come from scanning the store; it is itself added afterwards, so it is not
            // listed.
            PdfPart pdfPart10 = new PdfPart("/[Content_Types].xml", "");
            XmlPartWriter xmlPartWriter3 = new XmlPartWriter(pdfPart10.stream, false);
            xmlPartWriter3.startDocument("Types");
            xmlPartWriter3.attribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
            int i4 = -1;
            while (i4 + 1 < cacheStore.size) {
                i4++;
                if (i4 >= cacheStore.size) {
                    throw new NoSuchElementException("Iteration has no more elements.");
                }
                Object objJ = cacheStore.keyAt(i4);
                Object objH = cacheStore.valueAt(i4);
                Pair2 pair2 = new Pair2((String) objJ, (String) objH);
                ContentTypes.writeDefault(xmlPartWriter3, (String) pair2.first, (String) pair2.second);
            }
            // The rels and xml defaults are always written, after the collected extension entries.
            ContentTypes.writeDefault(xmlPartWriter3, "rels", "application/vnd.openxmlformats-package.relationships+xml");
            ContentTypes.writeDefault(xmlPartWriter3, "xml", "application/xml");
            int i5 = -1;
            while (i5 + 1 < cacheStore2.size) {
                i5++;
                if (i5 >= cacheStore2.size) {
                    throw new NoSuchElementException("Iteration has no more elements.");
                }
                Object objJ2 = cacheStore2.keyAt(i5);
                Object objH2 = cacheStore2.valueAt(i5);
                Pair2 pair22 = new Pair2((String) objJ2, (String) objH2);
                String str4 = (String) pair22.first;
                String str5 = (String) pair22.second;
                xmlPartWriter3.startElement("Override");
                xmlPartWriter3.attribute("PartName", str4);
                xmlPartWriter3.attribute("ContentType", str5);
                xmlPartWriter3.endElement();
            }
            xmlPartWriter3.endDocument();
            xpsPackage2.store.add(pdfPart10);
            OpcPackageBase opcPackageBase = this.inkPart;
            ResourceStore resourceStore2 = opcPackageBase.store;
            // Each part stream is rewound before it is copied into the zip under its name without
            // the leading slash, then closed and dropped.
            Iterator it5 = resourceStore2.parts.iterator();
            while (it5.hasNext()) {
                PdfPart pdfPart11 = (PdfPart) it5.next();
                pdfPart11.stream.seek(0L);
                ZipWriter zipWriter = resourceStore2.zip;
                String strH2 = StringUtil.stripPrefix('/', pdfPart11.name);
                zipWriter.addEntry(pdfPart11.stream, strH2);
                pdfPart11.stream.close();
                pdfPart11.stream = null;
            }
            // Flush and then finish complete the zip output after the last entry.
            ZipWriter zipWriter2 = opcPackageBase.zip;
            ((ZipOutput) zipWriter2.output).flush();
            ((ZipOutput) zipWriter2.output).finish();
        }
    }

    /**
     * The package wraps byteSource and the document state is built on that package.
     */
    public XpsDocumentWriter(FontFallback fontFallback, ByteSource byteSource) {
        super(fontFallback);
        this.inkPart = new XpsPackage(byteSource);
        this.state = new DocumentState(this.inkPart);
    }

    /**
     * The event dispatches itself back to this visitor.
     */
    @Override
    public final void visitEvent(Event event) {
        event.accept(this);
    }
}
