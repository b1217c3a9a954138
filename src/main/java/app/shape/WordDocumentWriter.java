/*
 * Turns every worksheet of the workbook into a WordprocessingML package. writeDocument renders
 * each sheet page by page, keeps each page's CacheRecords in sections and passes each page image
 * to writeImage. It then writes word/document.xml with one bordered table per page, each followed
 * by a page break, and a page size taken from the largest first-page dimensions. writeImage and
 * the drawing markup are linked through imageCounter, imageSizes and the relationship id number+5.
 * addDefaultParts loads the template archive that addPart copies from and claims rId1–rId5, so the
 * image ids, which start at rId6, do not collide with them.
 */
package app.shape;

import app.chart.math.MiscHelpers;
import app.pdf.TimeSource;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import app.util.ListUtil;
import resources.ResourceLoader;
import app.io.ByteStream;
import app.io.StreamInput;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import app.chart2.NameUtil;
import app.office.util.OfficeMathUtil;
import xmlhelpers.AttributeWriter;
import app.archive.ZipArchive;

public final class WordDocumentWriter extends OoxmlWriter {
    public DocxOptions options;
    /**
     * Next image number. It starts at 1, so the first image becomes Image1.png with rId6, and it
     * is advanced once per completed writeImage call.
     */
    public int imageCounter = 1;
    /**
     * Maps an image number (decimal string) to "width_height" in NameUtil.toUnitsString units;
     * writeDocument splits this on '_' for wp:extent and a:ext.
     */
    public HashMap imageSizes = new HashMap<>();
    /**
     * One CacheRecords per rendered page, in sheet order and then page order; each entry becomes
     * one table in the body. release sets this to null.
     */
    public ArrayList sections = new ArrayList<>();

    /**
     * The options must be a DocxOptions; any other CopyableOptions subtype fails the cast here
     * with a ClassCastException.
     */
    public WordDocumentWriter(Workbook2 workbook, CopyableOptions copyableOptions) {
        super(workbook);
        this.options = (DocxOptions)copyableOptions;
    }

    @Override
    public final void addPackageRelationships() {
        // The package-level relationship points at word/document.xml, the part that writeDocument
        // produces.
        this.addPackageRelationship("_rels/.rels", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "word/document.xml");
    }

