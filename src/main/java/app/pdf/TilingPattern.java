/*
 * A PDF tiling pattern whose single tile is one cell. The cell is built either from a font state,
 * which also supplies the scale, or from an image with its own matrix. write draws the cell into
 * the pattern's content stream, inline or through a registered CellXObject, then writes the stream
 * and its resources. writeDictionary adds the tiling entries, a bounding box and steps equal to
 * the cell size, the resources and the pattern matrix.
 */
package app.pdf;

import app.chart.geom.Canvas;
import app.chart.geom.FloatPoint;
import app.chart.geom.ImageSpec;
import app.chart2.PieChartRenderer;
import app.emf.StreamWriter;
import app.layout.Cell;
import app.graphics.FontCallback;
import app.paint.Transform;
import app.cache.CacheStore;
import app.util.StringUtil2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;

public final class TilingPattern extends PdfElement {

   public final Cell cell;
   public final Transform patternMatrix;

   public TilingPattern(ContextHolder document, FontStateCopy state) {
      super(document);
      this.cell = new AutoSizer(state);
      this.scale = state.scale;
      this.patternMatrix = null;
   }

   public TilingPattern(ContextHolder document, ImageSpec imageInfo) {
      super(document);
      this.cell = new RasterImageSource((Canvas)imageInfo.image, document.getPage().hasBinaryHeader());
      this.patternMatrix = imageInfo.matrix;
   }

   @Override
   public final void write(PdfWriter stream) {
      int mode = DrawOps.current().mode;
      // Drawing mode 1 holds while the tile is drawn, and the previous mode is restored at the end
      // of write.
      DrawOps.current().mode = 1;
      FormulaResult e = super.result;
      Cell cell = this.cell;
      FloatPoint offset = FloatPoint.zero();
      float width = cell.getWidth();
      float height = cell.getHeight();
      e.ops.begin(e.canvas);
      // Read as a PDF matrix, these values stretch the unit square to the cell's width and height
      // and flip the vertical axis.
      Transform transform = new Transform(width, 0.0F, 0.0F, -height, offset.x, offset.y + height);
      e.ops.applyTransform(transform, e.canvas);
      // Simple cells that are not indexed are drawn straight into the content. Any other cell
      // becomes a CellXObject stored under its generated resource name and drawn with a Do
      // operator.
      if(cell.isSimple() && cell.getType() != ColorSpaceType.INDEXED) {
         CellXObject.drawInline(e.canvas, cell);
      } else {
         ResourceRegistry registry = e.registry;
         CacheStore xObjects = registry.storeFor(4);
         PdfObject xObject = new CellXObject(registry.document, cell);
         xObjects.put(xObject.getName(), xObject);
         e.objects.register(xObject, 4);

         e.canvas.appendOp(TextBuilder.start("/").append(xObject.getName()).append(" Do").toString());
      }

      e.ops.end(e.canvas);
      // The content must be complete before super.write writes the stream object; the resources
      // are written after it.
      super.write(stream);
      super.resources.write(stream);
      DrawOps.current().mode = mode;
   }

   @Override
   public final void writeDictionary(PdfWriter writer) {
      super.writeDictionary(writer);
      writer.writeEntry(1, "/PaintType");
      writer.writeEntry(2, "/TilingType");
      float width = this.cell.getWidth();
      float height = this.cell.getHeight();
      StringBuilder bbox = new StringBuilder(64);
      bbox.append('[');
      StreamWriter.appendNumber(0.0F, bbox);
      bbox.append(' ');
      StreamWriter.appendNumber(0.0F, bbox);
      bbox.append(' ');
      // A 20 by 10 cell gives a box from 0,0 to 20,10 with XStep 20 and YStep 10, so the tiles
      // repeat edge to edge.
      StreamWriter.appendNumber(width + 0.0F, bbox);
      bbox.append(' ');
      StreamWriter.appendNumber(height + 0.0F, bbox);
      bbox.append(']');
      writer.writeEntry("/BBox", StringUtil2.build(bbox));
      writer.writeEntry(this.cell.getWidth(), "/XStep");
      writer.writeEntry(this.cell.getHeight(), "/YStep");
      writer.writeText("/Resources");
      writer.beginDictionary();
      super.dictionary.writeTo(writer);
      writer.endDictionary();
      Object matrix;
      if(this.patternMatrix == null) {
         // Without a pattern matrix, the tile is scaled uniformly by one pixel converted to
         // points, times scale.
         float u = (float)PieChartRenderer.pxToPt(1.0D) * super.scale;
         Transform scaled = new Transform(u, 0.0F, 0.0F, u, 0.0F, 0.0F);
         if(super.inverse != null) {
            try {
               FontCallback current = super.inverse.matrix;
               FontCallback inverted = new FontCallback();

               // The inverted matrix replaces super.inverse.matrix, so super.inverse holds the
               // inverse after this call. If inversion throws, the exception is ignored and the
               // old matrix is used in the concatenation.
               current.matrix.invert(inverted.matrix);
               super.inverse.matrix = inverted;
            } catch (Exception ignored) {
            }

            scaled.concat(super.inverse, 0);
         }

         matrix = scaled;
      } else {
         // patternMatrix is copied first, so concatenating shapeMatrix leaves the stored matrix
         // unchanged.
         Transform copy = this.patternMatrix.copy();
         copy.concat(super.shapeMatrix, 1);
         matrix = copy;
      }

      StringBuilder matrixText = StringBuilders.create(64, "/Matrix");
      StreamWriter.appendMatrix(((Transform)matrix).toValues(), matrixText);
      writer.writeText(StringUtil2.build(matrixText));
   }

   @Override
   public final int getType() {
      return 1;
   }
}
