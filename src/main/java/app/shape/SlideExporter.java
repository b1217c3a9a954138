/*
 * Builds a presentation package from a workbook, with one slide per rendered sheet page.
 * writeContentTypes opens a template archive from resources, copies its layout, master, theme and
 * property parts, and keeps the XML of slide1 as a text template; writeParts relies on both the
 * archive and the template. Each page becomes either a picture slide, written at once, or a
 * TableLayout that is later written as a slide holding a DrawingML table. Both paths share
 * slideCounter and give each slide the next relationshipId, which the slide list in
 * presentation.xml replays. writePresentationRels writes the collected presentationRels, so it
 * belongs after the other writers.
 */
package app.shape;

import app.anim.AnimUtil;
import app.pdf.DrawingUtils;
import chart.render2.ChartUtils;
import app.util.DocUtils;
import app.util.StringUtil;
import app.math.AngleRounding;
import java.util.ArrayList;
import java.util.Iterator;
import app.util.ListUtil;
import app.chart.math.KeywordCheck;
import app.chart.math.MiscHelpers;
import app.office.util.OfficeMathUtil;
import resources.ResourceLoader;
import app.io.ByteStream;
import app.io.StreamInput;
import app.chart2.NameUtil;
import app.archive.ZipArchive;

public final class SlideExporter extends WorkbookExporter {
   /**
    * Text of the template slide1.xml, read in writeContentTypes; writeImageSlide fills its
    * PlaceHolder1 to PlaceHolder4 tokens for each picture slide.
    */
   public String slideTemplate;
   /**
    * Number for the next media image name. It starts at 1 and only rises, so image files written
    * for different slides never share a name.
    */
   public int imageCounter;
   /**
    * Next slide number, starting at 1. It is shared by the picture path and the table path, so
    * slide file names run on without gaps across all sheets.
    */
   public int slideCounter;
   /**
    * Next relationship number for a slide in presentationRels. It starts at 7 because
    * writeContentTypes fixes rId1 and rId3 to rId6 for other parts. presentation.xml lists rId7 up
    * to this value minus one.
    */
   public int relationshipId;
   /**
    * TableLayouts collected page by page in writeParts, then written as table slides once every
    * sheet has been measured.
    */
   public ArrayList slides;
   /**
    * When enabled is set, each page is rendered to a picture slide; otherwise it is laid out as a
    * table slide.
    */
   public EqualsCharRule options;