    /**
     * Draws one picture snapshot as PNG into word/media and records what the drawing markup needs
     * later. For example, the third call writes Image3.png, adds relationship rId8, stores size
     * key "3" and stamps the snapshot's lineCount with 3.
     */
    public final void writeImage(LayoutSnapshot2 layoutSnapshot2) {
        ByteStream byteStream = new ByteStream();
        try {
            CellType cellRange = CellType.PNG;
            ExportOptions exportOptions = new ExportOptions();
            exportOptions.imageType = ImageTypes.codeOf(cellRange);
            exportOptions.dirty = true;
            layoutSnapshot2.source.draw(byteStream, exportOptions);
            byteStream.seek(0, 0L);
            // Width and height are read from the snapshot's firstRow and lastRow fields, as the
            // renderer stored them.
            int width = layoutSnapshot2.firstRow;
            int height = layoutSnapshot2.lastRow;
            String index = Integer.toString(this.imageCounter);
            // The +5 offset skips rId1–rId5 used by addDefaultParts; writeDocument rebuilds the
            // same id from lineCount and must keep the same offset.
            String relationshipId = "rId" + Integer.toString(this.imageCounter + 5);
            // writeDocument reads this number back from the snapshot to find the image's size
            // entry and relationship id.
            layoutSnapshot2.lineCount = this.imageCounter;
            String fileName = "Image" + index + ".png";
            EmbeddedBinary.writeEntry(this.archive, "word/media/" + fileName, byteStream.getBuffer(), (int)byteStream.getLength());
            ListUtil.add(new PackageRelationship(relationshipId, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", "media/" + fileName, null), this.relationships);
            // If two images ever shared a number, the later size would overwrite the earlier one.
            this.imageSizes.put(index, NameUtil.toUnitsString(width) + "_" + NameUtil.toUnitsString(height));
            ++this.imageCounter;
        }
        finally {
            // The stream is closed even when drawing or archiving throws; in that case
            // imageCounter is not advanced.
            byteStream.close();
        }
    }

    @Override
    public final void release() {
        // After the base cleanup the page records are dropped, so writeDocument cannot run
        // afterwards because it iterates sections.
        this.dispose();
        this.sections = null;
    }

    @Override
    public final void writeDocument() {
        Iterator iterator = this.workbook.sheets.iterator();
        while (iterator.hasNext()) {
            Worksheet2 worksheet2 = (Worksheet2)iterator.next();
            ExportOptions exportOptions = new ExportOptions();
            exportOptions.setImageType(6);
            exportOptions.colorFormat = CellType.PNG;
            PageRenderer pageRenderer = new PageRenderer(worksheet2, exportOptions);
            // Only page 0 of each sheet is measured. For example, first pages of 600x800 and
            // 700x500 give maxima of 700 and 800 (if both maxima start lower), even if a later
            // page is larger.
            int pageCount = pageRenderer.pageCount;
            for (int i = 0; i < pageCount; ++i) {
                if (i == 0) {
                    float[] pageSize = pageRenderer.getPageSize(i);
                    double pageWidth = pageSize[0];
                    if (pageWidth > this.maxWidth) {
                        this.maxWidth = pageWidth;
                    }
                    double pageHeight = pageSize[1];
                    if (pageHeight > this.maxHeight) {
                        this.maxHeight = pageHeight;
                    }
                }
                ByteStream byteStream = new ByteStream();
                try {
                    CacheRecords cacheRecords = new CacheRecords();
                    // renderPage fills cacheRecords with the rows and images of page i; only the
                    // records are kept, not the rendered stream.
                    pageRenderer.renderPage(i, byteStream, cacheRecords);
                    ListUtil.add(cacheRecords, this.sections);
                    // Images must be written here, before the XML pass, because the drawing markup
                    // looks up their numbers and sizes.
                    for (LayoutSnapshot2 layoutSnapshot2 : (ArrayList<LayoutSnapshot2>)cacheRecords.sharedItems) {
                        this.writeImage(layoutSnapshot2);
                    }
                }
                finally {
                    byteStream.close();
                }
            }
        }
        // Overrides the content type of the main document part, which the extension defaults added
        // in addDefaultParts would otherwise decide.
        ListUtil.add(new ContentTypeEntry("/word/document.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml", null, false), this.contentTypes);
        XmlWriter xmlWriter = OfficeMathUtil.createNamedRegion("word/document.xml", this.archive, true);
        xmlWriter.writeRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone = \"yes\"?>");
        xmlWriter.startElement(null, "w:document");
        xmlWriter.attribute("xmlns:wpc", "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
        xmlWriter.attribute("xmlns:cx", "http://schemas.microsoft.com/office/drawing/2014/chartex");
        xmlWriter.attribute("xmlns:cx1", "http://schemas.microsoft.com/office/drawing/2015/9/8/chartex");
        xmlWriter.attribute("xmlns:cx2", "http://schemas.microsoft.com/office/drawing/2015/10/21/chartex");
        xmlWriter.attribute("xmlns:cx3", "http://schemas.microsoft.com/office/drawing/2016/5/9/chartex");
        xmlWriter.attribute("xmlns:cx4", "http://schemas.microsoft.com/office/drawing/2016/5/10/chartex");
        xmlWriter.attribute("xmlns:cx5", "http://schemas.microsoft.com/office/drawing/2016/5/11/chartex");
        xmlWriter.attribute("xmlns:cx6", "http://schemas.microsoft.com/office/drawing/2016/5/12/chartex");
        xmlWriter.attribute("xmlns:cx7", "http://schemas.microsoft.com/office/drawing/2016/5/13/chartex");
        xmlWriter.attribute("xmlns:cx8", "http://schemas.microsoft.com/office/drawing/2016/5/14/chartex");
        xmlWriter.attribute("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
        xmlWriter.attribute("xmlns:aink", "http://schemas.microsoft.com/office/drawing/2016/ink");
        xmlWriter.attribute("xmlns:am3d", "http://schemas.microsoft.com/office/drawing/2017/model3d");
        xmlWriter.attribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        xmlWriter.attribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        xmlWriter.attribute("xmlns:m", "http://schemas.openxmlformats.org/officeDocument/2006/math");
        xmlWriter.attribute("xmlns:v", "urn:schemas-microsoft-com:vml");
        xmlWriter.attribute("xmlns:wp14", "http://schemas.microsoft.com/office/word/2010/wordprocessingDrawing");
        xmlWriter.attribute("xmlns:wp", "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        xmlWriter.attribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
        xmlWriter.attribute("xmlns:w", "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        xmlWriter.attribute("xmlns:w14", "http://schemas.microsoft.com/office/word/2010/wordml");
        xmlWriter.attribute("xmlns:w15", "http://schemas.microsoft.com/office/word/2012/wordml");
        xmlWriter.attribute("xmlns:w16cex", "http://schemas.microsoft.com/office/word/2018/wordml/cex");
        xmlWriter.attribute("xmlns:w16cid", "http://schemas.microsoft.com/office/word/2016/wordml/cid");
        xmlWriter.attribute("xmlns:w16", "http://schemas.microsoft.com/office/word/2018/wordml");
        xmlWriter.attribute("xmlns:w16se", "http://schemas.microsoft.com/office/word/2015/wordml/symex");
        xmlWriter.attribute("xmlns:wpg", "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
        xmlWriter.attribute("xmlns:wpi", "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
        xmlWriter.attribute("xmlns:wne", "http://schemas.microsoft.com/office/word/2006/wordml");
        xmlWriter.attribute("xmlns:wps", "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
        // Every prefix listed as ignorable must be declared above, or consumers reject the
        // document.
        xmlWriter.attribute("mc:Ignorable", "w14 w15 w16se w16cid w16 w16cex wp14");
        xmlWriter.startElement(null, "w:body");
        // Each section is one page, written as one table, with the row spans expanded in place
        // before any row is emitted.
        for (CacheRecords cacheRecords : (ArrayList<CacheRecords>)this.sections) {
            // Cells spanning several rows get a continuation cell inserted into the following row
            for (int rowIndex = 0; rowIndex < cacheRecords.records.size() - 1; ++rowIndex) {
                WeightedList row = (WeightedList)cacheRecords.records.get(rowIndex);
                WeightedList nextRow = (WeightedList)cacheRecords.records.get(rowIndex + 1);
                for (int cellIndex = 0; cellIndex < row.items.size(); ++cellIndex) {
                    LayoutSnapshot layoutSnapshot = (LayoutSnapshot)row.items.get(cellIndex);
                    int columnCount = layoutSnapshot.columnCount;
                    if (columnCount > 1) {
                        LayoutSnapshot continuation = new LayoutSnapshot(layoutSnapshot);
                        // dirty marks the copy as a merge continuation: it is written with vMerge
                        // "continue" and without text.
                        continuation.dirty = true;
                        continuation.lineCount++;
                        continuation.columnCount = columnCount - 1;
                        ArrayList items = row.items;
                        ArrayList nextItems = nextRow.items;
                        int offset = 0;
                        // offset is the start column of this cell, as the sum of the spans before
                        // it; for example, preceding spans 1 and 2 give offset 3.
                        for (int i = 0; i < cellIndex; ++i) {
                            offset += ((LayoutSnapshot)items.get(i)).spanLength;
                        }
                        int insertIndex = 0;
                        int total = 0;
                        // Walks the next row, adding up spans, and inserts before the first cell
                        // whose cumulative span passes offset. For next-row spans [2,2,1] and
                        // offset 3: total 2 ≤ 3 moves on, total 4 > 3 inserts at index 1.
                        while (true) {
                            if (insertIndex < nextItems.size()) {
                                total += ((LayoutSnapshot)nextItems.get(insertIndex)).spanLength;
                                if (total <= offset) {
                                    ++insertIndex;
                                    continue;
                                }
                            } else {
                                // When the whole next row lies at or before offset, the copy goes
                                // at the same index as the source cell, or at the end if the row
                                // is shorter.
                                insertIndex = Math.min(cellIndex, nextItems.size());
                            }
                            // Only nextRow is changed while row.items is being iterated, so the
                            // inner loop's indices stay valid.
                            nextRow.items.add(insertIndex, continuation);
                            break;
                        }
                    }
                }
            }
            xmlWriter.startElement(null, "w:tbl");
            xmlWriter.startElement(null, "w:tblPr");
            xmlWriter.writeRaw("<w:tblW w:w=\"0\" w:type=\"auto\"/>");
            xmlWriter.startElement(null, "w:tblBorders");
            xmlWriter.writeRaw("<w:top w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:left w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:bottom w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:right w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:insideH w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.writeRaw("<w:insideV w:val=\"single\" w:sz=\"4\" w:space=\"0\" w:color=\"auto\"/>");
            xmlWriter.endElement();
            // The fixed layout makes consumers use the explicit w:tcW widths instead of fitting
            // columns to content.
            xmlWriter.writeRaw("<w:tblLayout w:type=\"fixed\"/>");
            xmlWriter.writeRaw("<w:tblLook w:val=\"04A0\" w:firstRow=\"1\" w:lastRow=\"0\" w:firstColumn=\"1\" w:lastColumn=\"0\" w:noHBand=\"0\" w:noVBand=\"1\"/>");
            xmlWriter.endElement();
            xmlWriter.startElement(null, "w:tblGrid");
            xmlWriter.writeRaw("<w:gridCol w:w=\"1020\"/>");
            xmlWriter.writeRaw("<w:gridCol w:w=\"1020\"/>");
            xmlWriter.endElement();
            for (WeightedList weightedList : (ArrayList<WeightedList>)cacheRecords.records) {
                // A row with no cells emits no w:tr at all.
                if (weightedList.items.size() <= 0) continue;
                int size = weightedList.items.size();
                // Each cell is as wide as the distance to the next cell; the last one keeps its own width
                for (int i = 0; i < size - 1; ++i) {
                    LayoutSnapshot current = (LayoutSnapshot)weightedList.items.get(i);
                    LayoutSnapshot next = (LayoutSnapshot)weightedList.items.get(i + 1);
                    // baseWidth acts as each cell's start position. For example, starts 0, 50 and
                    // 120 with a last baseY of 40 give widths 50, 70 and 40.
                    current.baseX = next.baseWidth - current.baseWidth;
                }
                ((LayoutSnapshot)weightedList.items.get(size - 1)).baseX = ((LayoutSnapshot)weightedList.items.get(size - 1)).baseY;
                xmlWriter.startElement(null, "w:tr");
                xmlWriter.startElement(null, "w:trPr");
                xmlWriter.startElement(null, "w:trHeight");
                // The cast applies to weight before the multiplication, so 15.7 gives 15*20 = 300
                // twentieths of a point; the exact rule stops the row from growing to fit its
                // content.
                xmlWriter.attribute("w:val", Integer.toString((int)weightedList.weight * 20));
                xmlWriter.attribute("w:hRule", "exact");
                xmlWriter.endElement();
                xmlWriter.endElement();
                // nextColumn is the first column after the last emitted cell's span. A cell
                // starting before it is covered by a horizontal span and is skipped; for example,
                // a cell at column 2 with span 3 sets nextColumn to 5, so a cell at column 3 is
                // dropped.
                int nextColumn = 0;
                for (LayoutSnapshot layoutSnapshot : (ArrayList<LayoutSnapshot>)weightedList.items) {
                    int column = layoutSnapshot.rowCount;
                    if (nextColumn > column) continue;
                    nextColumn = column + layoutSnapshot.spanLength;
                    xmlWriter.startElement(null, "w:tc");
                    xmlWriter.startElement(null, "w:tcPr");
                    // Spanned cells take their width from baseY, not from the gap-derived baseX.
                    if (layoutSnapshot.spanLength > 1) {
                        int cellWidth = (int)layoutSnapshot.baseY * 20;
                        xmlWriter.startElement(null, "w:tcW");
                        xmlWriter.attribute("w:w", Integer.toString(cellWidth));
                        xmlWriter.attribute("w:type", "dxa");
                        xmlWriter.endElement();
                        xmlWriter.startElement(null, "w:gridSpan");
                        xmlWriter.attribute("w:val", Integer.toString(layoutSnapshot.spanLength));
                    } else {
                        int cellWidth = (int)layoutSnapshot.baseX * 20;
                        xmlWriter.startElement(null, "w:tcW");
                        xmlWriter.attribute("w:w", Integer.toString(cellWidth));
                        xmlWriter.attribute("w:type", "dxa");
                    }
                    // This closes gridSpan in the spanned branch (where tcW was closed already)
                    // and tcW in the other branch.
                    xmlWriter.endElement();
                    // The origin of a multi-row span restarts the merge; inserted copies continue
                    // it, and dirty takes precedence even when a copy's columnCount is still above
                    // 1.
                    if (layoutSnapshot.columnCount > 1 || layoutSnapshot.dirty) {
                        xmlWriter.startElement(null, "w:vMerge");
                        xmlWriter.attribute("w:val", layoutSnapshot.dirty ? "continue" : "restart");
                        xmlWriter.endElement();
                    }
                    xmlWriter.startElement(null, "w:vAlign");
                    int verticalAlignment = layoutSnapshot.endIndex;
                    // endIndex 0 maps to bottom, 1 to center and 9 to top; any other code falls
                    // back to "both".
                    xmlWriter.attribute("w:val", verticalAlignment != 0 ? (verticalAlignment != 1 ? (verticalAlignment != 9 ? "both" : "top") : "center") : "bottom");
                    xmlWriter.endElement();
                    // Shading is written only when frame.hasAlpha is false; otherwise the cell
                    // keeps the table's default background.
                    if (!layoutSnapshot.frame.hasAlpha) {
                        xmlWriter.startElement(null, "w:shd");
                        xmlWriter.attribute("w:val", "clear");
                        xmlWriter.attribute("w:color", "auto");
                        xmlWriter.attribute("w:fill", NumberParser.toHexColor(layoutSnapshot.frame));
                        xmlWriter.endElement();
                    }
                    xmlWriter.endElement();
                    xmlWriter.startElement(null, "w:p");
                    xmlWriter.startElement(null, "w:pPr");
                    xmlWriter.startElement(null, "w:jc");
                    int horizontalAlignment = layoutSnapshot.startIndex;
                    // startIndex 1, 3, 11, 7 and 8 map to center, distribute, thaiDistribute, left
                    // and right; every other code becomes "both".
                    String justification = horizontalAlignment != 1 ? (horizontalAlignment != 3 ? (horizontalAlignment != 11 ? (horizontalAlignment != 7 ? (horizontalAlignment == 8 ? "right" : "both") : "left") : "thaiDistribute") : "distribute") : "center";
                    xmlWriter.attribute("w:val", justification);
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    xmlWriter.startElement(null, "w:r");
                    xmlWriter.startElement(null, "w:rPr");
                    CellStyle cellStyle = layoutSnapshot.section;
                    xmlWriter.startElement(null, "w:rFonts");
                    // Only the ascii font slot is set, so other script ranges fall back to the
                    // document styles.
                    xmlWriter.attribute("w:ascii", cellStyle.getName());
                    xmlWriter.endElement();
                    xmlWriter.startElement(null, "w:sz");
                    // w:sz is in half-points; the cast truncates, so 10.5 gives 21 and 10.25 gives
                    // 20.
                    xmlWriter.attribute("w:val", Integer.toString((int) (cellStyle.getSize() * 2)));
                    xmlWriter.endElement();
                    xmlWriter.startElement(null, "w:b");
                    xmlWriter.attribute("w:val", layoutSnapshot.section.isBold() ? "on" : "off");
                    xmlWriter.endElement();
                    xmlWriter.startElement(null, "w:i");
                    xmlWriter.attribute("w:val", layoutSnapshot.section.isItalic() ? "on" : "off");
                    xmlWriter.endElement();
                    xmlWriter.startElement(null, "w:u");
                    String underline;
                    // An underline code outside 0–19 throws, which aborts the document part while
                    // it is half written.
                    switch (layoutSnapshot.section.getUnderline()) {
                        case 1: 
                        case 3: {
                            underline = "single";
                            break;
                        }
                        case 2: 
                        case 4: {
                            underline = "double";
                            break;
                        }
                        case 5: {
                            underline = "dash";
                            break;
                        }
                        case 13: {
                            underline = "dotted";
                            break;
                        }
                        case 15: {
                            underline = "thick";
                            break;
                        }
                        case 8: {
                            underline = "dashedHeavy";
                            break;
                        }
                        case 11: {
                            underline = "dotDash";
                            break;
                        }
                        case 6: {
                            underline = "dashDotDotHeavy";
                            break;
                        }
                        case 14: {
                            underline = "dottedHeavy";
                            break;
                        }
                        case 9: {
                            underline = "dashLong";
                            break;
                        }
                        case 19: {
                            underline = "words";
                            break;
                        }
                        case 7: {
                            underline = "dashDotHeavy";
                            break;
                        }
                        case 10: {
                            underline = "dashLongHeavy";
                            break;
                        }
                        case 12: {
                            underline = "dotDotDash";
                            break;
                        }
                        case 0: {
                            underline = "none";
                            break;
                        }
                        case 16: {
                            underline = "wave";
                            break;
                        }
                        case 17: {
                            underline = "wavyDouble";
                            break;
                        }
                        case 18: {
                            underline = "wavyHeavy";
                            break;
                        }
                        default: {
                            throw new SheetStateException(6, "Invalid FontUnderlineType value");
                        }
                    }
                    xmlWriter.attribute("w:val", underline);
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    // Continuation cells carry no text, so a merged cell's text appears only once.
                    if (!layoutSnapshot.dirty) {
                        xmlWriter.startElement(null, "w:t");
                        xmlWriter.text(layoutSnapshot.fontName);
                        xmlWriter.endElement();
                    }
                    for (LayoutSnapshot2 image : (ArrayList<LayoutSnapshot2>)cacheRecords.sharedItems) {
                        // An image is anchored in the cell whose lineCount and rowCount equal the
                        // image's startIndex and endIndex.
                        if (image.startIndex != layoutSnapshot.lineCount || image.endIndex != layoutSnapshot.rowCount) continue;
                        int imageIndex = image.lineCount;
                        String string = Integer.toString(imageIndex);
                        // This must match the id writeImage registered (number + 5), or the blip
                        // points at a missing relationship.
                        String string5 = MiscHelpers.newBuilder("rId").append(Integer.toString(imageIndex + 5)).toString();
                        String string6 = (String)this.imageSizes.get(string);
                        // An image with no recorded size, such as one that was never written, gets
                        // no drawing.
                        if (string6 == null) continue;
                        String[] stringArray = StringUtil.split('_', string6);
                        String string7 = stringArray[0];
                        String string8 = stringArray[1];
                        xmlWriter.startElement(null, "w:drawing");
                        xmlWriter.startElement(null, "wp:anchor");
                        xmlWriter.attribute("distT", "0");
                        xmlWriter.attribute("distB", "0");
                        xmlWriter.attribute("distL", "0");
                        xmlWriter.attribute("distR", "0");
                        xmlWriter.attribute("simplePos", "0");
                        // Higher offsets stack above lower ones: offset 0 gives 50 and offset 2
                        // gives 60.
                        xmlWriter.attribute("relativeHeight", Integer.toString((image.offset + 10) * 5));
                        xmlWriter.attribute("behindDoc", "0");
                        xmlWriter.attribute("locked", "0");
                        xmlWriter.attribute("layoutInCell", "1");
                        xmlWriter.attribute("allowOverlap", "1");
                        xmlWriter.startElement(null, "wp:simplePos");
                        AttributeWriter.writePairsAndFlush(xmlWriter, "x", "0", "y", "0");
                        // The anchor position comes from the image's scaleX and scaleY, converted
                        // by NameUtil.toUnits and measured from the inside margin.
                        int positionX = NameUtil.toUnits(image.scaleX);
                        xmlWriter.startElement(null, "wp:positionH");
                        xmlWriter.attribute("relativeFrom", "insideMargin");
                        xmlWriter.writeRaw(MiscHelpers.newBuilder("<wp:posOffset>").append(Integer.toString(positionX)).append("</wp:posOffset>").toString());
                        xmlWriter.endElement();
                        int positionY = NameUtil.toUnits(image.scaleY);
                        xmlWriter.startElement(null, "wp:positionV");
                        xmlWriter.attribute("relativeFrom", "insideMargin");
                        xmlWriter.writeRaw(MiscHelpers.newBuilder("<wp:posOffset>").append(Integer.toString(positionY)).append("</wp:posOffset>").toString());
                        xmlWriter.endElement();
                        xmlWriter.startElement(null, "wp:extent");
                        // The same width and height strings are used for both wp:extent and a:ext,
                        // so the frame and the picture keep one size.
                        AttributeWriter.writePairsAndFlush(xmlWriter, "cx", string7, "cy", string8);
                        xmlWriter.writeRaw("<wp:effectExtent l=\"0\" t=\"0\" r=\"0\" b=\"0\"/>");
                        xmlWriter.writeRaw("<wp:wrapNone/>");
                        xmlWriter.startElement(null, "wp:docPr");
                        // The image number doubles as the drawing id; it is unique because
                        // imageCounter only grows.
                        xmlWriter.attribute("id", string);
                        xmlWriter.attribute("name", "Image" + string);
                        xmlWriter.endElement();
                        xmlWriter.writeRaw("<wp:cNvGraphicFramePr><a:graphicFrameLocks xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" noChangeAspect=\"1\"/></wp:cNvGraphicFramePr>");
                        xmlWriter.startElement(null, "a:graphic");
                        xmlWriter.attribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
                        xmlWriter.startElement(null, "a:graphicData");
                        xmlWriter.attribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                        xmlWriter.startElement(null, "pic:pic");
                        xmlWriter.attribute("xmlns:pic", "http://schemas.openxmlformats.org/drawingml/2006/picture");
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("<pic:nvPicPr><pic:cNvPr id=\"").append(string).append("\" name=\"").append("Image ");
                        xmlWriter.writeRaw(TextUtil.toText(stringBuilder.append(string).append("\"/><pic:cNvPicPr/></pic:nvPicPr>")));
                        xmlWriter.writeRaw(TextUtil.toText(new StringBuilder().append("<pic:blipFill><a:blip r:embed=\"").append(string5).append("\"/><a:stretch><a:fillRect/></a:stretch></pic:blipFill>")));
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("<pic:spPr><a:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"");
                        stringBuilder.append(string7).append("\" cy=\"").append(string8).append("\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></pic:spPr>");
                        xmlWriter.writeRaw(TextUtil.toText(stringBuilder));
                        // These five calls close pic:pic, a:graphicData, a:graphic, wp:anchor and
                        // w:drawing.
                        xmlWriter.endElement();
                        xmlWriter.endElement();
                        xmlWriter.endElement();
                        xmlWriter.endElement();
                        xmlWriter.endElement();
                    }
                    // These three calls close the run, the paragraph and the cell.
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                }
                xmlWriter.endElement();
            }
            // Closes the table; each table, including the last one, is followed by a paragraph
            // holding a page break.
            xmlWriter.endElement();
            xmlWriter.startElement(null, "w:p");
            xmlWriter.startElement(null, "w:r");
            xmlWriter.writeRaw("<w:br w:type=\"page\"/>");
            xmlWriter.endElement();
            xmlWriter.endElement();
        }
        xmlWriter.startElement(null, "w:sectPr");
        xmlWriter.startElement(null, "w:pgSz");
        double pageWidth = this.maxWidth;
        Random random = RandomHolder.random;
        // Pixels become twentieths of a point through inches, with the DPI truncated to an int and
        // the result rounded. For example, 816 at 96 DPI gives 8.5 in, 612 pt, 12240.
        xmlWriter.attribute("w:w", NumberParser.formatInt((int)(pageWidth / (double)((int)TimeSource.getDpi()) * 72.0 * 20.0 + 0.5)));
        xmlWriter.attribute("w:h", NumberParser.formatInt((int)(this.maxHeight / (double)((int)TimeSource.getDpi()) * 72.0 * 20.0 + 0.5)));
        xmlWriter.endElement();
        xmlWriter.writeRaw("<w:pgMar w:top=\"230\" w:right=\"173\" w:bottom=\"1440\" w:left=\"230\" w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/>");
        xmlWriter.writeRaw("<w:cols w:space=\"708\"/><w:docGrid w:linePitch=\"360\"/>");
        // These three calls close w:sectPr, w:body and w:document.
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.endElement();
        xmlWriter.endDocument();
        xmlWriter.close();
    }

    @Override
    public final void writeRelationships() {
        // Writes every relationship gathered so far, both the template parts and the images, so it
        // must run after addDefaultParts and writeDocument have filled the list.
        XmlWriter xmlWriter = OfficeMathUtil.createNamedRegion("word/_rels/document.xml.rels", this.archive, true);
        DocUtils.writeRelationships(xmlWriter, this.relationships);
        xmlWriter.close();
    }

    @Override
    public final void addDefaultParts() {
        // The extension defaults cover the PNG images written by writeImage and the copied XML
        // parts.
        ListUtil.add(new ContentTypeEntry(null, "image/jpeg", "jpeg", true), this.contentTypes);
        ListUtil.add(new ContentTypeEntry(null, "image/emf", "emf", true), this.contentTypes);
        ListUtil.add(new ContentTypeEntry(null, "image/png", "png", true), this.contentTypes);
        ListUtil.add(new ContentTypeEntry(null, "application/vnd.openxmlformats-package.relationships+xml", "rels", true), this.contentTypes);
        ListUtil.add(new ContentTypeEntry(null, "application/xml", "xml", true), this.contentTypes);
        // addPart copies from this template archive, so it has to be loaded before the first
        // addPart call below.
        StreamInput stream = ResourceLoader.open("Aspose.Cells.dx");
        this.template = new ZipArchive(stream);
        // Claims rId1–rId5, which is why image relationship ids start at rId6.
        this.addPart("word/styles.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml", "rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles", "styles.xml");
        this.addPart("word/settings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml", "rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings", "settings.xml");
        this.addPart("word/webSettings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.webSettings+xml", "rId3", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings", "webSettings.xml");
        this.addPart("word/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", "rId4", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml");
        this.addPart("word/fontTable.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml", "rId5", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable", "fontTable.xml");
    }

    /**
     * Copies the entry at the same path from the template into the output archive. It then
     * registers an override content type for the part name built from "/" and the path, and a
     * relationship whose target is relative to the word folder.
     */
    public final void addPart(String string, String string2, String string3, String string4, String string5) {
        ArchiveCopier.copyEntry(this.template, this.archive, string, string, false);
        ListUtil.add(new ContentTypeEntry(android.support.v4.media.a_2.g("/", string), string2, null, false), this.contentTypes);
        ListUtil.add(new PackageRelationship(string3, string4, string5, null), this.relationships);
    }
}
