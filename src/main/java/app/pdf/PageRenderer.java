/*
 * Renders a page node as an EMF document written to a stream. renderPage sizes the output frame
 * from the page's size in points and seeds the record list with default state records. The
 * inherited render then draws onto an EmfCanvas, and the whole document is serialised.
 */
package app.pdf;

import app.shape.FontFallback;

import java.io.OutputStream;

import records.BackgroundModeRecord;
import records.PolyFillModeRecord;
import records.RasterOpRecord;
import records.StretchModeRecord;
import records.TextAlignRecord;

public final class PageRenderer extends CanvasRenderer {
    public PageRenderer(FontFallback fontFallback) {
        super(fontFallback);
    }

    public final void renderPage(PointNode pointNode, OutputStream outputStream, float scaleX, float scaleY) {
        // Reference device of 1024x768 pixels over 271x203 mm, giving the pixels-per-millimetre
        // ratio for each axis.
        geometry.SizeInt deviceSize = new geometry.SizeInt(1024, 768);
        geometry.SizeInt deviceMillimeters = new geometry.SizeInt(271, 203);
        // Page size in points converted to millimetres, then to device pixels
        int width = (int) Math.ceil((int) Math.round(pointNode.point.width * 25.4 / 72.0 * deviceSize.width / deviceMillimeters.width) * scaleX);
        // For a 612x792 pt page at scale 1: width 215.9 mm times 1024/271 rounds to 816, and
        // height 279.4 mm times 768/203 rounds to 1057. Rounding happens before scaling, and the
        // scaled value is then rounded up.
        int height = (int) Math.ceil((int) Math.round(pointNode.point.height * 25.4 / 72.0 * deviceSize.height / deviceMillimeters.height) * scaleY);
        geometry.RectInt rectInt = new geometry.RectInt(0, 0, width, height);
        app.emf.EmfDocument document = new app.emf.EmfDocument(rectInt, deviceSize, deviceMillimeters, new app.emf.EmfSettings());
        // The state records are added before render is called, so they come before every drawing
        // record in the output.
        TextAlignRecord textAlign = new TextAlignRecord();
        textAlign.mode = 24;
        document.records.add(textAlign);
        BackgroundModeRecord backgroundMode = new BackgroundModeRecord();
        backgroundMode.mode = 1;
        document.records.add(backgroundMode);
        RasterOpRecord rasterOp = new RasterOpRecord();
        rasterOp.mode = 13;
        document.records.add(rasterOp);
        document.records.add(new PolyFillModeRecord(1));
        StretchModeRecord stretchMode = new StretchModeRecord();
        stretchMode.mode = 3;
        document.records.add(stretchMode);
        render(pointNode, new app.emf.EmfCanvas(document, document.context), scaleX, scaleY);
        document.writeTo(outputStream);
    }
}