   /**
    * Writes the DrawingML line for one side of a cell. If the border style maps to an empty dash
    * value, the side is written as an invisible line through writeBorderNone. Line widths are in
    * EMU (12700 per point): styles 2, 8, 10 and 12 give 28575 (2.25 pt), style 5 gives 38100 (3
    * pt), and any other style gives 12700 (1 pt).
    */
   public static void writeBorder(XmlWriter writer, TableCell cell, int side) {
      MotionState2 border = cell.format.getBorders().getBorder(side);
      if (StringUtil.isEmpty(KeywordCheck.dashValue(border.sign))) {
         writeBorderNone(writer, side);
      } else {
         String element = KeywordCheck.borderElement(side);
         // A side with no element name writes nothing at all.
         if (!StringUtil.isEmpty(element)) {
            writer.startElement((String)null, element);
            String width;
            int style = border.sign;
            if (style != 2) {
               if (style != 5) {
                  if (style != 8 && style != 10 && style != 12) {
                     width = "12700";
                  } else {
                     width = "28575";
                  }
               } else {
                  width = "38100";
               }
            } else {
               width = "28575";
            }

            writer.attribute("w", width);
            writer.attribute("cap", "flat");
            writer.attribute("cmpd", "sng");
            writer.attribute("algn", "ctr");
            writer.startElement((String)null, "a:solidFill");
            String color = NumberParser.hexColor(border.resolveValue());
            // Pure black is written as the scheme colour tx1 instead of a literal RGB value, so it
            // follows the theme's text colour.
            if ("000000".equals(color)) {
               writer.startElement((String)null, "a:schemeClr");
               color = "tx1";
            } else {
               writer.startElement((String)null, "a:srgbClr");
            }

            writer.attribute("val", color);
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "a:prstDash");
            writer.attribute("val", KeywordCheck.dashValue(border.sign));
            writer.endElement();
            writer.startElement((String)null, "a:round");
            writer.endElement();
            writer.startElement((String)null, "a:headEnd");
            writer.attribute("type", "none");
            // The element nesting balances only if this call writes both pairs and also closes
            // headEnd, which leaves tailEnd as its sibling.
            MiscHelpers.writePairsAndFlush(writer, "w", "med", "len", "med");
            writer.startElement((String)null, "a:tailEnd");
            writer.attribute("type", "none");
            writer.attribute("w", "med");
            writer.attribute("len", "med");
            writer.endElement();
            // This closes the line element opened for this side.
            writer.endElement();
         }
      }
   }

   /**
    * Font size is written in hundredths of a point, so an 11 pt font gives sz "1100". Underline
    * types 2 and 4 become double, and any other non-zero type becomes single. A strike value of 2
    * leaves the strike attribute off; any other value selects single or double strike.
    */
   public static void writeRunProps(XmlWriter writer, TableCell cell) {
      writer.attribute("sz", NumberParser.formatInt(cell.format.getFont().getSize() * 100));
      if (cell.format.getFont().isBold()) {
         writer.attribute("b", "1");
      }

      if (cell.format.getFont().isItalic()) {
         writer.attribute("i", "1");
      }

      if (cell.format.getFont().getUnderline() != 0) {
         String underline;
         int underlineType;
         if ((underlineType = cell.format.getFont().getUnderline()) != 2 && underlineType != 4) {
            underline = "sng";
         } else {
            underline = "dbl";
         }

         writer.attribute("u", underline);
      }

      if (cell.format.getFont().getStrike() != 2) {
         if (cell.format.getFont().getStrike() != 0) {
            writer.attribute("strike", "dblStrike");
         } else {
            writer.attribute("strike", "sngStrike");
         }
      }

   }

   /**
    * A colour with argb 0 writes no fill, so the text keeps its inherited colour. Other colours
    * are resolved against the workbook before they are written as hex.
    */
   public static void writeTextFill(XmlWriter writer, TableCell cell) {
      if (cell.format.getFont().getColor().argb != 0) {
         writer.startElement((String)null, "a:solidFill");
         writer.startElement((String)null, "a:srgbClr");
         writer.attribute("val", NumberParser.hexColor(cell.format.getFont().getColor().resolveColor(cell.format.workbook.book)));
         writer.endElement();
         writer.endElement();
      }
   }

   /**
    * Writes a 1 pt line with noFill for one side. It is used when a cell has no borders, or when a
    * side's style has no dash value.
    */
   public static void writeBorderNone(XmlWriter writer, int side) {
      String element = KeywordCheck.borderElement(side);
      if (!StringUtil.isEmpty(element)) {
         writer.startElement((String)null, element);
         writer.attribute("w", "12700");
         writer.attribute("cmpd", "sng");
         writer.startElement((String)null, "a:noFill");
         writer.endElement();
         writer.startElement((String)null, "a:prstDash");
         writer.attribute("val", "solid");
         writer.endElement();
         writer.endElement();
      }
   }

   /**
    * The same typeface is used for both Latin and East Asian text.
    */
   public static void writeFonts(XmlWriter writer, TableCell cell) {
      writer.startElement((String)null, "a:latin");
      writer.attribute("typeface", cell.format.getFont().getTypeface());
      writer.endElement();
      writer.startElement((String)null, "a:ea");
      writer.attribute("typeface", cell.format.getFont().getTypeface());
      writer.endElement();
   }

   /**
    * Draws the shape anchored to this image into a memory stream as RGB, then stores the bytes
    * under ppt/media. The label set here becomes the relationship id that the table slide's rels
    * file uses for the image. For example, relIndex 2 gives the label "rId2". The file name is
    * built from "Image", the counter and ".png".
    */
   public final void writeImagePart(ViewSetup image, int relIndex) {
      ByteStream stream = new ByteStream();
      SheetShape shape = image.host.anchor;
      CellType colorType = CellType.RGB;
      ExportOptions exportOptions = new ExportOptions();
      exportOptions.imageType = ImageTypes.codeOf(colorType);
      exportOptions.dirty = true;
      shape.draw(stream, exportOptions);
      // Rewinds the stream after drawing so the stored bytes are read from the start.
      stream.seek(0, 0L);
      image.label = "rId" + relIndex;
      image.title = AnimUtil.appendNumbered(DrawingUtils.newBuilder("Image"), this.imageCounter, ".png");
      ++this.imageCounter;
      EmbeddedBinary.writeEntry(super.output, android.support.v4.media.a_2.g("ppt/media/", image.title), stream.toByteArray(), (int)stream.size());
   }

   /**
    * Writes one picture slide. The template placeholders take the slide number, the picture name,
    * and the width and height converted to EMU. The method writes the slide XML, the page image as
    * imageN.emf, and a rels file with rId1 for the layout and rId2 for the image. It then links
    * the slide into presentationRels.
    */
   public final void writeImageSlide(ByteStream image, int width, int height) {
      String template = this.slideTemplate;
      // Post-increment: this slide uses the current number, and the next slide gets the following
      // one.
      String number = NumberParser.formatInt(this.slideCounter++);
      String xml = StringUtil.replace(template, "PlaceHolder1", number);
      xml = StringUtil.replace(xml, "PlaceHolder2", "Picture" + number);
      xml = StringUtil.replace(xml, "PlaceHolder3", NumberParser.formatInt(NameUtil.toEmuSize((double)width)));
      xml = StringUtil.replace(xml, "PlaceHolder4", NumberParser.formatInt(NameUtil.toEmuSize((double)height)));
      String slidePath = androidx.activity.m_2.e("ppt/slides/slide", number, ".xml");
      ListUtil.addTo(new ContentTypeEntry(android.support.v4.media.a_2.g("/", slidePath), "application/vnd.openxmlformats-officedocument.presentationml.slide+xml", (String)null, false), super.contentTypes);
      byte[] slideBytes = CharsetCodec.utf8().encode(xml);
      EmbeddedBinary.writeEntry(super.output, slidePath, slideBytes, slideBytes.length);
      String imageName = "image" + number + ".emf";
      EmbeddedBinary.writeEntry(super.output, android.support.v4.media.a_2.g("ppt/media/", imageName), image.toByteArray(), (int)image.size());
      ArrayList rels = new ArrayList();
      ListUtil.addTo(new PackageRelationship("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "../slideLayouts/slideLayout1.xml", (String)null), rels);
      ListUtil.addTo(new PackageRelationship("rId2", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", android.support.v4.media.a_2.g("../media/", imageName), (String)null), rels);
      XmlWriter relsWriter = OfficeMathUtil.createNamedRegion("ppt/slides/_rels/slide" + number + ".xml.rels", super.output, true);
      DocUtils.writeRelationships(relsWriter, rels);
      relsWriter.close();
      StringBuilder relId = DrawingUtils.newBuilder("rId");
      // Taking the next relationshipId keeps slide relationships consecutive, which the slide list
      // in writeParts depends on.
      relId.append(this.relationshipId++);
      ListUtil.addTo(new PackageRelationship(relId.toString(), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", androidx.activity.m_2.e("slides/slide", number, ".xml"), (String)null), super.presentationRels);
   }

   @Override
   public final void writeContentTypes() {
      // Registers default content types by extension, then loads the template. The archive is kept
      // in super.archive because writeParts later reads presentation.xml from it.
      ListUtil.addTo(new ContentTypeEntry((String)null, "image/jpeg", "jpeg", true), super.contentTypes);
      ListUtil.addTo(new ContentTypeEntry((String)null, "image/png", "png", true), super.contentTypes);
      ListUtil.addTo(new ContentTypeEntry((String)null, "image/emf", "emf", true), super.contentTypes);
      ListUtil.addTo(new ContentTypeEntry((String)null, "application/vnd.openxmlformats-package.relationships+xml", "rels", true), super.contentTypes);
      ListUtil.addTo(new ContentTypeEntry((String)null, "application/xml", "xml", true), super.contentTypes);
      StreamInput template = ResourceLoader.openResource("Aspose.Cells.pt");
      super.archive = new ZipArchive(template);
      // Slide1 of the template becomes the text template for picture slides.
      byte[] slideBytes = ChartUtils.readZipEntryBytes(super.archive, "/ppt/slides/slide1.xml", false);
      this.slideTemplate = CharsetCodec.utf8().decode(slideBytes);
      ArchiveCopier.copyEntries(super.archive, super.output, "ppt/slideLayouts/slideLayout", "ppt/slideLayouts/slideLayout", true);

      // Each of layouts 1 to 11 gets a content type and a rels file that points at slideMaster1.
      for(int layout = 1; layout <= 11; ++layout) {
         ListUtil.addTo(new ContentTypeEntry(AngleRounding.numberedName("/ppt/slideLayouts/slideLayout", layout, ".xml"), "application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml", (String)null, false), super.contentTypes);
         StringBuilder relsPath = new StringBuilder();
         relsPath.append("ppt/slideLayouts/_rels/slideLayout");
         relsPath.append(layout);
         relsPath.append(".xml.rels");
         this.addRelation(relsPath.toString(), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "../slideMasters/slideMaster1.xml");
      }

      ArchiveCopier.copyEntries(super.archive, super.output, "ppt/slideMasters", "ppt/slideMasters", true);
      ListUtil.addTo(new ContentTypeEntry("/ppt/slideMasters/slideMaster1.xml", "application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml", (String)null, false), super.contentTypes);
      ArchiveCopier.copyEntries(super.archive, super.output, "ppt/slideMasters/_reles/slideMaster1.xml.rels", "ppt/slideMasters/_reles/slideMaster1.xml.rels", false);
      // The fixed relationship ids here (rId1 for the master, rId3 to rId6 below) sit below the
      // starting relationshipId of 7, so slide ids cannot collide with them.
      ListUtil.addTo(new PackageRelationship("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster", "slideMasters/slideMaster1.xml", (String)null), super.presentationRels);
      ArchiveCopier.copyEntries(super.archive, super.output, "ppt/theme/theme1.xml", "ppt/theme/theme1.xml", false);
      ListUtil.addTo(new ContentTypeEntry("/ppt/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", (String)null, false), super.contentTypes);
      ListUtil.addTo(new PackageRelationship("rId5", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", "theme/theme1.xml", (String)null), super.presentationRels);
      ArchiveCopier.copyEntries(super.archive, super.output, "ppt/presProps.xml", "ppt/presProps.xml", false);
      ListUtil.addTo(new ContentTypeEntry("/ppt/presProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.presProps+xml", (String)null, false), super.contentTypes);
      ListUtil.addTo(new PackageRelationship("rId3", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps", "presProps.xml", (String)null), super.presentationRels);
      ArchiveCopier.copyEntries(super.archive, super.output, "ppt/viewProps.xml", "ppt/viewProps.xml", false);
      ListUtil.addTo(new ContentTypeEntry("/ppt/viewProps.xml", "application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml", (String)null, false), super.contentTypes);
      ListUtil.addTo(new PackageRelationship("rId4", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps", "viewProps.xml", (String)null), super.presentationRels);
      ArchiveCopier.copyEntries(super.archive, super.output, "ppt/tableStyles.xml", "ppt/tableStyles.xml", false);
      ListUtil.addTo(new ContentTypeEntry("/ppt/tableStyles.xml", "application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml", (String)null, false), super.contentTypes);
      ListUtil.addTo(new PackageRelationship("rId6", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles", "tableStyles.xml", (String)null), super.presentationRels);
   }

   @Override
   public final void writeParts() {
      // Walks every sheet and page. Picture slides are written inside the loop, while table slides
      // are written after it so they can use the final maximum page size. The method ends by
      // writing presentation.xml.
      ListUtil.addTo(new ContentTypeEntry("/ppt/presentation.xml", "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml", (String)null, false), super.contentTypes);
      Iterator sheetIterator = super.workbook.sheets.iterator();

      while(sheetIterator.hasNext()) {
         Worksheet2 sheet = (Worksheet2)sheetIterator.next();
         ExportOptions exportOptions = new ExportOptions();
         // Each sheet gets a fresh renderer with image type 6 and RGB colour.
         exportOptions.setImageType(6);
         exportOptions.colorFormat = CellType.RGB;
         PageRenderer pageRenderer = new PageRenderer(sheet, exportOptions);
         int pageCount = pageRenderer.pageCount;
         float[] pageSize = new float[2];

         for(int page = 0; page < pageCount; ++page) {
            // Only page 0 is measured, and pageSize keeps that value for the sheet's later pages.
            // maxWidth and maxHeight keep the largest first page across all sheets: first pages of
            // 612x792 and 842x595 give 842x792.
            if (page == 0) {
               pageSize = pageRenderer.getPageSize(page);
               if ((double)pageSize[0] > super.maxWidth) {
                  super.maxWidth = (double)pageSize[0];
               }

               if ((double)pageSize[1] > super.maxHeight) {
                  super.maxHeight = (double)pageSize[1];
               }
            }

            ByteStream stream;
            if (this.options.enabled) {
               stream = new ByteStream();

               // On failure the stream is closed, any close error is attached as suppressed, and
               // the original error is rethrown. On success the stream is closed after the slide
               // is written.
               try {
                  // The page index is checked before the renderer draws into the stream.
                  pageRenderer.checkPageIndex(page);
                  pageRenderer.renderer.renderPage(page, pageRenderer.options, stream);
                  this.writeImageSlide(stream, (int)pageSize[0], (int)pageSize[1]);
               } catch (Throwable error) {
                  try {
                     stream.close();
                  } catch (Throwable closeError) {
                     error.addSuppressed(closeError);
                  }

                  throw error;
               }

               stream.close();
            } else {
               stream = new ByteStream();

               try {
                  TableLayout layout = new TableLayout();
                  pageRenderer.fillPageInfo(page, stream, layout);
                  // The layout is queued for slide writing before build fills it from the sheet.
                  // The same object is later read for its rows, columns and images.
                  ListUtil.addTo(layout, this.slides);
                  layout.build(sheet);
                  // Image relationship ids start at rId2 because rId1 in every table slide's rels
                  // file is the slide layout.
                  int relIndex = 2;

                  for(Iterator imageIterator = layout.images.iterator(); imageIterator.hasNext(); ++relIndex) {
                     ViewSetup image = (ViewSetup)imageIterator.next();
                     this.writeImagePart(image, relIndex);
                  }
               } catch (Throwable error) {
                  try {
                     stream.close();
                  } catch (Throwable closeError) {
                     error.addSuppressed(closeError);
                  }

                  throw error;
               }

               stream.close();
            }
         }
      }

      // Table slides are written only on the non-picture path, after every sheet has been
      // measured.
      if (!this.options.enabled) {
         Iterator slideIterator = this.slides.iterator();

         while(slideIterator.hasNext()) {
            TableLayout layout = (TableLayout)slideIterator.next();
            String number = NumberParser.formatInt(this.slideCounter++);
            String slidePath = androidx.activity.m_2.e("ppt/slides/slide", number, ".xml");
            XmlWriter writer = OfficeMathUtil.createNamedRegion(slidePath, super.output, true);
            // Opens the slide root and an empty group shape with a zero transform, which holds the
            // table frame.
            writer.startDocument(true);
            writer.startElement((String)null, "p:sld");
            writer.attribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.attribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.attribute("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
            writer.startElement((String)null, "p:cSld");
            writer.startElement((String)null, "p:spTree");
            writer.startElement((String)null, "p:nvGrpSpPr");
            writer.startElement((String)null, "p:cNvPr");
            MiscHelpers.writePairsAndFlush(writer, "id", "1", "name", "");
            writer.startElement((String)null, "p:cNvGrpSpPr");
            writer.endElement();
            writer.startElement((String)null, "p:nvPr");
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "p:grpSpPr");
            writer.startElement((String)null, "a:xfrm");
            writer.startElement((String)null, "a:off");
            MiscHelpers.writePairsAndFlush(writer, "x", "0", "y", "0");
            writer.startElement((String)null, "a:ext");
            MiscHelpers.writePairsAndFlush(writer, "cx", "0", "cy", "0");
            writer.startElement((String)null, "a:chOff");
            MiscHelpers.writePairsAndFlush(writer, "x", "0", "y", "0");
            writer.startElement((String)null, "a:chExt");
            writer.attribute("cx", "0");
            writer.attribute("cy", "0");
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "p:graphicFrame");
            writer.startElement((String)null, "p:nvGraphicFramePr");
            writer.startElement((String)null, "p:cNvPr");
            // The frame name reuses the slide number; for example, slide 3 holds "Table 3". Its
            // id is 2, after the group shape's id 1.
            MiscHelpers.writePairsAndFlush(writer, "id", "2", "name", com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), "Table ", number));
            writer.startElement((String)null, "p:cNvGraphicFramePr");
            writer.startElement((String)null, "a:graphicFrameLocks");
            writer.attribute("noGrp", "1");
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "p:nvPr");
            writer.startElement((String)null, "p:extLst");
            writer.startElement((String)null, "p:ext");
            writer.attribute("uri", "{D42A27DB-BD31-4B8C-83A1-F6EECF244321}");
            writer.startElement((String)null, "p14:modId");
            writer.attribute("xmlns:p14", "http://schemas.microsoft.com/office/powerpoint/2010/main");
            writer.attribute("val", "4178595136");
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "p:xfrm");
            writer.startElement((String)null, "a:off");
            // The frame offset comes from the layout and is converted to EMU.
            writer.attribute("x", NumberParser.formatInt(NameUtil.toEmu(layout.offsetX)));
            writer.attribute("y", NumberParser.formatInt(NameUtil.toEmu(layout.offsetY)));
            writer.endElement();
            writer.startElement((String)null, "a:ext");
            // The frame extent uses the largest page size, not this slide's size. It falls back to
            // 720 by 1280 when no page was measured.
            double measured = super.maxWidth;
            double extent = measured;
            if (measured == 0.0) {
               extent = 720.0;
            }

            writer.attribute("cx", NumberParser.formatInt(NameUtil.toEmuSize(extent)));
            measured = super.maxHeight;
            extent = measured;
            if (measured == 0.0) {
               extent = 1280.0;
            }

            writer.attribute("cy", NumberParser.formatInt(NameUtil.toEmuSize(extent)));
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "a:graphic");
            writer.startElement((String)null, "a:graphicData");
            writer.attribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/table");
            // This pass edits layout.rows in place before any row is written. A carried copy keeps
            // one less row span, so when the loop reaches the next row it carries the copy again
            // if needed. A cell spanning 3 rows therefore appears in rows 0, 1 and 2.
            ArrayList rows = layout.rows;
            int rowCount = rows.size();

            // Cells spanning several rows are carried down into the next row at the matching column offset.
            for(int row = 0; row < rowCount - 1; ++row) {
               ItemList current = (ItemList)rows.get(row);
               ItemList next = (ItemList)rows.get(row + 1);
               // The cell count is fixed before the loop, so cells inserted into this row from the
               // row above are still included, but the scan never grows mid-loop.
               int cellCount = current.items.size();

               for(int column = 0; column < cellCount; ++column) {
                  TableCell cell = (TableCell)current.items.get(column);
                  if (cell.rowSpan > 1) {
                     TableCell carried = new TableCell(cell);
                     carried.rowSpan = cell.rowSpan - 1;
                     ArrayList currentCells = current.items;
                     ArrayList nextCells = next.items;
                     int offset = 0;

                     // Summing the column spans of the earlier cells gives the grid column where
                     // this cell starts.
                     for(int before = 0; before < column; ++before) {
                        offset += ((TableCell)currentCells.get(before)).colSpan;
                     }

                     int nextCount = nextCells.size();
                     int insertAt = 0;
                     int nextOffset = 0;

                     // Scans the next row, adding up column spans until they pass the start
                     // offset, and inserts at that cell. If the scan reaches the last cell first,
                     // the insert index becomes the smaller of the column index and the row
                     // length. Example: offset 1 and a next row with spans [1,1] (nextCount 2)
                     // fails the first test (1 > 1 is false), reaches index 1 = nextCount-1, and
                     // inserts at min(1, 2) = 1.
                     while(true) {
                        if (insertAt >= nextCount - 1) {
                           insertAt = Math.min(column, nextCount);
                           break;
                        }

                        nextOffset += ((TableCell)nextCells.get(insertAt)).colSpan;
                        if (nextOffset > offset) {
                           break;
                        }

                        ++insertAt;
                     }

                     next.items.add(insertAt, carried);
                  }
               }
            }

            writer.startElement((String)null, "a:tbl");
            writer.startElement((String)null, "a:tblPr");
            writer.endElement();
            writer.startElement((String)null, "a:tblGrid");
            ArrayList columns = layout.columns;
            int columnCount = columns.size();

            // Column widths are written unchanged. Each column gets a colId of 2000 plus its
            // index, so the ids are distinct within the table.
            for(int column = 0; column < columnCount; ++column) {
               GridColumn gridColumn = (GridColumn)columns.get(column);
               writer.startElement((String)null, "a:gridCol");
               writer.attribute("w", NumberParser.formatInt(gridColumn.width));
               writer.startElement((String)null, "a:extLst");
               writer.startElement((String)null, "a:ext");
               writer.attribute("uri", "{9D8B030D-6E8A-4147-A177-3AD203B41FA5}");
               writer.startElement((String)null, "a16:colId");
               writer.attribute("xmlns:a16", "http://schemas.microsoft.com/office/drawing/2014/main");
               writer.attribute("val", NumberParser.formatInt(column + 2000));
               writer.endElement();
               writer.endElement();
               writer.endElement();
               writer.endElement();
            }

            writer.endElement();
            rows = layout.rows;
            rowCount = rows.size();

            for(int row = 0; row < rowCount; ++row) {
               writer.startElement((String)null, "a:tr");
               ItemList tableRow = (ItemList)rows.get(row);
               // Row height comes from the row weight converted to EMU. Each row gets a rowId of
               // 10000 plus its index.
               writer.attribute("h", NumberParser.formatInt(NameUtil.toEmu(tableRow.weight)));
               ArrayList cells = tableRow.items;
               int cellCount = cells.size();

               for(int column = 0; column < cellCount; ++column) {
                  TableCell cell = (TableCell)cells.get(column);
                  writer.startElement((String)null, "a:tc");
                  writer.startElement((String)null, "a:txBody");
                  writer.startElement((String)null, "a:bodyPr");
                  writer.endElement();
                  writer.startElement((String)null, "a:lstStyle");
                  writer.endElement();
                  writer.startElement((String)null, "a:p");
                  writer.startElement((String)null, "a:pPr");
                  // Alignment code 1 maps to centred, code 8 to right, and anything else to left.
                  // A numeric cell may still override this below.
                  int alignment = cell.format.getAlignment();
                  String align;
                  if (alignment != 1) {
                     if (alignment != 8) {
                        align = "l";
                     } else {
                        align = "r";
                     }
                  } else {
                     align = "ctr";
                  }

                  Cell7 source = cell.cell;
                  // A layout cell with no source cell uses only its format alignment.
                  if (source != null) {
                     // A formula cell is calculated first, so its value is current
                     // before it is read.
                     if (source.hasFormula()) {
                        source.refresh();
                     }

                     // General alignment (code 5) puts numbers on the right.
                     if (source.isNumeric() && cell.format.getAlignment() == 5) {
                        align = "r";
                     }
                  }

                  writer.attribute("algn", align);
                  writer.endElement();
                  writer.startElement((String)null, "a:r");
                  writer.startElement((String)null, "a:rPr");
                  writer.attribute("lang", "en-US");
                  writer.attribute("dirty", "0");
                  writer.attribute("smtClean", "0");
                  // The run and the end-of-paragraph properties receive the same size, style,
                  // colour and fonts, so the paragraph end matches the cell text.
                  writeRunProps(writer, cell);
                  writeTextFill(writer, cell);
                  writeFonts(writer, cell);
                  writer.endElement();
                  writer.startElement((String)null, "a:t");
                  writer.text(cell.text);
                  writer.endElement();
                  writer.endElement();
                  writer.startElement((String)null, "a:endParaRPr");
                  writer.attribute("lang", "en-US");
                  writer.attribute("dirty", "0");
                  writeRunProps(writer, cell);
                  writeTextFill(writer, cell);
                  writeFonts(writer, cell);
                  writer.endElement();
                  writer.endElement();
                  writer.endElement();
                  writer.startElement((String)null, "a:tcPr");
                  // A fill with argb 0 leaves the cell without a fill element.
                  if (cell.fill.argb != 0) {
                     writer.startElement((String)null, "a:solidFill");
                     writer.startElement((String)null, "a:srgbClr");
                     writer.attribute("val", NumberParser.hexColor(cell.fill));
                     writer.endElement();
                     writer.endElement();
                  }

                  // Six sides (codes 1 to 32) are written either way. Without borders every side
                  // is an invisible line; with borders each side follows its own style.
                  if (!cell.format.hasBorders()) {
                     writeBorderNone(writer, 1);
                     writeBorderNone(writer, 2);
                     writeBorderNone(writer, 4);
                     writeBorderNone(writer, 8);
                     writeBorderNone(writer, 16);
                     writeBorderNone(writer, 32);
                  } else {
                     writeBorder(writer, cell, 1);
                     writeBorder(writer, cell, 2);
                     writeBorder(writer, cell, 4);
                     writeBorder(writer, cell, 8);
                     writeBorder(writer, cell, 16);
                     writeBorder(writer, cell, 32);
                  }

                  writer.endElement();
                  writer.endElement();
               }

               writer.startElement((String)null, "a:extLst");
               writer.startElement((String)null, "a:ext");
               writer.attribute("uri", "{0D108BD9-81ED-4DB2-BD59-A6C34878D82A}");
               writer.startElement((String)null, "a16:rowId");
               writer.attribute("xmlns:a16", "http://schemas.microsoft.com/office/drawing/2014/main");
               writer.attribute("val", NumberParser.formatInt(row + 10000));
               writer.endElement();
               writer.endElement();
               writer.endElement();
               writer.endElement();
            }

            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "p:extLst");
            writer.endElement();
            writer.endElement();
            writer.startElement((String)null, "p:clrMapOvr");
            writer.startElement((String)null, "a:masterClrMapping");
            writer.endElement();
            writer.endElement();
            writer.endElement();
            writer.flush();
            writer.close();
            // The slide's content type is registered only after its XML has been written and
            // closed.
            ListUtil.addTo(new ContentTypeEntry(android.support.v4.media.a_2.g("/", slidePath), "application/vnd.openxmlformats-officedocument.presentationml.slide+xml", (String)null, false), super.contentTypes);
            ArrayList rels = new ArrayList();
            ListUtil.addTo(new PackageRelationship("rId1", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout", "../slideLayouts/slideLayout1.xml", (String)null), rels);
            Iterator imageIterator = layout.images.iterator();

            // Each image relationship reuses the label and file name that writeImagePart assigned,
            // so the ids follow the order of layout.images.
            while(imageIterator.hasNext()) {
               ViewSetup image = (ViewSetup)imageIterator.next();
               ListUtil.addTo(new PackageRelationship(image.label, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", DrawingUtils.newBuilder("../media/").append(image.title).toString(), (String)null), rels);
            }

            XmlWriter relsWriter = OfficeMathUtil.createNamedRegion(androidx.activity.m_2.e("ppt/slides/_rels/slide", number, ".xml.rels"), super.output, true);
            DocUtils.writeRelationships(relsWriter, rels);
            relsWriter.close();
            // Like the picture path, each table slide takes the next relationshipId for its entry
            // in presentationRels.
            ListUtil.addTo(new PackageRelationship(DrawingUtils.newBuilder("rId").append(this.relationshipId++).toString(), "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide", androidx.activity.m_2.e("slides/slide", number, ".xml"), (String)null), super.presentationRels);
         }
      }

      XmlWriter presentation = OfficeMathUtil.createNamedRegion("ppt/presentation.xml", super.output, true);
      presentation.startDocument();
      presentation.startElement((String)null, "p:presentation");
      presentation.attribute("xmlns:a", "http://schemas.openxmlformats.org/drawingml/2006/main");
      presentation.attribute("xmlns:r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
      presentation.attribute("xmlns:p", "http://schemas.openxmlformats.org/presentationml/2006/main");
      presentation.attribute("saveSubsetFonts", "1");
      presentation.startElement((String)null, "p:sldMasterIdLst");
      presentation.startElement((String)null, "p:sldMasterId");
      presentation.attribute("id", "2147483648");
      presentation.attribute("r:id", "rId1");
      presentation.endElement();
      presentation.endElement();
      presentation.startElement((String)null, "p:sldIdLst");

      // Rebuilds the slide list from the range of relationship ids used. Each slide id is its rId
      // number plus 249, so three slides give rId7, rId8 and rId9 with ids 256, 257 and 258.
      for(int slideId = 7; slideId < this.relationshipId; ++slideId) {
         presentation.startElement((String)null, "p:sldId");
         presentation.attribute("id", Integer.toString(slideId + 249));
         StringBuilder relId = new StringBuilder();
         relId.append("rId");
         relId.append(slideId);
         presentation.attribute("r:id", relId.toString());
         presentation.endElement();
      }

      presentation.endElement();
      presentation.startElement((String)null, "p:sldSz");
      // The slide size uses the same largest page size and the same 720 by 1280 fallback as the
      // table frames.
      double measured = super.maxWidth;
      double extent = measured;
      if (measured == 0.0) {
         extent = 720.0;
      }

      presentation.attribute("cx", NumberParser.formatInt(NameUtil.toEmuSize(extent)));
      measured = super.maxHeight;
      extent = measured;
      if (measured == 0.0) {
         extent = 1280.0;
      }

      presentation.attribute("cy", NumberParser.formatInt(NameUtil.toEmuSize(extent)));
      presentation.endElement();
      presentation.startElement((String)null, "p:notesSz");
      MiscHelpers.writePairsAndFlush(presentation, "cx", "6858000", "cy", "9144000");
      // The body of the template's presentation.xml is appended unchanged after notesSz, inside
      // the root element.
      byte[] templateBytes = ChartUtils.readZipEntryBytes(super.archive, "/ppt/presentation.xml", false);
      presentation.writeRaw(CharsetCodec.utf8().decode(templateBytes));
      presentation.endElement();
      presentation.flush();
      presentation.close();
   }

   @Override
   public final void writeRootRels() {
      // Points the package root at ppt/presentation.xml, which writeParts creates.
      this.addRelation("_rels/.rels", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument", "ppt/presentation.xml");
   }

   /**
    * Image and slide numbering starts at 1 and slide relationships at rId7. Settings must be an
    * EqualsCharRule, or the cast throws ClassCastException.
    */
   public SlideExporter(Workbook2 workbook, CopyableOptions settings) {
      super(workbook);
      this.imageCounter = 1;
      this.slideCounter = 1;
      this.relationshipId = 7;
      this.slides = new ArrayList();
      this.options = (EqualsCharRule)settings;
   }

   @Override
   public final void writePresentationRels() {
      // Writes every relationship gathered in presentationRels, both the fixed parts from
      // writeContentTypes and the slides from writeParts.
      XmlWriter relsWriter = OfficeMathUtil.createNamedRegion("ppt/_rels/presentation.xml.rels", super.output, true);
      DocUtils.writeRelationships(relsWriter, super.presentationRels);
      relsWriter.close();
   }
}
