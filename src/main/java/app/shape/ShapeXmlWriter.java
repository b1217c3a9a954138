/*
 * Turns one callout cell or one worksheet's settings into output, and the mode chosen by the
 * constructor picks the job. Mode 0 builds a path from the cell's bounds, adjustment values and
 * handle point, fills and strokes it on a drawing context, and may add leader lines. Mode 1 writes
 * ODF view settings for every sheet and then the active sheet, starting from writeTo. Mode 2
 * writes the x14 sparkline extension and, through writeSlicerExtension, a slicer list. The untyped
 * fields target, context and data hold different objects in each mode, and each method casts them
 * for its own mode, so a method must run only in the mode it was written for. Several shape
 * builders also write computed handle coordinates back into the cell's shared handlePoint.
 */
package app.shape;

import app.anim.AnimUtil;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.EdgeMath;
import app.chart.math.MathStringHelpers;
import app.chart.math.MiscHelpers;
import app.core.Disposable;
import app.export2.Codes;
import app.paint.Path2;
import app.pdf.DrawingUtils;
import app.pdf.StrokeStyle;
import zg.TreeNode;
import app.chart2.Units;
import java.util.HashMap;

/**
 * Draws callout shapes onto a drawing target (mode 0), writes the ODF view settings of a workbook
 * (mode 1) and writes the x14 sparkline and slicer extensions of a worksheet (mode 2).
 */
public final class ShapeXmlWriter {

    /**
     * Chosen once by whichever constructor ran and never reassigned. writeShape tests it against
     * 0, and writeTo tests it against 1. Any other value falls into their default branches:
     * writeShape then writes view settings, and writeTo then writes sparklines.
     */
    public final int mode;

    /**
     * In mode 0 this is the BaseDrawingContext that receives every fill and stroke. In mode 1 it
     * is the OdfSheetWriter, and in mode 2 it is the export context's target. Only the mode 0
     * drawing code reads it among the methods here.
     */
    public Disposable target;

    /**
     * In mode 0 this is the ReportCell, whose groupIndex selects the shape and whose sheet,
     * handlePoint and paint helpers drive drawing. In mode 1 it is the writer's document, which
     * writeViewSettings casts to Workbook2. In mode 2 it is the Worksheet2 whose sparkline groups
     * writeTo exports.
     */
    public Disposable context;

    /**
     * In mode 0 this holds the Rect2 bounds of the shape. In mode 1 it stays null until writeTo
     * stores the XmlWriter here, which every writeViewSettings and writeConfigItem call then casts
     * back. In mode 2 it holds the ExportContext that supplies the formula renderer and the slicer
     * map.
     */
    public Object data;

    /**
     * Drawing mode: the cell chooses and parameterises the shape, and the bounds are the rect
     * every builder normalises first.
     */
    public ShapeXmlWriter(Rect2 bounds, BaseDrawingContext target, ReportCell cell) {
        this.mode = 0;
        this.target = target;
        this.context = cell;
        this.data = bounds;
    }

    /**
     * Returns a rect around the same centre whose half extents are scaled by sqrt(2), so that an
     * ellipse inscribed in it passes through the corners of the source rect.
     */
    public static Rect2 rotatedBounds(Rect2 rect) {
        // Worked example: a 100 by 50 rect at the origin has half extents 50 and 25. These grow to
        // 70.71 and 35.36 around the centre (50, 25), which gives the rect (-20.71, -10.36,
        // 141.42, 70.71).
        float w = rect.width / 2f;
        float h = rect.height / 2f;
        float rotatedW = (float) Math.sqrt(2) * w;
        // The ratio rotatedW / w equals sqrt(2), so the height is scaled by the same factor as the
        // width. With a zero width, both rotatedW and w are zero, the division yields NaN, and the
        // returned y and height are NaN.
        float rotatedH = h * rotatedW / w;
        // Used only as a scratch holder for the centre coordinates. The returned rect is built
        // from these values, not from the point itself.
        FloatPoint center = FloatPoint.zero();
        center.x = rect.x + rect.width / 2f;
        center.y = rect.y + rect.height / 2f;
        return new Rect2(center.x - rotatedW, center.y - rotatedH, 2 * rotatedW, 2 * rotatedH);
    }

    /**
     * Emits an {@code <x14:tag>} colour element: theme with optional tint, or an opaque RGB value.
     */
    public static void writeColorElement(XmlWriter writer, String tag, TreeNode node) {
        // A null node writes nothing at all. A group whose colour slot is empty therefore simply
        // has no element for that colour.
        if (node == null) {
            return;
        }
        // The colour description comes from the node's value. For the plain RGB branch, the node
        // itself also supplies the ARGB through getArgb.
        EffectColor ec = node.value;
        String qname = "x14:" + tag;
        writer.startElement(null, qname);
        // Type 4 is written as a theme index, with a tint attribute only when the alpha fraction
        // is non-zero. No rgb attribute appears in this branch.
        if (ec.getType() == 4) {
            writer.attribute("theme", NumberParser.formatTheme(ec.getValue()));
            if (ec.getAlphaFraction() != 0) {
                writer.attribute("tint", formatDoubleConstant(ec.getAlphaFraction()));
            }
        }
        else if (ec.getType() != 2) {
            // The RGB text is appended after the literal "FF", so the attribute always carries
            // eight hex-style characters with the alpha pair first.
            writer.attribute("rgb", DrawingUtils.newBuilder("FF").append(NumberParser.formatRgb(node.getArgb())).toString());
        }
        else {
            // Type 2 builds its colour from the stored integer value, not from the node's ARGB.
            // Like the theme branch, it adds a tint when the alpha fraction is non-zero.
            writer.attribute("rgb", DrawingUtils.newBuilder("FF").append(NumberParser.formatRgb(Color2.fromInt(ec.getValue()))).toString());
            if (ec.getAlphaFraction() != 0) {
                writer.attribute("tint", formatDoubleConstant(ec.getAlphaFraction()));
            }
        }
        // The element is closed right away, so colour elements carry attributes only and never
        // child content.
        writer.endElement();
    }

    /**
     * Serializes per-sheet view settings: split / freeze panes, cursor position, zoom and grid flags,
     * followed by the settings of the active sheet.
     */
    private void writeViewSettings() {
        // Precondition: data must already hold the XmlWriter, which writeTo stores before it
        // reaches here through writeShape. The nesting produced is map-indexed "Views", then one
        // map-entry, then ViewId, then the map-named "Tables" with one entry per sheet, followed
        // by the active-sheet items inside the same outer map-entry.
        XmlWriter writer = (XmlWriter) this.data;
        writer.startElement(null, "config:config-item-map-indexed");
        ((XmlWriter) this.data).attribute("config", "name", "Views");
        ((XmlWriter) this.data).startElement(null, "config:config-item-map-entry");
        // ViewId is the first item of the single view entry, written before the per-sheet table
        // map opens.
        this.writeConfigItem("ViewId", "string", "View1");
        ((XmlWriter) this.data).startElement(null, "config:config-item-map-named");
        ((XmlWriter) this.data).attribute("config", "name", "Tables");
        Workbook2 workbook = (Workbook2) this.context;
        // Sheets are visited in collection order. Each one gets its own map-entry named by the
        // sheet name, holding cursor, split, position, zoom and grid items.
        for (Worksheet2 sheet : workbook.sheets) {
            ((XmlWriter) this.data).startElement(null, "config:config-item-map-entry");
            ((XmlWriter) this.data).attribute("config", "name", sheet.name);
            // The cursor items are written only when the active cell differs from "A1". For an A1
            // cursor, neither CursorPositionX nor CursorPositionY appears.
            String cursor = sheet.getActiveCell();
            if (!"A1".equals(cursor)) {
                // One-element arrays act as out parameters that parseCellName fills with the row
                // and column parsed from the cell name.
                int[] row = { 0 };
                int[] col = { 0 };
                CellNames.parseCellName(cursor, row, col);
                // X comes from the column and Y from the row, each turned to text by
                // NumberParser.toText.
                this.writeConfigItem("CursorPositionX", "int", NumberParser.toText(col[0]));
                this.writeConfigItem("CursorPositionY", "int", NumberParser.toText(row[0]));
            }
            // Each of the pane and no-pane branches assigns this value, and it is written once as
            // PositionBottom after both.
            int positionBottom;
            // A null pane means no split, so the else branch writes only the four Position items
            // with fixed zeros. A non-null pane writes split modes, split positions, an optional
            // ActiveSplitRange and positions derived from the pane.
            SheetPane pane = sheet.getView().pathBuilder;
            if (pane != null) {
                // The same isSelected flag picks mode 2 or 1 here and, further down, chooses
                // between the pane's raw x/y and the converted endX/endY values.
                int splitMode = sheet.isSelected() ? 2 : 1;
                String splitRange;
                // Three layouts follow. If endX is non-zero and endY is zero, only the vertical
                // split is set. If both are non-zero, both splits are set. If endX is zero, only
                // the horizontal split is set, and this holds even when endY is also zero.
                if (pane.endX != 0) {
                    if (pane.endY == 0) {
                        this.writeConfigItem("HorizontalSplitMode", "short", "0");
                        String[] modeNames = Codes.names;
                        this.writeConfigItem("VerticalSplitMode", "short", Integer.toString(splitMode));
                        this.writeConfigItem("HorizontalSplitPosition", "int", "0");
                        // When not selected, the position is endX*4/60 plus 0.5, truncated to int,
                        // which rounds endX/15 to the nearest integer for non-negative values.
                        // Example: endX = 1200 gives 80.0 + 0.5, which truncates to 80, and endX =
                        // 37 gives 2.47 + 0.5, which truncates to 2.
                        this.writeConfigItem("VerticalSplitPosition", "int", NumberParser.toText(sheet.isSelected() ? pane.x : (int) (pane.endX * 4 / 60.0F + 0.5)));
                        // In this vertical-only layout, pane.mode 2 writes ActiveSplitRange "2"
                        // and mode 3 writes "0". Every other mode leaves ActiveSplitRange out.
                        if (pane.mode == 2) {
                            splitRange = "2";
                            this.writeConfigItem("ActiveSplitRange", "short", splitRange);
                        }
                        else if (pane.mode == 3) {
                            this.writeConfigItem("ActiveSplitRange", "short", "0");
                        }
                    }
                    else {
                        String[] modeNames = Codes.names;
                        this.writeConfigItem("HorizontalSplitMode", "short", Integer.toString(splitMode));
                        this.writeConfigItem("VerticalSplitMode", "short", Integer.toString(splitMode));
                        int splitPos;
                        // A selected sheet uses the pane's y and x unchanged. Otherwise both
                        // positions go through the same endY/endX times 4/60, plus 0.5, truncation
                        // as the vertical-only case.
                        if (sheet.isSelected()) {
                            this.writeConfigItem("HorizontalSplitPosition", "int", NumberParser.toText(pane.y));
                            splitPos = pane.x;
                        }
                        else {
                            this.writeConfigItem("HorizontalSplitPosition", "int", NumberParser.toText((int) (pane.endY * 4 / 60.0F + 0.5)));
                            splitPos = (int) (pane.endX * 4 / 60.0F + 0.5);
                        }
                        this.writeConfigItem("VerticalSplitPosition", "int", NumberParser.toText(splitPos));
                        // With both splits, the four pane modes map as 0 to "3", 1 to "1", 2 to
                        // "2" and 3 to "0". Any other mode writes no ActiveSplitRange.
                        if (pane.mode == 0) {
                            splitRange = "3";
                            this.writeConfigItem("ActiveSplitRange", "short", splitRange);
                        }
                        else if (pane.mode == 1) {
                            splitRange = "1";
                            this.writeConfigItem("ActiveSplitRange", "short", splitRange);
                        }
                        else if (pane.mode == 2) {
                            splitRange = "2";
                            this.writeConfigItem("ActiveSplitRange", "short", splitRange);
                        }
                        else if (pane.mode == 3) {
                            this.writeConfigItem("ActiveSplitRange", "short", "0");
                        }
                    }
                }
                else {
                    String[] modeNames = Codes.names;
                    // Horizontal-only layout: the vertical mode and position are fixed at "0", and
                    // the horizontal position uses pane.y or the converted endY.
                    this.writeConfigItem("HorizontalSplitMode", "short", Integer.toString(splitMode));
                    this.writeConfigItem("VerticalSplitMode", "short", "0");
                    this.writeConfigItem("HorizontalSplitPosition", "int", NumberParser.toText(sheet.isSelected() ? (int) pane.y : (int) (pane.endY * 4 / 60.0F + 0.5)));
                    this.writeConfigItem("VerticalSplitPosition", "int", "0");
                    // Here only pane.mode 1, which becomes "3", and mode 3, which becomes "2",
                    // produce an ActiveSplitRange item.
                    if (pane.mode == 1) {
                        splitRange = "3";
                        this.writeConfigItem("ActiveSplitRange", "short", splitRange);
                    }
                    else if (pane.mode == 3) {
                        splitRange = "2";
                        this.writeConfigItem("ActiveSplitRange", "short", splitRange);
                    }
                }
                // PositionLeft is the sheet's first visible column and PositionTop its last row in
                // both the selected and unselected cases.
                this.writeConfigItem("PositionLeft", "int", NumberParser.toText(sheet.getFirstVisibleColumn()));
                this.writeConfigItem("PositionTop", "int", NumberParser.toText(sheet.getLastRow()));
                // A selected sheet adds the pane's endY to the first visible column for
                // PositionRight and its endX to the last row for PositionBottom. Otherwise the
                // pane's y and x are written directly.
                if (sheet.isSelected()) {
                    this.writeConfigItem("PositionRight", "int", NumberParser.toText(sheet.getFirstVisibleColumn() + pane.endY));
                    positionBottom = sheet.getLastRow() + pane.endX;
                }
                else {
                    this.writeConfigItem("PositionRight", "int", NumberParser.toText(pane.y));
                    positionBottom = pane.x;
                }
            }
            else {
                // Without a pane, PositionTop and PositionRight are fixed at "0", and
                // PositionBottom falls back to the sheet's last row.
                this.writeConfigItem("PositionLeft", "int", NumberParser.toText(sheet.getFirstVisibleColumn()));
                this.writeConfigItem("PositionTop", "int", "0");
                this.writeConfigItem("PositionRight", "int", "0");
                positionBottom = sheet.getLastRow();
            }
            this.writeConfigItem("PositionBottom", "int", NumberParser.toText(positionBottom));
            // ZoomType is always "0", and the same zoom level fills both the normal and the
            // page-view zoom items.
            this.writeConfigItem("ZoomType", "short", "0");
            this.writeConfigItem("ZoomValue", "int", NumberParser.toText(sheet.getZoomLevel()));
            this.writeConfigItem("PageViewZoomValue", "int", NumberParser.toText(sheet.getZoomLevel()));
            this.writeConfigItem("ShowGrid", "boolean", sheet.isGridlinesHidden() ? "true" : "false");
            ((XmlWriter) this.data).endElement();
        }
        ((XmlWriter) this.data).endElement();
        // The active sheet is found by index in the workbook's sheet collection. The items below
        // are written after the Tables map closes, so they belong to the View1 entry rather than
        // to any sheet.
        Workbook3 wb = workbook.sheets;
        Worksheet2 activeSheet = wb.getSheet(wb.getActiveSheetIndex());
        this.writeConfigItem("ActiveTable", "string", activeSheet.name);
        // Page break preview is "true" only when the active sheet's view mode equals 1. The same
        // test later adds ShowPageBreaks and the zoom items.
        this.writeConfigItem("ShowPageBreakPreview", "boolean", activeSheet.getView().viewMode == 1 ? "true" : "false");
        this.writeConfigItem("ShowZeroValues", "boolean", activeSheet.isHeadingsVisible() ? "true" : "false");
        // Only bit 0x4 of the view flags decides HasColumnRowHeaders. The 0xFFFF mask keeps the
        // low 16 bits, which already contain that bit.
        this.writeConfigItem("HasColumnRowHeaders", "boolean", (activeSheet.getView().flags & 0xFFFF & 0x4) != 0 ? "true" : "false");
        this.writeConfigItem("ShowGrid", "boolean", activeSheet.isGridlinesHidden() ? "true" : "false");
        // When the column style reports hasAlpha, a fixed constant is written. Otherwise the low
        // 24 bits of its ARGB are written, dropping the alpha byte. Example: ARGB 0xFF808080
        // becomes 0x808080, written as 8421504.
        this.writeConfigItem("GridColor", "long", activeSheet.getColumnStyle().hasAlpha ? "12632256" : NumberParser.toText(activeSheet.getColumnStyle().argb & 0xFFFFFF));
        // Both values come from the workbook's window settings: showTabs becomes a boolean, and
        // tabRatio is written unchanged as HorizontalScrollbarWidth.
        this.writeConfigItem("HasSheetTabs", "boolean", ((Workbook2) this.context).settings.getWindow().showTabs ? "true" : "false");
        this.writeConfigItem("HorizontalScrollbarWidth", "int", NumberParser.toText(((Workbook2) this.context).settings.getWindow().tabRatio));
        // In page-break view, ShowPageBreaks is added and the zoom level is repeated at view
        // level, after the per-sheet copies written inside the table entries.
        if (activeSheet.getView().viewMode == 1) {
            this.writeConfigItem("ShowPageBreaks", "boolean", "true");
            this.writeConfigItem("ZoomValue", "int", NumberParser.toText(activeSheet.getZoomLevel()));
            this.writeConfigItem("PageViewZoomValue", "int", NumberParser.toText(activeSheet.getZoomLevel()));
        }
        // IsOutlineSymbolsSet is written, as "false", only when bit 0x80 of the view flags is
        // clear. A set bit leaves the item out entirely.
        if ((activeSheet.getView().flags & 0xFFFF & 0x80) == 0) {
            this.writeConfigItem("IsOutlineSymbolsSet", "boolean", "false");
        }
        ((XmlWriter) this.data).endElement();
        ((XmlWriter) this.data).endElement();
    }

    /**
     * In mode 0 builds the outline of the cell's shape, fills and strokes it on the drawing target and
     * draws the extra lines of the line callouts; in any other mode writes the view settings.
     */
    public final void writeShape() {
        // Mode 0 draws. Every other mode writes view settings, which in practice happens when
        // writeTo calls this method in mode 1 after opening the config-item-set.
        switch (this.mode) {
            case 0: {
                Path2 shape;
                // Group indexes 1 through 9 each build a path to fill and stroke. Indexes 10
                // through 13, and any other value, leave the shape null here, and only 10 through
                // 13 are drawn later by the leader-line helpers.
                switch (((ReportCell) this.context).groupIndex) {
                    case 1: {
                        // Cases 1 and 2 both enlarge the normalised bounds by sqrt(2) around their
                        // centre before building. Example: a 100 by 50 rect becomes 141.42 by
                        // 70.71.
                        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
                        bounds = rotatedBounds(bounds);
                        shape = new Path2();
                        float radius;
                        // When the sheet's first visible column equals CellFormat4's value for
                        // this group, the corner radius comes from AnimUtil.computeStep for
                        // adjustment 0, scaled to the shorter side. Otherwise it is 20% of the
                        // shorter side. Example: 141.42 by 70.71 gives 14.14.
                        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
                            float minSize = Math.min(bounds.width, bounds.height);
                            radius = AnimUtil.computeStep((ReportCell) this.context, 0, minSize);
                        }
                        else {
                            radius = Math.min(bounds.width, bounds.height) * 0.2F;
                        }
                        // A radius of zero or less falls back to the plain enlarged rect, so a
                        // zero adjustment gives square corners instead of zero-size arcs.
                        if (radius <= 0) {
                            shape.addRect(bounds);
                        }
                        else {
                            // addArc receives the arc's box size, so twice the radius is passed.
                            // Each call sweeps 90 degrees, starting at 180, 270, 0 and 90 degrees
                            // in turn, so the four corners join in order.
                            float diameter = radius * 2.0F;
                            FloatPoint origin = bounds.center();
                            shape.addArc(origin.x, origin.y, diameter, diameter, 180.0F, 90.0F);
                            // The right-hand and bottom arc boxes are pulled in by one diameter
                            // from the right and bottom edges, so the arcs sit flush inside the
                            // bounds.
                            float rightPos = bounds.x + bounds.width - diameter;
                            shape.addArc(rightPos, origin.y, diameter, diameter, 270.0F, 90.0F);
                            float bottomPos = bounds.y + bounds.height - diameter;
                            shape.addArc(rightPos, bottomPos, diameter, diameter, 0.0F, 90.0F);
                            shape.addArc(bounds.x, bottomPos, diameter, diameter, 90.0F, 90.0F);
                        }
                        // Closing joins the end of the last arc back to the start of the first,
                        // which completes the left edge.
                        shape.close();
                        break;
                    }
                    case 2: {
                        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
                        bounds = rotatedBounds(bounds);
                        shape = new Path2();
                        // The ellipse fills the whole enlarged rect. Case 9 falls back to the same
                        // ellipse on the same enlarged bounds when its tip lies inside them.
                        shape.addEllipse(bounds.x, bounds.y, bounds.width, bounds.height);
                        break;
                    }
                    case 3: {
                        // Box with an arrow pointing right.
                        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
                        // The bounds are not enlarged here, so the box and arrow are laid out
                        // directly from the normalised rect's corner and size.
                        float left = bounds.x;
                        float top = bounds.y;
                        float height = bounds.height;
                        float width = bounds.width;
                        float span;
                        float adj1;
                        float adj2;
                        float adj3;
                        float adj4;
                        // Adjusted case: span is the width divided by the result of n_2.f applied
                        // to column 3's width. adj1 to adj3 scale to the smaller of span and
                        // height, and adj4 scales to span. The same cell-versus-default test is
                        // repeated in every builder.
                        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
                            span = width / androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(3).getWidth());
                            float scale = Math.min(span, height);
                            adj1 = AnimUtil.computeStep((ReportCell) this.context, 0, scale);
                            adj2 = AnimUtil.computeStep((ReportCell) this.context, 1, scale);
                            adj3 = AnimUtil.computeStep((ReportCell) this.context, 2, scale);
                            adj4 = AnimUtil.computeStep((ReportCell) this.context, 3, span);
                        }
                        else {
                            // Default case: dividing by 0.64616 and multiplying back makes adj4
                            // equal the width, so the box fills the bounds and the arrow reaches
                            // past the right edge. Example: width 100 and height 40 give span
                            // 154.76, adj1, adj2 and adj3 all 10, and adj4 100.
                            span = width / 0.64616F;
                            adj3 = 0.25F * Math.min(span, height);
                            adj4 = span * 0.64616F;
                            adj1 = adj3;
                            adj2 = adj1;
                        }
                        // headStart is where the arrowhead's base sits, one adj3 short of the tip.
                        // headInset places the head's outer corners, and shaftInset centres a
                        // shaft of height adj1. Example: height 40 gives a half height of 20, a
                        // head inset of 10 and a shaft inset of 15.
                        float headStart = span - adj3;
                        float halfHeight = height / 2.0F;
                        float headInset = halfHeight - adj2;
                        float shaftInset = halfHeight - adj1 / 2.0F;
                        shape = new Path2();
                        float boxRight = adj4 + left;
                        float shaftTop = top + shaftInset;
                        float headX = headStart + left;
                        float bottom = top + height;
                        float shaftBottom = bottom - shaftInset;
                        // The eleven points run from the top-left corner along the top, down into
                        // the shaft, out to the head, to the tip at half height, and back along
                        // the bottom. Example with the origin at 0: the tip lands at (154.76, 20)
                        // and the shaft spans y 15 to 25.
                        shape.addPolygon(new FloatPoint[] { new FloatPoint(left, top), new FloatPoint(boxRight, top),
                                new FloatPoint(boxRight, shaftTop), new FloatPoint(headX, shaftTop),
                                new FloatPoint(headX, top + headInset), new FloatPoint(span + left, halfHeight + top),
                                new FloatPoint(headX, bottom - headInset), new FloatPoint(headX, shaftBottom),
                                new FloatPoint(boxRight, shaftBottom), new FloatPoint(boxRight, bottom), new FloatPoint(left, bottom) });
                        break;
                    }
                    case 4: {
                        // Box with an arrow pointing down.
                        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
                        float left = bounds.x;
                        float top = bounds.y;
                        float width = bounds.width;
                        float height = bounds.height;
                        float span;
                        float adj1;
                        float adj2;
                        float adj3;
                        float adj4;
                        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
                            // This is the same adjustment scheme as the right arrow with the axes
                            // swapped. span and adj4 follow the height, and the other adjustments
                            // scale to the smaller of width and span.
                            span = height / androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(3).getWidth());
                            float scale = Math.min(width, span);
                            adj1 = AnimUtil.computeStep((ReportCell) this.context, 0, scale);
                            adj2 = AnimUtil.computeStep((ReportCell) this.context, 1, scale);
                            adj3 = AnimUtil.computeStep((ReportCell) this.context, 2, scale);
                            adj4 = AnimUtil.computeStep((ReportCell) this.context, 3, span);
                        }
                        else {
                            // Default case: adj4 equals the height, so the box fills the bounds
                            // and the tip lies below them. Example: width 60 and height 100 give
                            // span 151.47, adjustments of 15, and the tip at (30, 151.47).
                            span = height / 0.66019F;
                            adj1 = 0.25F * Math.min(width, span);
                            adj4 = span * 0.66019F;
                            adj3 = adj1;
                            adj2 = adj3;
                        }
                        // Mirrors the right arrow across the diagonal: headStart is measured down
                        // from the top, and the insets are measured from the left edge using half
                        // the width.
                        float headStart = span - adj3;
                        float halfWidth = width / 2.0F;
                        float headInset = halfWidth - adj2;
                        float shaftInset = halfWidth - adj1 / 2.0F;
                        FloatPoint[] pts = new FloatPoint[11];
                        shape = new Path2();
                        // Points run down the left side, into the shaft at the box bottom, out to
                        // the head, to the tip at the centre of the width, and back up the right
                        // side.
                        pts[0] = new FloatPoint(left, top);
                        float boxBottom = adj4 + top;
                        pts[1] = new FloatPoint(left, boxBottom);
                        float shaftLeft = left + shaftInset;
                        pts[2] = new FloatPoint(shaftLeft, boxBottom);
                        float headY = headStart + top;
                        pts[3] = new FloatPoint(shaftLeft, headY);
                        pts[4] = new FloatPoint(left + headInset, headY);
                        pts[5] = new FloatPoint(halfWidth + left, span + top);
                        float right = left + width;
                        pts[6] = new FloatPoint(right - headInset, headY);
                        float shaftRight = right - shaftInset;
                        pts[7] = new FloatPoint(shaftRight, headY);
                        pts[8] = new FloatPoint(shaftRight, boxBottom);
                        pts[9] = new FloatPoint(right, boxBottom);
                        pts[10] = new FloatPoint(right, top);
                        shape.addPolygon(pts);
                        break;
                    }
                    case 5: {
                        // Box with an arrow pointing left.
                        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
                        float left = bounds.x;
                        float top = bounds.y;
                        float height = bounds.height;
                        float width = bounds.width;
                        float span;
                        float adj1;
                        float adj2;
                        float adj3;
                        float adj4;
                        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
                            // The adjustments match the right arrow, but the geometry is anchored
                            // on the right edge instead of the left.
                            span = width / androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(3).getWidth());
                            float scale = Math.min(span, height);
                            adj1 = AnimUtil.computeStep((ReportCell) this.context, 0, scale);
                            adj2 = AnimUtil.computeStep((ReportCell) this.context, 1, scale);
                            adj3 = AnimUtil.computeStep((ReportCell) this.context, 2, scale);
                            adj4 = AnimUtil.computeStep((ReportCell) this.context, 3, span);
                        }
                        else {
                            // Default case: adj4 equals the width. With width 100 and height 40,
                            // span is 154.76 and adj3 is 10.
                            span = width / 0.64616F;
                            adj3 = 0.25F * Math.min(span, height);
                            adj4 = span * 0.64616F;
                            adj2 = adj3;
                            adj1 = adj2;
                        }
                        // The tip is placed left of the bounds by span minus width, and right =
                        // span + tipX puts the box's right side back on the bounds' right edge.
                        // Example: with left 0, tipX is -54.76, right is 100, boxLeft is 0 and
                        // headX is -44.76.
                        float tipX = left - (span - width);
                        float halfHeight = height / 2.0F;
                        float headInset = halfHeight - adj2;
                        float shaftInset = halfHeight - adj1 / 2.0F;
                        shape = new Path2();
                        float right = span + tipX;
                        float boxLeft = right - adj4;
                        float bottom = height + top;
                        float shaftBottom = bottom - shaftInset;
                        float headX = adj3 + tipX;
                        float shaftTop = top + shaftInset;
                        // The polygon starts at the box's top-left, goes clockwise around the box,
                        // then out along the lower shaft edge to the tip and back along the upper
                        // edge.
                        shape.addPolygon(new FloatPoint[] { new FloatPoint(boxLeft, top), new FloatPoint(right, top),
                                new FloatPoint(right, bottom), new FloatPoint(boxLeft, bottom), new FloatPoint(boxLeft, shaftBottom),
                                new FloatPoint(headX, shaftBottom), new FloatPoint(headX, bottom - headInset), new FloatPoint(tipX, halfHeight + top),
                                new FloatPoint(headX, headInset + top), new FloatPoint(headX, shaftTop), new FloatPoint(boxLeft, shaftTop) });
                        break;
                    }
                    case 6: {
                        // Box with an arrow pointing up.
                        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
                        float left = bounds.x;
                        float top = bounds.y;
                        float width = bounds.width;
                        float height = bounds.height;
                        float span;
                        float adj1;
                        float adj2;
                        float adj3;
                        float adj4;
                        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
                            // This is the same adjustment scheme as the down arrow, with span
                            // following the height.
                            span = height / androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(3).getWidth());
                            float scale = Math.min(width, span);
                            adj1 = AnimUtil.computeStep((ReportCell) this.context, 0, scale);
                            adj2 = AnimUtil.computeStep((ReportCell) this.context, 1, scale);
                            adj3 = AnimUtil.computeStep((ReportCell) this.context, 2, scale);
                            adj4 = AnimUtil.computeStep((ReportCell) this.context, 3, span);
                        }
                        else {
                            // Default case: adj4 equals the height, so the box keeps the bounds
                            // and the arrow reaches up past the top.
                            span = height / 0.66019F;
                            adj1 = Math.min(width, span) * 0.25F;
                            adj3 = adj1;
                            adj2 = adj3;
                            adj4 = 0.66019F * span;
                        }
                        // tipY moves the tip above the top by span minus height, and bottom = span
                        // + tipY puts the box's bottom back on the bounds' bottom edge.
                        float tipY = top - (span - height);
                        float halfWidth = width / 2.0F;
                        float headInset = halfWidth - adj2;
                        float shaftInset = halfWidth - adj1 / 2.0F;
                        FloatPoint[] pts = new FloatPoint[11];
                        shape = new Path2();
                        float bottom = span + tipY;
                        float boxTop = bottom - adj4;
                        // Points go from the box's top-left, up the shaft, out to the head, to the
                        // tip at the centre of the width, then down the right side and across the
                        // bottom.
                        pts[0] = new FloatPoint(left, boxTop);
                        float shaftLeft = left + shaftInset;
                        pts[1] = new FloatPoint(shaftLeft, boxTop);
                        float headY = adj3 + tipY;
                        pts[2] = new FloatPoint(shaftLeft, headY);
                        pts[3] = new FloatPoint(left + headInset, headY);
                        pts[4] = new FloatPoint(halfWidth + left, tipY);
                        float right = width + left;
                        pts[5] = new FloatPoint(right - headInset, headY);
                        float shaftRight = right - shaftInset;
                        pts[6] = new FloatPoint(shaftRight, headY);
                        pts[7] = new FloatPoint(shaftRight, boxTop);
                        pts[8] = new FloatPoint(right, boxTop);
                        pts[9] = new FloatPoint(right, bottom);
                        pts[10] = new FloatPoint(left, bottom);
                        shape.addPolygon(pts);
                        break;
                    }
                    case 7: {
                        // Rectangle with a wedge pointing at the handle point.
                        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
                        shape = new Path2();
                        FloatPoint[] pts = new FloatPoint[7];
                        FloatPoint center = FloatPoint.zero();
                        float left = bounds.x;
                        center.x = bounds.width / 2.0F + left;
                        float top = bounds.y;
                        center.y = bounds.height / 2.0F + top;
                        // The handle point object belongs to the cell. The adjusted branch below
                        // overwrites its x and y, so the cell's stored handle follows the
                        // adjustment values.
                        ReportCell cell = (ReportCell) this.context;
                        FloatPoint handle = cell.handlePoint;
                        float adjX;
                        float adjY;
                        float tipX;
                        float tipY;
                        // Adjusted case: adjX and adjY come from n_2.f applied to the widths of
                        // columns 0 and 1. The tip offsets come from MiscHelpers.absScaleAdd of
                        // each adjustment, the side length and half that side.
                        if (cell.getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
                            adjX = androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(0).getWidth());
                            adjY = androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(1).getWidth());
                            float width = bounds.width;
                            tipX = MiscHelpers.absScaleAdd(adjX, width, width / 2.0F);
                            float height = bounds.height;
                            tipY = MiscHelpers.absScaleAdd(adjY, height, height / 2.0F);
                            float centerX = center.x;
                            // The handle is placed at the centre plus the adjustment times the
                            // side length, and both coordinates are written back into the cell's
                            // handle.
                            float handleX = bounds.width * adjX + centerX;
                            handle.x = handleX;
                            float centerY = center.y;
                            float handleY = bounds.height * adjY + centerY;
                            handle.y = handleY;
                            // If the handle lies left of or above the bounds, the bounds' origin
                            // is moved onto it. The wedge layouts measure the tip from that origin
                            // and move the box back by the overflow, so the box stays where it was
                            // while the tip reaches the handle.
                            if (handleX < bounds.x) {
                                bounds.x = handleX;
                            }
                            if (handleY < bounds.y) {
                                bounds.y = handleY;
                            }
                        }
                        else {
                            // Default case with no handle: adjX is 0 and adjY is 1.6, and the tip
                            // offsets come from absScaleAdd with those values.
                            adjY = 1.6F;
                            float width = bounds.width;
                            tipX = MiscHelpers.absScaleAdd(0.0F, width, width / 2.0F);
                            float height = bounds.height;
                            tipY = MiscHelpers.absScaleAdd(1.6F, height, height / 2.0F);
                            // A non-zero handle replaces the defaults. The tip offset is half the
                            // side plus the handle's distance from the centre, so it is never less
                            // than half the side. Example: bounds (100, 100, 80, 40) and handle
                            // (20, 110) give tipX 160, tipY 30, adjX -1.5 and adjY -0.25.
                            if (!handle.isZero()) {
                                float halfWidth = bounds.width / 2.0F;
                                tipX = Math.abs(handle.x - center.x) + halfWidth;
                                tipY = bounds.height / 2.0F + Math.abs(handle.y - center.y);
                                float boxWidth = bounds.width;
                                // The adjustment is the distance beyond the half side expressed as
                                // a fraction of the side, and its sign says which side of the
                                // centre the handle lies on. In the example, (160 - 40) / 80 =
                                // 1.5, which is negated because 20 < 140.
                                adjX = (tipX - boxWidth / 2.0F) / boxWidth;
                                float handleX = handle.x;
                                if (handleX < center.x) {
                                    adjX = -adjX;
                                }
                                float boxHeight = bounds.height;
                                float ratioY = (tipY - boxHeight / 2.0F) / boxHeight;
                                float handleY = handle.y;
                                adjY = handleY < center.y ? -ratioY : ratioY;
                                // In the example, bounds.x becomes 20 but bounds.y stays 100,
                                // because 110 is not above 100.
                                if (handleX < bounds.x) {
                                    bounds.x = handleX;
                                }
                                if (handleY < bounds.y) {
                                    bounds.y = handleY;
                                }
                            }
                            else {
                                // With a zero handle, adjX is forced to 0. The quadrant test below
                                // therefore treats the tip as lying on the non-positive x side.
                                adjX = 0.0F;
                            }
                        }
                        float width = bounds.width;
                        // A tip within the box gives the plain rect and skips the wedge. In the
                        // handle case, this happens exactly when the handle lies inside the
                        // original bounds.
                        if (tipX <= width && tipY <= bounds.height) {
                            shape.addRect(bounds);
                            break;
                        }
                        // boxAngle comes from MathStringHelpers.atanScale of width over height. It
                        // and 90 minus it are the thresholds that decide which edge the wedge
                        // leaves from.
                        float boxAngle = (float) MathStringHelpers.atanScale(width / bounds.height, 180.0, Math.PI);
                        float tipAngle;
                        // The signs of the adjustments pick the quadrant. Both positive keep the
                        // base angle. Non-positive x with positive y gives 180 minus it. Negative
                        // x with non-positive y adds 180. The remaining case gives 360 minus it.
                        if (adjX > 0.0F && adjY > 0.0F) {
                            tipAngle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI);
                        }
                        else if (adjX <= 0.0F && adjY > 0.0F) {
                            tipAngle = 180.0F - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI);
                        }
                        else if (adjX < 0.0F && adjY <= 0.0F) {
                            tipAngle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI) + 180.0F;
                        }
                        else {
                            tipAngle = 360.0F - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI);
                        }
                        // Each layout below is seven points: the tip, the wedge base points, and
                        // the box corners in order. This first one leaves from the right edge
                        // between 58% and 83% of the height.
                        if (tipAngle >= 0.0F && tipAngle <= 90.0F - boxAngle) {
                            float x = bounds.x;
                            float y = bounds.y;
                            pts[0] = new FloatPoint(tipX + x, tipY + y);
                            float right = bounds.width + x;
                            float h = bounds.height;
                            pts[1] = new FloatPoint(right, 0.83F * h + y);
                            float bottom = y + h;
                            pts[2] = new FloatPoint(right, bottom);
                            pts[3] = new FloatPoint(x, bottom);
                            pts[4] = new FloatPoint(x, y);
                            pts[5] = new FloatPoint(right, y);
                            pts[6] = new FloatPoint(right, h * 0.58F + y);
                        }
                        else {
                            float lowAngle = 90.0F - boxAngle;
                            // The wedge leaves from the bottom edge between 58% and 83% of the
                            // width, nearer the right corner.
                            if (tipAngle >= lowAngle && tipAngle <= 90.0F) {
                                float x = bounds.x;
                                float y = bounds.y;
                                pts[0] = new FloatPoint(tipX + x, tipY + y);
                                float w = bounds.width;
                                float bottom = bounds.height + y;
                                pts[1] = new FloatPoint(0.58F * w + x, bottom);
                                pts[2] = new FloatPoint(x, bottom);
                                pts[3] = new FloatPoint(x, y);
                                float right = x + w;
                                pts[4] = new FloatPoint(right, y);
                                pts[5] = new FloatPoint(right, bottom);
                                pts[6] = new FloatPoint(w * 0.83F + x, bottom);
                            }
                            else if (tipAngle > 90.0F && tipAngle <= boxAngle + 90.0F) {
                                float w = bounds.width;
                                if (tipX > w) {
                                    // Continuing the example: overflow is 160 - 80 = 80, so
                                    // innerLeft is 20 + 80 = 100 and outerRight is 20 + 160 = 180.
                                    // This is the box's original span, with the tip at x = 20.
                                    float overflow = tipX - w;
                                    float x = bounds.x;
                                    float y = bounds.y;
                                    pts[0] = new FloatPoint(x, tipY + y);
                                    float bottom = bounds.height + y;
                                    pts[1] = new FloatPoint(androidx.appcompat.widget.a_2.a(w, 0.17F, overflow, x), bottom);
                                    float innerLeft = overflow + x;
                                    pts[2] = new FloatPoint(innerLeft, bottom);
                                    pts[3] = new FloatPoint(innerLeft, y);
                                    float outerRight = tipX + x;
                                    pts[4] = new FloatPoint(outerRight, y);
                                    pts[5] = new FloatPoint(outerRight, bottom);
                                    pts[6] = new FloatPoint(androidx.appcompat.widget.a_2.a(w, 0.42F, overflow, x), bottom);
                                }
                                else {
                                    // A tip within the width is mirrored: it is placed tipX from
                                    // the right edge instead of from the left.
                                    float x = bounds.x;
                                    float right = x + w;
                                    float y = bounds.y;
                                    pts[0] = new FloatPoint(right - tipX, tipY + y);
                                    float bottom = bounds.height + y;
                                    pts[1] = new FloatPoint(0.17F * w + x, bottom);
                                    pts[2] = new FloatPoint(x, bottom);
                                    pts[3] = new FloatPoint(x, y);
                                    pts[4] = new FloatPoint(right, y);
                                    pts[5] = new FloatPoint(right, bottom);
                                    pts[6] = new FloatPoint(w * 0.42F + x, bottom);
                                }
                            }
                            else if (tipAngle >= 90.0F + boxAngle && tipAngle <= 180.0F) {
                                float overflow = tipX - bounds.width;
                                float x = bounds.x;
                                float y = bounds.y;
                                pts[0] = new FloatPoint(x, tipY + y);
                                float innerLeft = overflow + x;
                                float h = bounds.height;
                                pts[1] = new FloatPoint(innerLeft, 0.58F * h + y);
                                pts[2] = new FloatPoint(innerLeft, y);
                                float outerRight = tipX + x;
                                pts[3] = new FloatPoint(outerRight, y);
                                float bottom = y + h;
                                pts[4] = new FloatPoint(outerRight, bottom);
                                pts[5] = new FloatPoint(innerLeft, bottom);
                                pts[6] = new FloatPoint(innerLeft, h * 0.83F + y);
                            }
                            else if (tipAngle > 180.0F && tipAngle <= lowAngle + 180.0F) {
                                float h = bounds.height;
                                if (tipY > h) {
                                    float overflowX = tipX - bounds.width;
                                    float overflowY = tipY - h;
                                    float x = bounds.x;
                                    float y = bounds.y;
                                    pts[0] = new FloatPoint(x, y);
                                    float innerLeft = overflowX + x;
                                    pts[1] = new FloatPoint(innerLeft, androidx.appcompat.widget.a_2.a(h, 0.17F, overflowY, y));
                                    float innerTop = overflowY + y;
                                    pts[2] = new FloatPoint(innerLeft, innerTop);
                                    float outerRight = tipX + x;
                                    pts[3] = new FloatPoint(outerRight, innerTop);
                                    float outerBottom = tipY + y;
                                    pts[4] = new FloatPoint(outerRight, outerBottom);
                                    pts[5] = new FloatPoint(innerLeft, outerBottom);
                                    pts[6] = new FloatPoint(innerLeft, androidx.appcompat.widget.a_2.a(h, 0.42F, overflowY, y));
                                }
                                else {
                                    // Here the tip's y is mirrored as height minus tipY. In the
                                    // example this gives 40 - 30 + 100 = 110, the handle's own y,
                                    // while x = 20 is the handle's x.
                                    float overflowX = tipX - bounds.width;
                                    float x = bounds.x;
                                    float y = bounds.y;
                                    pts[0] = new FloatPoint(x, h - tipY + y);
                                    float innerLeft = overflowX + x;
                                    pts[1] = new FloatPoint(innerLeft, 0.17F * h + y);
                                    pts[2] = new FloatPoint(innerLeft, y);
                                    float outerRight = tipX + x;
                                    pts[3] = new FloatPoint(outerRight, y);
                                    float bottom = y + h;
                                    pts[4] = new FloatPoint(outerRight, bottom);
                                    pts[5] = new FloatPoint(innerLeft, bottom);
                                    pts[6] = new FloatPoint(innerLeft, h * 0.42F + y);
                                }
                            }
                            else if (tipAngle >= lowAngle + 180.0F && tipAngle <= 270.0F) {
                                float w = bounds.width;
                                if (tipX > w) {
                                    float overflowX = tipX - w;
                                    float overflowY = tipY - bounds.height;
                                    float x = bounds.x;
                                    float y = bounds.y;
                                    pts[0] = new FloatPoint(x, y);
                                    float innerTop = overflowY + y;
                                    pts[1] = new FloatPoint(androidx.appcompat.widget.a_2.a(w, 0.42F, overflowX, x), innerTop);
                                    float outerRight = tipX + x;
                                    pts[2] = new FloatPoint(outerRight, innerTop);
                                    float outerBottom = tipY + y;
                                    pts[3] = new FloatPoint(outerRight, outerBottom);
                                    float innerLeft = overflowX + x;
                                    pts[4] = new FloatPoint(innerLeft, outerBottom);
                                    pts[5] = new FloatPoint(innerLeft, innerTop);
                                    pts[6] = new FloatPoint(androidx.appcompat.widget.a_2.a(w, 0.17F, overflowX, x), innerTop);
                                }
                                else {
                                    // For a tip within the width, the tip x is mirrored from the
                                    // right edge, and only the vertical shift applies.
                                    float overflowY = tipY - bounds.height;
                                    float x = bounds.x;
                                    float right = x + w;
                                    float y = bounds.y;
                                    pts[0] = new FloatPoint(right - tipX, y);
                                    float innerTop = overflowY + y;
                                    pts[1] = new FloatPoint(0.42F * w + x, innerTop);
                                    pts[2] = new FloatPoint(right, innerTop);
                                    float outerBottom = tipY + y;
                                    pts[3] = new FloatPoint(right, outerBottom);
                                    pts[4] = new FloatPoint(x, outerBottom);
                                    pts[5] = new FloatPoint(x, innerTop);
                                    pts[6] = new FloatPoint(w * 0.17F + x, innerTop);
                                }
                            }
                            else if (tipAngle > 270.0F && tipAngle <= boxAngle + 270.0F) {
                                float overflowY = tipY - bounds.height;
                                float x = bounds.x;
                                float y = bounds.y;
                                pts[0] = new FloatPoint(tipX + x, y);
                                float w = bounds.width;
                                float innerTop = overflowY + y;
                                pts[1] = new FloatPoint(w * 0.83F + x, innerTop);
                                float right = w + x;
                                pts[2] = new FloatPoint(right, innerTop);
                                float outerBottom = tipY + y;
                                pts[3] = new FloatPoint(right, outerBottom);
                                pts[4] = new FloatPoint(x, outerBottom);
                                pts[5] = new FloatPoint(x, innerTop);
                                pts[6] = new FloatPoint(w * 0.58F + x, innerTop);
                            }
                            else if (tipAngle >= boxAngle + 270.0F && tipAngle <= 360.0F) {
                                float h = bounds.height;
                                if (tipY > h) {
                                    float overflowY = tipY - h;
                                    float x = bounds.x;
                                    float y = bounds.y;
                                    pts[0] = new FloatPoint(tipX + x, y);
                                    float right = bounds.width + x;
                                    pts[1] = new FloatPoint(right, androidx.appcompat.widget.a_2.a(h, 0.42F, overflowY, y));
                                    float outerBottom = tipY + y;
                                    pts[2] = new FloatPoint(right, outerBottom);
                                    pts[3] = new FloatPoint(x, outerBottom);
                                    float innerTop = y + overflowY;
                                    pts[4] = new FloatPoint(x, innerTop);
                                    pts[5] = new FloatPoint(right, innerTop);
                                    pts[6] = new FloatPoint(right, androidx.appcompat.widget.a_2.a(h, 0.17F, overflowY, y));
                                }
                                else {
                                    float x = bounds.x;
                                    float y = bounds.y;
                                    float bottom = y + h;
                                    pts[0] = new FloatPoint(tipX + x, bottom - tipY);
                                    float right = bounds.width + x;
                                    pts[1] = new FloatPoint(right, 0.42F * h + y);
                                    pts[2] = new FloatPoint(right, bottom);
                                    pts[3] = new FloatPoint(x, bottom);
                                    pts[4] = new FloatPoint(x, y);
                                    pts[5] = new FloatPoint(right, y);
                                    pts[6] = new FloatPoint(right, h * 0.17F + y);
                                }
                            }
                        }
                        // The seven points become one closed polygon, so the wedge and box share a
                        // single outline for both fill and stroke.
                        shape.addPolygon(pts);
                        shape.close();
                        break;
                    }
                    case 8:
                        // Cases 8 and 9 build their paths in helper methods. They use the enlarged
                        // bounds, like cases 1 and 2.
                        shape = this.buildCalloutPath();
                        break;
                    case 9:
                        shape = this.buildPresetPath();
                        break;
                    default:
                        // Any other group index leaves the shape null, so the fill and stroke
                        // below are skipped and only the second switch may draw.
                        shape = null;
                        break;
                }
                ((BaseDrawingContext) this.target).saveState();
                CanvasDrawingContext canvas = (CanvasDrawingContext) (BaseDrawingContext) this.target;
                canvas.state.getClass();
                if (shape != null) {
                    // The fill is drawn first and the stroke second, so the outline lies on top of
                    // the fill. The paint and stroke objects come from the cell's drawing context.
                    Buffer2 buffer = ((ReportCell) this.context).context.box.createDefaultPaint(shape);
                    ((BaseDrawingContext) this.target).drawShape(null, buffer, shape);
                    StrokeStyle stroke = ((ReportCell) this.context).context.scrollPane.createCanvas(shape);
                    ((BaseDrawingContext) this.target).drawCurve(stroke, shape);
                }
                // Indexes 10 through 13 built no shape in the first switch, so these helpers draw
                // their own box and leader lines within the saved state.
                switch (((ReportCell) this.context).groupIndex) {
                    case 10:
                        this.drawBracketPair();
                        break;
                    case 11:
                        this.drawCornerMarks();
                        break;
                    case 12:
                        this.drawArrowMarks();
                        break;
                    case 13:
                        this.drawCurvedArrow();
                        break;
                    default:
                        break;
                }
                ((BaseDrawingContext) this.target).restoreState();
                return;
            }
            default:
                // Reached in mode 1 through writeTo, which has already stored the XmlWriter in
                // data.
                this.writeViewSettings();
                return;
        }
    }

    /**
     * Writes one {@code config:config-item} element with its name, type and text value.
     */
    public final void writeConfigItem(String name, String type, String value) {
        ((XmlWriter) this.data).startElement(null, "config:config-item");
        ((XmlWriter) this.data).attribute("config", "name", name);
        ((XmlWriter) this.data).attribute("config", "type", type);
        ((XmlWriter) this.data).text(value);
        ((XmlWriter) this.data).endElement();
    }

    /**
     * In mode 1 writes the {@code office:settings} block; otherwise writes the x14 sparkline
     * extension of the worksheet, if it has sparkline groups.
     */
    public final void writeTo(XmlWriter writer) {
        // Mode 1 wraps the view settings in office:settings. Every other mode exports sparklines,
        // which assumes context holds a Worksheet2 and data holds an ExportContext, as the mode 2
        // constructor sets up.
        switch (this.mode) {
            case 1:
                // The writer must be stored before writeShape runs, because writeViewSettings and
                // writeConfigItem read it only from data.
                this.data = writer;
                writer.startElement(null, "office:settings");
                ((XmlWriter) this.data).startElement(null, "config:config-item-set");
                ((XmlWriter) this.data).attribute("config", "name", "ooo:view-settings");
                // In mode 1, writeShape routes to writeViewSettings, which emits the Views map
                // inside the config-item-set opened just above.
                this.writeShape();
                ((XmlWriter) this.data).endElement();
                // The inner endElement closes config-item-set, and this one closes
                // office:settings.
                writer.endElement();
                return;
            default:
                // A sheet without sparkline groups writes nothing, not even the ext wrapper.
                if (((Worksheet2) this.context).getSparklineGroups().count() != 0) {
                    ExportContext exportContext = (ExportContext) this.data;
                    FormulaRenderer renderer = exportContext.exporter.formulaRenderer;
                    // A renderer that already exists is pointed at this sheet and reset before any
                    // sparkline formula is rendered. When none exists yet, one is created lazily
                    // inside the loop.
                    if (renderer != null) {
                        renderer.sheet = exportContext.sheet;
                        renderer.reset();
                    }
                    // The ext element carries a fixed uri and declares the x14 prefix. The xm
                    // prefix used by formulas and ranges is declared on sparklineGroups.
                    writer.startElement(null, "ext");
                    writer.attribute("uri", "{05C60535-1F16-4fd2-B633-F4F36F0B64E0}");
                    writer.attribute("xmlns:x14", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
                    writer.startElement(null, "x14:sparklineGroups");
                    writer.attribute("xmlns:xm", "http://schemas.microsoft.com/office/excel/2006/main");
                    // All attributes of a group are written before the first child element, the
                    // colour elements, is started.
                    for (LayoutBox group : (Iterable<LayoutBox>) ((Worksheet2) this.context).getSparklineGroups()) {
                        writer.startElement(null, "x14:sparklineGroup");
                        // A max axis type of 2 writes manualMax from scaleX, and a min axis type
                        // of 2 writes manualMin from scaleY.
                        if (group.getMaxAxisType() == 2) {
                            double manualMax = group.scaleX;
                            writer.attribute("manualMax", Codes.formatDouble(manualMax));
                        }
                        if (group.getMinAxisType() == 2) {
                            double manualMin = group.scaleY;
                            writer.attribute("manualMin", Codes.formatDouble(manualMin));
                        }
                        // lineWeight is written only for groups whose size is 0 and whose weight,
                        // converted by Units.convert with 2, differs from 0.75.
                        if (group.size == 0 && Units.convert(group.loadFactor, 2) != 0.75) {
                            double lineWeight = Units.convert(group.loadFactor, 2);
                            writer.attribute("lineWeight", Codes.formatDouble(lineWeight));
                        }
                        // The size field doubles as the chart type: 1 writes "column", 2 writes
                        // "stacked", any other non-zero value writes "line", and 0 writes no type
                        // attribute.
                        int type = group.size;
                        if (type != 0) {
                            writer.attribute("type", type != 1 ? type != 2 ? "line" : "stacked" : "column");
                        }
                        // The dateAxis flag marks that a date-axis formula exists. The formula
                        // itself is written later as an xm:f child.
                        if (group.getDateAxisFormula() != null) {
                            writer.attribute("dateAxis", "1");
                        }
                        // A value of 1 is left out. Otherwise 0 writes "gap", 2 writes "span", and
                        // anything else writes "zero".
                        if (group.getDisplayEmptyCellsAs() != 1) {
                            int emptyCells = group.getDisplayEmptyCellsAs();
                            writer.attribute("displayEmptyCellsAs", emptyCells != 0 ? emptyCells != 2 ? "zero" : "span" : "gap");
                        }
                        // The markers flag, bit 0x8, counts only for groups whose size is 0. The
                        // bits from 0x10 up to 0x400 each map to one boolean attribute regardless
                        // of type.
                        if (group.size == 0 && (group.flags & 8) != 0) {
                            writer.attribute("markers", "1");
                        }
                        if ((group.flags & 0x10) != 0) {
                            writer.attribute("high", "1");
                        }
                        if ((group.flags & 0x20) != 0) {
                            writer.attribute("low", "1");
                        }
                        if ((group.flags & 0x40) != 0) {
                            writer.attribute("first", "1");
                        }
                        if ((group.flags & 0x80) != 0) {
                            writer.attribute("last", "1");
                        }
                        if ((group.flags & 0x100) != 0) {
                            writer.attribute("negative", "1");
                        }
                        if ((group.flags & 0x200) != 0) {
                            writer.attribute("displayXAxis", "1");
                        }
                        if ((group.flags & 0x400) != 0) {
                            writer.attribute("displayHidden", "1");
                        }
                        // A min axis type of 0 writes nothing. Type 1 writes "group", type 2
                        // writes "custom", and any other value writes "individual".
                        int minAxis = group.getMinAxisType();
                        // maxAxisName starts at "individual", so max axis types other than 1 and 2
                        // keep that value when they are written.
                        String maxAxisName = "individual";
                        if (minAxis != 0) {
                            int minAxisType = group.getMinAxisType();
                            writer.attribute("minAxisType", minAxisType != 1 ? minAxisType != 2 ? "individual" : "custom" : "group");
                        }
                        if (group.getMaxAxisType() != 0) {
                            int maxAxisType = group.getMaxAxisType();
                            if (maxAxisType != 1) {
                                if (maxAxisType == 2) {
                                    maxAxisName = "custom";
                                }
                            }
                            else {
                                maxAxisName = "group";
                            }
                            writer.attribute("maxAxisType", maxAxisName);
                        }
                        // Bit 0x8000 is the only flag beyond the 0x400 range that the group
                        // writes.
                        if ((group.flags & 0x8000) != 0) {
                            writer.attribute("rightToLeft", "1");
                        }
                        // The eight colour elements are written in this order. writeColorElement
                        // skips any null edge, so only colours that are present appear.
                        writeColorElement(writer, "colorSeries", group.hintEdge);
                        writeColorElement(writer, "colorNegative", group.topEdge);
                        writeColorElement(writer, "colorAxis", group.cursorEdge);
                        writeColorElement(writer, "colorMarkers", group.outerEdge);
                        writeColorElement(writer, "colorFirst", group.bottomEdge);
                        writeColorElement(writer, "colorLast", group.innerEdge);
                        writeColorElement(writer, "colorHigh", group.leftEdge);
                        writeColorElement(writer, "colorLow", group.rightEdge);
                        // The date-axis formula, if present, comes after the colours and before
                        // the sparklines list.
                        String dateAxisFormula = group.getDateAxisFormula();
                        if (dateAxisFormula != null) {
                            writer.element("xm:f", dateAxisFormula);
                        }
                        writer.startElement(null, "x14:sparklines");
                        // Each entry of the group's listener is one sparkline. Each gets an
                        // optional formula and always an sqref.
                        for (CellRangeResolver sparkline : (Iterable<CellRangeResolver>) (Iterable) group.listener) {
                            writer.startElement(null, "x14:sparkline");
                            // A sparkline without data writes only its sqref.
                            if (sparkline.data != null) {
                                WorkbookExporter exporter = ((ExportContext) this.data).exporter;
                                // The first sparkline that needs rendering creates the renderer
                                // and sets its sheet and mode 4. This path does not call reset,
                                // unlike the earlier branch for an existing renderer.
                                if (exporter.formulaRenderer == null) {
                                    exporter.createFormulaRenderer();
                                    ExportContext current = (ExportContext) this.data;
                                    FormulaRenderer created = current.exporter.formulaRenderer;
                                    created.sheet = current.sheet;
                                    created.mode = 4;
                                }
                                ((ExportContext) this.data).exporter.formulaRenderer.source = sparkline;
                                StringBuilder builder = new StringBuilder();
                                ((ExportContext) this.data).exporter.formulaRenderer.appendFormula(sparkline.data, 0, -1, builder);
                                // A result of one character or less writes no xm:f element.
                                if (builder.length() > 1) {
                                    // Drops the leading character of the rendered formula.
                                    writer.element("xm:f", builder.substring(1, builder.length()));
                                }
                            }
                            // The sqref is the address of the sparkline's own row and column.
                            writer.element("xm:sqref", CellNames.toAddress(sparkline.row, sparkline.column));
                            // The following endElement calls close, in order, x14:sparkline,
                            // x14:sparklines, x14:sparklineGroup, and after the loop
                            // x14:sparklineGroups and ext.
                            writer.endElement();
                        }
                        writer.endElement();
                        writer.endElement();
                    }
                    writer.endElement();
                    writer.endElement();
                }
                return;
        }
    }

    /**
     * Writes the slicer list extension for version 1 (x14) or 2 (x15), if one was registered.
     */
    public final void writeSlicerExtension(XmlWriter writer, int version) {
        // Without a slicer map, nothing is written for either version.
        HashMap map = ((ExportContext) this.data).slicerExtensions;
        if (map == null) {
            return;
        }
        String prefix = "x14";
        String uri;
        String namespace;
        String listPrefix;
        // Version 1 selects the x14 uri, namespace and prefix, and version 2 selects the x15 ones.
        // Any other version looks up a null key, which HashMap permits, so such a call writes
        // nothing unless an entry is stored under null.
        if (version != 1) {
            if (version != 2) {
                uri = null;
                namespace = null;
                listPrefix = null;
            }
            else {
                uri = "{3A4CF648-6AED-40f4-86FF-DC5316D8AED3}";
                namespace = "http://schemas.microsoft.com/office/spreadsheetml/2010/11/main";
                listPrefix = "x15";
            }
        }
        else {
            uri = "{A8765BA9-456A-4dab-B4F3-ACF838C121DE}";
            namespace = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main";
            listPrefix = "x14";
        }
        // Only an extension registered under the selected uri is written. A missing entry returns
        // before the ext element is started.
        SlicerExtension extension = (SlicerExtension) map.get(uri);
        if (extension == null) {
            return;
        }
        writer.startElement(null, "ext");
        writer.attribute("uri", uri);
        // The list prefix is declared on the ext element itself.
        writer.attribute("xmlns", listPrefix, namespace);
        // The slicerList prefix is x14 for both versions. For version 2 the outer ext declares
        // x15, so x14 is declared again on slicerList.
        if (version != 2) {
            prefix = listPrefix;
        }
        writer.startElement(prefix, "slicerList");
        if (version == 2) {
            writer.attribute("xmlns", prefix, "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
        }
        writer.startElement(prefix, "slicer");
        // The slicer element holds only the relationship id, and the three closes then end slicer,
        // slicerList and ext.
        writer.attribute("r:id", extension.relationId);
        writer.endElement();
        writer.endElement();
        writer.endElement();
    }

    /**
     * Builds a rounded rectangle with a wedge pointing at the handle point.
     */
    public final Path2 buildCalloutPath() {
        // The callout uses the enlarged bounds, as the rounded rect does. Only three of the seven
        // point slots are filled in each layout.
        Rect2 bounds = rotatedBounds(MathUtil.normalizeBounds((Rect2) this.data));
        Path2 path = new Path2();
        FloatPoint[] pts = new FloatPoint[7];
        FloatPoint center = FloatPoint.zero();
        float left = bounds.x;
        center.x = bounds.width / 2.0F + left;
        float top = bounds.y;
        center.y = bounds.height / 2.0F + top;
        ReportCell cell = (ReportCell) this.context;
        FloatPoint handle = cell.handlePoint;
        float adjX;
        float adjY;
        float tipX;
        float tipY;
        // The handle and tip logic repeats case 7 of writeShape, including writing the adjusted
        // handle back into the cell and moving the bounds' origin onto a handle that lies left or
        // above.
        if (cell.getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
            adjX = androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(0).getWidth());
            adjY = androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(1).getWidth());
            float width = bounds.width;
            tipX = MiscHelpers.absScaleAdd(adjX, width, width / 2.0F);
            float height = bounds.height;
            tipY = MiscHelpers.absScaleAdd(adjY, height, height / 2.0F);
            float centerX = center.x;
            float handleX = bounds.width * adjX + centerX;
            handle.x = handleX;
            float centerY = center.y;
            float handleY = bounds.height * adjY + centerY;
            handle.y = handleY;
            if (handleX < bounds.x) {
                bounds.x = handleX;
            }
            if (handleY < bounds.y) {
                bounds.y = handleY;
            }
        }
        else {
            adjY = 1.6F;
            float width = bounds.width;
            tipX = MiscHelpers.absScaleAdd(0.0F, width, width / 2.0F);
            float height = bounds.height;
            tipY = MiscHelpers.absScaleAdd(1.6F, height, height / 2.0F);
            if (!handle.isZero()) {
                float halfWidth = bounds.width / 2.0F;
                tipX = Math.abs(handle.x - center.x) + halfWidth;
                float halfHeight = bounds.height / 2.0F;
                tipY = Math.abs(handle.y - center.y) + halfHeight;
                float boxWidth = bounds.width;
                adjX = (tipX - boxWidth / 2.0F) / boxWidth;
                float handleX = handle.x;
                if (handleX < center.x) {
                    adjX = -adjX;
                }
                float boxHeight = bounds.height;
                float ratioY = (tipY - boxHeight / 2.0F) / boxHeight;
                float handleY = handle.y;
                adjY = handleY < center.y ? -ratioY : ratioY;
                if (handleX < bounds.x) {
                    bounds.x = handleX;
                }
                if (handleY < bounds.y) {
                    bounds.y = handleY;
                }
            }
            else {
                adjX = 0.0F;
            }
        }
        float width = bounds.width;
        // A tip inside the enlarged bounds returns a plain, unrounded rect.
        if (tipX <= width && tipY <= bounds.height) {
            path.addRect(bounds);
            return path;
        }
        float boxAngle = (float) MathStringHelpers.atanScale(width / bounds.height, 180.0, Math.PI);
        float tipAngle;
        if (adjX > 0.0F && adjY > 0.0F) {
            tipAngle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI);
        }
        else if (adjX <= 0.0F && adjY > 0.0F) {
            tipAngle = 180.0F - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI);
        }
        else if (adjX < 0.0F && adjY <= 0.0F) {
            tipAngle = (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI) + 180.0F;
        }
        else {
            tipAngle = 360.0F - (float) MathStringHelpers.atanScale(tipY / tipX, 180.0, Math.PI);
        }
        // The corner size is 30% of the shorter side and is passed to addArc as the arc box size.
        // Example: 141.42 by 70.71 gives 21.21.
        float radius = Math.min(bounds.width, bounds.height) * 2.0F * 0.15F;
        float lastArcX;
        float bottomArcY;
        // Right-edge wedge: the top two arcs, then the two wedge segments down the right side,
        // then the bottom two arcs, so the outline runs around the box in one direction.
        if (tipAngle >= 0.0F && tipAngle <= 90.0F - boxAngle) {
            FloatPoint origin = bounds.center();
            float originX = origin.x;
            float originY = origin.y;
            float x = bounds.x;
            float right = bounds.width + x;
            float y = bounds.y;
            float h = bounds.height;
            pts[0] = new FloatPoint(right, 0.58F * h + y);
            pts[1] = new FloatPoint(tipX + x, tipY + y);
            pts[2] = new FloatPoint(right, h * 0.83F + y);
            path.addArc(originX, originY, radius, radius, 180.0F, 90.0F);
            float arcRight = bounds.x + bounds.width - radius;
            path.addArc(arcRight, originY, radius, radius, 270.0F, 90.0F);
            path.addSegment(pts[0], pts[1]);
            path.addSegment(pts[1], pts[2]);
            bottomArcY = bounds.y + bounds.height - radius;
            path.addArc(arcRight, bottomArcY, radius, radius, 0.0F, 90.0F);
            lastArcX = bounds.x;
            path.addArc(lastArcX, bottomArcY, radius, radius, 90.0F, 90.0F);
        }
        else {
            float lowAngle = 90.0F - boxAngle;
            FloatPoint from;
            FloatPoint to;
            // The negated range tests select the same angle bands, in the same order, as the
            // polygon layouts of case 7.
            if (!(tipAngle >= lowAngle) || !(tipAngle <= 90.0F)) {
                if (!(tipAngle > 90.0F) || !(tipAngle <= boxAngle + 90.0F)) {
                    // Left-edge wedge between 58% and 83% of the height: all four arcs come first
                    // on a box moved right by the overflow, then the two wedge segments reach out
                    // to the tip at the origin x.
                    if (tipAngle >= 90.0F + boxAngle && tipAngle <= 180.0F) {
                        FloatPoint origin = bounds.center();
                        float originX = origin.x;
                        float originY = origin.y;
                        float overflow = tipX - bounds.width;
                        float x = bounds.x;
                        float innerLeft = overflow + x;
                        float h = bounds.height;
                        float y = bounds.y;
                        pts[0] = new FloatPoint(innerLeft, 0.83F * h + y);
                        pts[1] = new FloatPoint(x, tipY + y);
                        pts[2] = new FloatPoint(innerLeft, h * 0.58F + y);
                        path.addArc(originX + overflow, originY, radius, radius, 180.0F, 90.0F);
                        float arcRight = EdgeMath.offsetEdge(bounds.x, bounds.width, radius, overflow);
                        path.addArc(arcRight, originY, radius, radius, 270.0F, 90.0F);
                        float arcBottom = bounds.y + bounds.height - radius;
                        path.addArc(arcRight, arcBottom, radius, radius, 0.0F, 90.0F);
                        path.addArc(bounds.x + overflow, arcBottom, radius, radius, 90.0F, 90.0F);
                        path.addSegment(pts[0], pts[1]);
                        from = pts[1];
                        to = pts[2];
                        path.addSegment(from, to);
                    }
                    else if (!(tipAngle > 180.0F) || !(tipAngle <= lowAngle + 180.0F)) {
                        float overflowY;
                        float arcTop;
                        // Top-edge wedge near the left. A tip wider than the box moves it right
                        // and down, builds the whole outline here and returns early.
                        if (tipAngle >= lowAngle + 180.0F && tipAngle <= 270.0F) {
                            if (tipX > bounds.width) {
                                FloatPoint origin = bounds.center();
                                float originX = origin.x;
                                float originY = origin.y;
                                float w = bounds.width;
                                float overflowX = tipX - w;
                                overflowY = tipY - bounds.height;
                                float x = bounds.x;
                                float y = bounds.y;
                                float innerTop = overflowY + y;
                                pts[0] = new FloatPoint(0.17F * w + overflowX + x, innerTop);
                                pts[1] = new FloatPoint(x, y);
                                float markX = androidx.appcompat.widget.a_2.a(w, 0.42F, overflowX, x);
                                pts[2] = new FloatPoint(markX, innerTop);
                                arcTop = originY + overflowY;
                                path.addArc(originX + overflowX, arcTop, radius, radius, 180.0F, 90.0F);
                                path.addSegment(pts[0], pts[1]);
                                path.addSegment(pts[1], pts[2]);
                                float arcRight = EdgeMath.offsetEdge(bounds.x, bounds.width, radius, overflowX);
                                path.addArc(arcRight, arcTop, radius, radius, 270.0F, 90.0F);
                                bottomArcY = EdgeMath.offsetEdge(bounds.y, bounds.height, radius, overflowY);
                                path.addArc(arcRight, bottomArcY, radius, radius, 0.0F, 90.0F);
                                float boxLeft = bounds.x;
                                lastArcX = boxLeft + overflowX;
                                path.addArc(lastArcX, bottomArcY, radius, radius, 90.0F, 90.0F);
                                path.close();
                                return path;
                            }
                            // For a tip within the width, only the vertical shift applies. The tip
                            // is mirrored from the right edge, and the shared tail below adds the
                            // remaining segment and arcs.
                            FloatPoint origin = bounds.center();
                            float originX = origin.x;
                            float originY = origin.y;
                            overflowY = tipY - bounds.height;
                            float w = bounds.width;
                            float x = bounds.x;
                            float y = bounds.y;
                            float innerTop = overflowY + y;
                            pts[0] = new FloatPoint(0.17F * w + x, innerTop);
                            pts[1] = new FloatPoint(x + w - tipX, y);
                            pts[2] = new FloatPoint(w * 0.42F + x, innerTop);
                            arcTop = originY + overflowY;
                            path.addArc(originX, arcTop, radius, radius, 180.0F, 90.0F);
                            path.addSegment(pts[0], pts[1]);
                            from = pts[1];
                            to = pts[2];
                        }
                        else {
                            if (!(tipAngle > 270.0F) || !(tipAngle <= boxAngle + 270.0F)) {
                                // Right-edge wedge near the top, between 17% and 42% of the
                                // height. A tip taller than the box moves the top arcs down by
                                // extraY, and otherwise the tip y is mirrored from the bottom.
                                if (tipAngle >= boxAngle + 270.0F && tipAngle <= 360.0F) {
                                    float edgeRight;
                                    if (tipY > bounds.height) {
                                        FloatPoint origin = bounds.center();
                                        float originX = origin.x;
                                        float originY = origin.y;
                                        float h = bounds.height;
                                        float extraY = tipY - h;
                                        float w = bounds.width;
                                        float x = bounds.x;
                                        float y = bounds.y;
                                        pts[0] = new FloatPoint(x + w, 0.17F * h + extraY + y);
                                        pts[1] = new FloatPoint(tipX + x, y);
                                        float markY = androidx.appcompat.widget.a_2.a(h, 0.42F, extraY, y);
                                        pts[2] = new FloatPoint(x + w, markY);
                                        float upperArcTop = originY + extraY;
                                        path.addArc(originX, upperArcTop, radius, radius, 180.0F, 90.0F);
                                        edgeRight = bounds.x + bounds.width - radius;
                                        path.addArc(edgeRight, upperArcTop, radius, radius, 270.0F, 90.0F);
                                        path.addSegment(pts[0], pts[1]);
                                        path.addSegment(pts[1], pts[2]);
                                        bottomArcY = EdgeMath.offsetEdge(bounds.y, bounds.height, radius, extraY);
                                    }
                                    else {
                                        FloatPoint origin = bounds.center();
                                        float originX = origin.x;
                                        float originY = origin.y;
                                        float w = bounds.width;
                                        float x = bounds.x;
                                        float h = bounds.height;
                                        float y = bounds.y;
                                        pts[0] = new FloatPoint(x + w, 0.17F * h + y);
                                        pts[1] = new FloatPoint(tipX + x, h + y - tipY);
                                        pts[2] = new FloatPoint(x + w, h * 0.42F + y);
                                        path.addArc(originX, originY, radius, radius, 180.0F, 90.0F);
                                        edgeRight = bounds.x + bounds.width - radius;
                                        path.addArc(edgeRight, originY, radius, radius, 270.0F, 90.0F);
                                        path.addSegment(pts[0], pts[1]);
                                        path.addSegment(pts[1], pts[2]);
                                        bottomArcY = bounds.y + bounds.height - radius;
                                    }
                                    path.addArc(edgeRight, bottomArcY, radius, radius, 0.0F, 90.0F);
                                    lastArcX = bounds.x;
                                    path.addArc(lastArcX, bottomArcY, radius, radius, 90.0F, 90.0F);
                                }
                                path.close();
                                return path;
                            }
                            // Top-edge wedge near the right, between 58% and 83% of the width,
                            // with the box moved down by overflowY.
                            FloatPoint origin = bounds.center();
                            float originX = origin.x;
                            float originY = origin.y;
                            overflowY = tipY - bounds.height;
                            float w = bounds.width;
                            float x = bounds.x;
                            float y = bounds.y;
                            float innerTop = overflowY + y;
                            pts[0] = new FloatPoint(w * 0.58F + x, innerTop);
                            pts[1] = new FloatPoint(tipX + x, y);
                            pts[2] = new FloatPoint(w * 0.83F + x, innerTop);
                            arcTop = originY + overflowY;
                            path.addArc(originX, arcTop, radius, radius, 180.0F, 90.0F);
                            path.addSegment(pts[0], pts[1]);
                            from = pts[1];
                            to = pts[2];
                        }
                        // Shared tail for the top-edge layouts: the second wedge segment, then the
                        // three remaining arcs at the arcTop and overflowY chosen by the branch
                        // above.
                        path.addSegment(from, to);
                        float arcRight = bounds.x + bounds.width - radius;
                        path.addArc(arcRight, arcTop, radius, radius, 270.0F, 90.0F);
                        bottomArcY = EdgeMath.offsetEdge(bounds.y, bounds.height, radius, overflowY);
                        path.addArc(arcRight, bottomArcY, radius, radius, 0.0F, 90.0F);
                        lastArcX = bounds.x;
                        path.addArc(lastArcX, bottomArcY, radius, radius, 90.0F, 90.0F);
                    }
                    else {
                        // Left-edge wedge near the top, between 17% and 42% of the height. A tip
                        // taller than the box moves it right and down, and otherwise only right.
                        if (tipY > bounds.height) {
                            FloatPoint origin = bounds.center();
                            float originX = origin.x;
                            float originY = origin.y;
                            float overflow = tipX - bounds.width;
                            float h = bounds.height;
                            float extraY = tipY - h;
                            float x = bounds.x;
                            float innerLeft = overflow + x;
                            float y = bounds.y;
                            pts[0] = new FloatPoint(innerLeft, 0.42F * h + extraY + y);
                            pts[1] = new FloatPoint(x, y);
                            float markY = androidx.appcompat.widget.a_2.a(h, 0.17F, extraY, y);
                            pts[2] = new FloatPoint(innerLeft, markY);
                            float upperArcTop = originY + extraY;
                            path.addArc(originX + overflow, upperArcTop, radius, radius, 180.0F, 90.0F);
                            float arcRight = EdgeMath.offsetEdge(bounds.x, bounds.width, radius, overflow);
                            path.addArc(arcRight, upperArcTop, radius, radius, 270.0F, 90.0F);
                            float arcBottom = EdgeMath.offsetEdge(bounds.y, bounds.height, radius, extraY);
                            path.addArc(arcRight, arcBottom, radius, radius, 0.0F, 90.0F);
                            path.addArc(bounds.x + overflow, arcBottom, radius, radius, 90.0F, 90.0F);
                            path.addSegment(pts[0], pts[1]);
                            from = pts[1];
                            to = pts[2];
                        }
                        else {
                            FloatPoint origin = bounds.center();
                            float originX = origin.x;
                            float originY = origin.y;
                            float overflow = tipX - bounds.width;
                            float x = bounds.x;
                            float innerLeft = overflow + x;
                            float h = bounds.height;
                            float y = bounds.y;
                            pts[0] = new FloatPoint(innerLeft, 0.42F * h + y);
                            pts[1] = new FloatPoint(x, h - tipY + y);
                            pts[2] = new FloatPoint(innerLeft, h * 0.17F + y);
                            path.addArc(originX + overflow, originY, radius, radius, 180.0F, 90.0F);
                            float arcRight = EdgeMath.offsetEdge(bounds.x, bounds.width, radius, overflow);
                            path.addArc(arcRight, originY, radius, radius, 270.0F, 90.0F);
                            float arcBottom = bounds.y + bounds.height - radius;
                            path.addArc(arcRight, arcBottom, radius, radius, 0.0F, 90.0F);
                            path.addArc(bounds.x + overflow, arcBottom, radius, radius, 90.0F, 90.0F);
                            path.addSegment(pts[0], pts[1]);
                            from = pts[1];
                            to = pts[2];
                        }
                        path.addSegment(from, to);
                    }
                }
                else {
                    // Bottom-edge wedge near the left. A tip within the width is mirrored from the
                    // right edge, and a wider tip moves the box right by the overflow.
                    float w = bounds.width;
                    if (!(tipX > w)) {
                        FloatPoint origin = bounds.center();
                        float originX = origin.x;
                        float originY = origin.y;
                        float boxWidth = bounds.width;
                        float x = bounds.x;
                        float h = bounds.height;
                        float y = bounds.y;
                        float bottom = h + y;
                        pts[0] = new FloatPoint(0.42F * boxWidth + x, bottom);
                        pts[1] = new FloatPoint(x + boxWidth - tipX, tipY + y);
                        pts[2] = new FloatPoint(boxWidth * 0.17F + x, bottom);
                        path.addArc(originX, originY, radius, radius, 180.0F, 90.0F);
                        float arcRight = bounds.x + bounds.width - radius;
                        path.addArc(arcRight, originY, radius, radius, 270.0F, 90.0F);
                        bottomArcY = bounds.y + bounds.height - radius;
                        path.addArc(arcRight, bottomArcY, radius, radius, 0.0F, 90.0F);
                        path.addSegment(pts[0], pts[1]);
                        from = pts[1];
                        to = pts[2];
                        path.addSegment(from, to);
                        lastArcX = bounds.x;
                    }
                    else {
                        float overflow = tipX - w;
                        FloatPoint origin = bounds.center();
                        float originX = origin.x;
                        float originY = origin.y;
                        float boxWidth = bounds.width;
                        float x = bounds.x;
                        float h = bounds.height;
                        float y = bounds.y;
                        float bottom = h + y;
                        pts[0] = new FloatPoint(0.42F * boxWidth + overflow + x, bottom);
                        pts[1] = new FloatPoint(x, tipY + y);
                        float markX = androidx.appcompat.widget.a_2.a(boxWidth, 0.17F, overflow, x);
                        pts[2] = new FloatPoint(markX, bottom);
                        path.addArc(originX + overflow, originY, radius, radius, 180.0F, 90.0F);
                        float arcRight = EdgeMath.offsetEdge(bounds.x, bounds.width, radius, overflow);
                        path.addArc(arcRight, originY, radius, radius, 270.0F, 90.0F);
                        bottomArcY = bounds.y + bounds.height - radius;
                        path.addArc(arcRight, bottomArcY, radius, radius, 0.0F, 90.0F);
                        path.addSegment(pts[0], pts[1]);
                        path.addSegment(pts[1], pts[2]);
                        float boxLeft = bounds.x;
                        lastArcX = boxLeft + overflow;
                    }
                    // The bottom-left arc closes both bottom-edge layouts, starting at the
                    // lastArcX chosen by each branch.
                    path.addArc(lastArcX, bottomArcY, radius, radius, 90.0F, 90.0F);
                }
            }
            else {
                // Bottom-edge wedge near the right, between 58% and 83% of the width, placed
                // between the bottom-right and bottom-left arcs.
                FloatPoint origin = bounds.center();
                float originX = origin.x;
                float originY = origin.y;
                float x = bounds.x;
                float w = bounds.width;
                float y = bounds.y;
                float bottom = bounds.height + y;
                pts[0] = new FloatPoint(0.83F * w + x, bottom);
                pts[1] = new FloatPoint(tipX + x, tipY + y);
                pts[2] = new FloatPoint(w * 0.58F + x, bottom);
                path.addArc(originX, originY, radius, radius, 180.0F, 90.0F);
                float arcRight = bounds.x + bounds.width - radius;
                path.addArc(arcRight, originY, radius, radius, 270.0F, 90.0F);
                bottomArcY = bounds.y + bounds.height - radius;
                path.addArc(arcRight, bottomArcY, radius, radius, 0.0F, 90.0F);
                path.addSegment(pts[0], pts[1]);
                from = pts[1];
                to = pts[2];
                path.addSegment(from, to);
                lastArcX = bounds.x;
                path.addArc(lastArcX, bottomArcY, radius, radius, 90.0F, 90.0F);
            }
        }
        // Closing joins the last arc back to the first, completing the left side for the layouts
        // that do not return early.
        path.close();
        return path;
    }

    /**
     * Builds an ellipse with a wedge pointing at the handle point from a table of guide formulas;
     * falls back to a plain ellipse when the tip lies inside the bounds.
     */
    public final Path2 buildPresetPath() {
        // This helper uses the same enlarged bounds as case 2. Unlike the rect callouts, it never
        // writes to the cell's handle or moves the bounds.
        Rect2 bounds = rotatedBounds(MathUtil.normalizeBounds((Rect2) this.data));
        FloatPoint center = FloatPoint.zero();
        float left = bounds.x;
        center.x = bounds.width / 2.0F + left;
        float top = bounds.y;
        center.y = bounds.height / 2.0F + top;
        ReportCell cell = (ReportCell) this.context;
        FloatPoint handle = cell.handlePoint;
        float adjX;
        float adjY;
        float tipX;
        float tipY;
        // The adjusted branch takes both adjustments from n_2.f of the column 0 and column 1
        // widths, as the rect callouts do.
        if (cell.getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
            adjX = androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(0).getWidth());
            adjY = androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(1).getWidth());
            float width = bounds.width;
            tipX = MiscHelpers.absScaleAdd(adjX, width, width / 2.0F);
            float height = bounds.height;
            tipY = MiscHelpers.absScaleAdd(adjY, height, height / 2.0F);
        }
        else {
            // The defaults are -20833 and 62500 over 100000, passed through n_2.f. The tip offsets
            // then follow from absScaleAdd as in the other builders.
            adjX = androidx.activity.n_2.f(-20833L / 100000.0F);
            adjY = androidx.activity.n_2.f(62500L / 100000.0F);
            float width = bounds.width;
            tipX = MiscHelpers.absScaleAdd(adjX, width, width / 2.0F);
            float height = bounds.height;
            tipY = MiscHelpers.absScaleAdd(adjY, height, height / 2.0F);
            // A non-zero handle overrides the defaults with the same distance-from-centre rule as
            // the rect callout. The signs of the adjustments follow the handle's side of the
            // centre.
            if (!handle.isZero()) {
                tipX = bounds.width / 2.0F + Math.abs(handle.x - center.x);
                tipY = bounds.height / 2.0F + Math.abs(handle.y - center.y);
                float boxWidth = bounds.width;
                float ratioX = (tipX - boxWidth / 2.0F) / boxWidth;
                adjX = handle.x < center.x ? -ratioX : ratioX;
                float boxHeight = bounds.height;
                adjY = (tipY - boxHeight / 2.0F) / boxHeight;
                if (handle.y < center.y) {
                    adjY = -adjY;
                }
            }
        }
        // The adjustments are scaled back to units of 100000 before n_2.s. Example: -0.20833
        // becomes -20833.
        long adj1 = androidx.activity.n_2.s(adjX * 100000.0F);
        long adj2 = androidx.activity.n_2.s(adjY * 100000.0F);
        // A tip inside the bounds gives a plain ellipse, and the guide table is never built.
        if (tipX <= bounds.width && tipY <= bounds.height) {
            Path2 path = new Path2();
            path.addEllipse(bounds.x, bounds.y, bounds.width, bounds.height);
            return path;
        }
        // The geometry gets two named adjustments, adj1 and adj2, from the values above, together
        // with a fixed table of path commands and one key block.
        ShapeGeometry geometry = new ShapeGeometry(new Adjustment[] { new Adjustment(adj1, "adj1"), new Adjustment(adj2, "adj2") },
                new PathCommand[] { new PathCommand((byte) 0, -27273042329602L, 27273042316901L, 100000L),
                new PathCommand((byte) 0, -27273042329603L, 27273042316902L, 100000L),
                new PathCommand((byte) 1, -27273042329606L, -27273042329612L, 0L),
                new PathCommand((byte) 1, -27273042329607L, -27273042329613L, 0L),
                new PathCommand((byte) 0, -27273042329612L, -27273042329603L, 1L),
                new PathCommand((byte) 0, -27273042329613L, -27273042329602L, 1L),
                new PathCommand((byte) 5, -27273042329616L, -27273042329617L, 0L),
                new PathCommand((byte) 1, -27273042329618L, 660000L, 0L), new PathCommand((byte) 1, -27273042329618L, 0L, 660000L),
                new PathCommand((byte) 7, -27273042329640L, -27273042329619L, 0L),
                new PathCommand((byte) 13, -27273042329641L, -27273042329619L, 0L),
                new PathCommand((byte) 1, -27273042329606L, -27273042329621L, 0L),
                new PathCommand((byte) 1, -27273042329607L, -27273042329622L, 0L),
                new PathCommand((byte) 7, -27273042329640L, -27273042329620L, 0L),
                new PathCommand((byte) 13, -27273042329641L, -27273042329620L, 0L),
                new PathCommand((byte) 1, -27273042329606L, -27273042329625L, 0L),
                new PathCommand((byte) 1, -27273042329607L, -27273042329626L, 0L),
                new PathCommand((byte) 5, -27273042329621L, -27273042329622L, 0L),
                new PathCommand((byte) 5, -27273042329625L, -27273042329626L, 0L),
                new PathCommand((byte) 1, -27273042329630L, 0L, -27273042329629L),
                new PathCommand((byte) 1, -27273042329631L, 21600000L, 0L),
                new PathCommand((byte) 3, -27273042329631L, -27273042329631L, -27273042329632L),
                new PathCommand((byte) 7, -27273042329640L, 2700000L, 0L), new PathCommand((byte) 13, -27273042329641L, 2700000L, 0L),
                new PathCommand((byte) 1, -27273042329606L, 0L, -27273042329634L),
                new PathCommand((byte) 1, -27273042329606L, -27273042329634L, 0L),
                new PathCommand((byte) 1, -27273042329607L, 0L, -27273042329635L),
                new PathCommand((byte) 1, -27273042329607L, -27273042329635L, 0L), new PathCommand((byte) 0, -27273042329602L, 1L, 2L),
                new PathCommand((byte) 0, -27273042329603L, 1L, 2L), new PathCommand((byte) 0, -27273042329601L, 3L, 4L),
                new PathCommand((byte) 0, -27273042329601L, 1L, 4L) },
                new KeyBlock[] { new KeyBlock(new byte[] { 1, 2, 3, 0 },
                new long[] { -27273042329614L, -27273042329615L, -27273042329623L, -27273042329624L, -27273042329640L,
                -27273042329641L, -27273042329629L, -27273042329633L }, 0L, 0L) }, new ValueTable(), new ValueTable());
        // prepare(0) runs before tessellate, which lays the geometry out over the enlarged bounds.
        geometry.prepare(0);
        Path2[] paths = geometry.tessellate(bounds.x, bounds.y, bounds.width, bounds.height);
        // Only the first tessellated path is used. An empty result returns null, and writeShape
        // then skips the fill and stroke.
        if (paths.length > 0) {
            return paths[0];
        }
        return null;
    }

    /**
     * Draws the callout box, shifted so the leader line fits, and one straight leader line.
     */
    public final void drawBracketPair() {
        // All leader coordinates are offsets from the normalised bounds' top-left. The box is
        // later moved by any negative offset so the whole drawing shifts together.
        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        FloatPoint handle = ((ReportCell) this.context).handlePoint;
        float startY;
        float startX;
        float endY;
        float endX;
        // Adjusted case: computeStep indexes 0 and 2 scale to the height for the y offsets, and 1
        // and 3 scale to the width for the x offsets. left and top then move up or left to cover
        // any leader point outside the box.
        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
            startY = AnimUtil.computeStep((ReportCell) this.context, 0, height);
            startX = AnimUtil.computeStep((ReportCell) this.context, 1, width);
            endY = AnimUtil.computeStep((ReportCell) this.context, 2, height);
            endX = AnimUtil.computeStep((ReportCell) this.context, 3, width);
            float boxLeft = bounds.x;
            if (boxLeft + startX < left) {
                left = boxLeft + startX;
            }
            if (boxLeft + endX < left) {
                left = boxLeft + endX;
            }
            float boxTop = bounds.y;
            if (boxTop + startY < top) {
                top = boxTop + startY;
            }
            if (boxTop + endY < top) {
                top = boxTop + endY;
            }
        }
        else {
            // Default case: the leader starts just left of the box and ends below and further
            // left. Example: width 100 and height 40 give start (-8.33, 7.5) and end (-38.33, 45).
            startY = 0.1875F * height;
            startX = -0.08333F * width;
            endY = 1.125F * height;
            endX = -0.38333F * width;
            // A non-zero handle moves only the leader's end onto the handle. left and top are
            // lowered to include both leader points.
            if (!handle.isZero()) {
                float handleY = handle.y;
                float boxTop = bounds.y;
                endY = handleY - boxTop;
                float handleX = handle.x;
                float boxLeft = bounds.x;
                endX = handleX - boxLeft;
                if (boxLeft + startX < left) {
                    left = boxLeft + startX;
                }
                if (boxLeft + endX < left) {
                    left = boxLeft + endX;
                }
                if (boxTop + startY < top) {
                    top = boxTop + startY;
                }
                if (boxTop + endY < top) {
                    top = boxTop + endY;
                }
            }
        }
        float minX;
        // The smaller x offset and the smaller y offset decide how far the drawing must move right
        // and down.
        if (startX > endX) {
            minX = endX;
        }
        else {
            minX = startX;
        }
        float minY;
        if (startY > endY) {
            minY = endY;
        }
        else {
            minY = startY;
        }
        float shiftY = 0.0F;
        float shiftX;
        // Only negative minima cause a shift. In the default example, the minimum x of -38.33
        // gives shiftX = 38.33 and shiftY stays 0, so the leader ends at the original left edge.
        if (minX < 0.0F) {
            shiftX = -minX;
        }
        else {
            shiftX = 0.0F;
        }
        if (minY < 0.0F) {
            shiftY = -minY;
        }
        Path2 shape = new Path2();
        float rectLeft = left + shiftX;
        float rectTop = top + shiftY;
        // The box is traced by hand from the shifted top-left, so its fill shares the shift
        // applied to the leader.
        shape.moveTo(rectLeft, rectTop);
        float rectRight = width + rectLeft;
        shape.lineTo(rectRight, rectTop);
        float rectBottom = rectTop + height;
        shape.lineTo(rectRight, rectBottom);
        shape.lineTo(rectLeft, rectBottom);
        shape.closePath();
        Buffer2 buffer = ((ReportCell) this.context).context.box.createDefaultPaint(shape);
        ((BaseDrawingContext) this.target).drawShape(null, buffer, shape);
        // The leader is added as a new figure on the same path, so the stroke below outlines both
        // the box and the leader.
        shape.newFigure();
        // In the default example, the leader runs from (left + 30, top + 7.5) to (left, top + 45).
        shape.addLine(startX + left + shiftX, startY + top + shiftY, left + endX + shiftX, top + endY + shiftY);
        StrokeStyle stroke = ((ReportCell) this.context).context.scrollPane.createCanvas(shape);
        ((BaseDrawingContext) this.target).drawCurve(stroke, shape);
    }

    /**
     * Draws the callout box, shifted so the leader fits, and a two-segment leader line.
     */
    public final void drawCornerMarks() {
        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        FloatPoint handle = ((ReportCell) this.context).handlePoint;
        float endX;
        float startX;
        float startY;
        float midX;
        float midY;
        float endY;
        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
            // Adjusted case: six computeStep values give the end (indexes 5 and 4), start (1 and
            // 0) and bend (3 and 2) offsets. left and top are lowered to cover all three points.
            endX = AnimUtil.computeStep((ReportCell) this.context, 5, width);
            endY = AnimUtil.computeStep((ReportCell) this.context, 4, height);
            startX = AnimUtil.computeStep((ReportCell) this.context, 1, width);
            startY = AnimUtil.computeStep((ReportCell) this.context, 0, height);
            midX = AnimUtil.computeStep((ReportCell) this.context, 3, width);
            midY = AnimUtil.computeStep((ReportCell) this.context, 2, height);
            float boxLeft = bounds.x;
            if (boxLeft + endX < left) {
                left = boxLeft + endX;
            }
            if (boxLeft + startX < left) {
                left = boxLeft + startX;
            }
            if (boxLeft + midX < left) {
                left = boxLeft + midX;
            }
            float boxTop = bounds.y;
            if (boxTop + endY < top) {
                top = boxTop + endY;
            }
            if (boxTop + startY < top) {
                top = boxTop + startY;
            }
            if (boxTop + midY < top) {
                top = boxTop + midY;
            }
        }
        else {
            // Default case: the bend shares the start's height, so the first segment is
            // horizontal. Example: width 100 and height 40 give start (-8.33, 7.5), bend (-16.67,
            // 7.5) and end (-46.67, 45).
            endX = -0.46667F * width;
            endY = 1.125F * height;
            startX = -0.08333F * width;
            startY = 0.1875F * height;
            midX = -0.16667F * width;
            // A non-zero handle replaces only the end point. The bend and start keep their default
            // offsets.
            if (!handle.isZero()) {
                float handleY = handle.y;
                float boxTop = bounds.y;
                endY = handleY - boxTop;
                float handleX = handle.x;
                float boxLeft = bounds.x;
                endX = handleX - boxLeft;
                if (boxLeft + endX < left) {
                    left = boxLeft + endX;
                }
                if (boxLeft + startX < left) {
                    left = boxLeft + startX;
                }
                if (boxLeft + midX < left) {
                    left = boxLeft + midX;
                }
                if (boxTop + endY < top) {
                    top = boxTop + endY;
                }
                if (boxTop + startY < top) {
                    top = boxTop + startY;
                }
                if (boxTop + startY < top) {
                    top = boxTop + startY;
                }
            }
            midY = startY;
        }
        float minX;
        // This is the minimum of three x offsets: the bend wins only when it is not greater than
        // the smaller of start and end. The y minimum below works the same way.
        if (midX > (endX > startX ? startX : endX)) {
            if (endX > startX) {
                minX = startX;
            }
            else {
                minX = endX;
            }
        }
        else {
            minX = midX;
        }
        float minY;
        if (midY > (endY > startY ? startY : endY)) {
            if (endY > startY) {
                minY = startY;
            }
            else {
                minY = endY;
            }
        }
        else {
            minY = midY;
        }
        float shiftY = 0.0F;
        float shiftX;
        // In the default example, the minimum x of -46.67 gives shiftX = 46.67, which places the
        // leader's far end on the original left edge.
        if (minX < 0.0F) {
            shiftX = -minX;
        }
        else {
            shiftX = 0.0F;
        }
        if (minY < 0.0F) {
            shiftY = -minY;
        }
        Path2 shape = new Path2();
        float rectLeft = left + shiftX;
        float rectTop = top + shiftY;
        shape.moveTo(rectLeft, rectTop);
        float rectRight = width + rectLeft;
        shape.lineTo(rectRight, rectTop);
        float rectBottom = rectTop + height;
        shape.lineTo(rectRight, rectBottom);
        shape.lineTo(rectLeft, rectBottom);
        shape.closePath();
        Buffer2 buffer = ((ReportCell) this.context).context.box.createDefaultPaint(shape);
        ((BaseDrawingContext) this.target).drawShape(null, buffer, shape);
        // Both leader segments are added to the box's path, so the stroke covers the box outline
        // too.
        shape.newFigure();
        float bendX = midX + left + shiftX;
        float bendY = midY + top + shiftY;
        // The leader runs from the start to the bend and then from the bend to the end, sharing
        // the bend point.
        shape.addLine(startX + left + shiftX, startY + top + shiftY, bendX, bendY);
        shape.addLine(bendX, bendY, left + endX + shiftX, top + endY + shiftY);
        StrokeStyle stroke = ((ReportCell) this.context).context.scrollPane.createCanvas(shape);
        ((BaseDrawingContext) this.target).drawCurve(stroke, shape);
    }

    /**
     * Draws the callout box, a straight leader line and a vertical accent bar at the leader's start.
     */
    public final void drawArrowMarks() {
        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        FloatPoint handle = ((ReportCell) this.context).handlePoint;
        float endX;
        float endY;
        float startY;
        float startX;
        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
            androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(1).getWidth());
            androidx.activity.n_2.f(((ReportCell) this.context).getSheet().getColumn(0).getWidth());
            // Adjusted case: the end offsets come from computeStep indexes 3 and 2, and the start
            // is taken from the handle relative to the box.
            endX = AnimUtil.computeStep((ReportCell) this.context, 3, width);
            endY = AnimUtil.computeStep((ReportCell) this.context, 2, height);
            float handleY = handle.y;
            float boxTop = bounds.y;
            startY = handleY - boxTop;
            float handleX = handle.x;
            float boxLeft = bounds.x;
            startX = handleX - boxLeft;
            if (boxLeft + startX < left) {
                left = boxLeft + startX;
            }
            if (boxLeft + endX < left) {
                left = boxLeft + endX;
            }
            if (boxTop + startY < top) {
                top = boxTop + startY;
            }
            if (boxTop + endY < top) {
                top = boxTop + endY;
            }
        }
        else {
            // Default case: the same start and end as the straight leader, with a non-zero handle
            // moving the end.
            startX = -0.08333F * width;
            startY = height * 0.1875F;
            endX = -0.38333F * width;
            endY = 1.125F * height;
            if (!handle.isZero()) {
                float handleY = handle.y;
                float boxTop = bounds.y;
                endY = handleY - boxTop;
                float handleX = handle.x;
                float boxLeft = bounds.x;
                endX = handleX - boxLeft;
                if (boxLeft + startX < left) {
                    left = boxLeft + startX;
                }
                if (boxLeft + endX < left) {
                    left = boxLeft + endX;
                }
                if (boxTop + startY < top) {
                    top = boxTop + startY;
                }
                if (boxTop + endY < top) {
                    top = boxTop + endY;
                }
            }
        }
        float minX;
        if (startX > endX) {
            minX = endX;
        }
        else {
            minX = startX;
        }
        float minY;
        if (startY > endY) {
            minY = endY;
        }
        else {
            minY = startY;
        }
        float shiftY = 0.0F;
        float shiftX;
        if (minX < 0.0F) {
            shiftX = -minX;
        }
        else {
            shiftX = 0.0F;
        }
        if (minY < 0.0F) {
            shiftY = -minY;
        }
        Path2 shape = new Path2();
        float rectLeft = left + shiftX;
        float rectTop = top + shiftY;
        shape.moveTo(rectLeft, rectTop);
        float rectRight = width + rectLeft;
        shape.lineTo(rectRight, rectTop);
        float rectBottom = rectTop + height;
        shape.lineTo(rectRight, rectBottom);
        shape.lineTo(rectLeft, rectBottom);
        shape.closePath();
        Buffer2 buffer = ((ReportCell) this.context).context.box.createDefaultPaint(shape);
        ((BaseDrawingContext) this.target).drawShape(null, buffer, shape);
        // The lines get a separate path, so the box receives only its fill, and only the leader
        // and bar are stroked.
        Path2 lines = new Path2();
        lines.newFigure();
        float accentX = startX + left + shiftX;
        lines.addLine(accentX, startY + top + shiftY, left + endX + shiftX, endY + top + shiftY);
        lines.newFigure();
        // The accent bar is vertical at the leader's start x and spans the box's full shifted
        // height.
        lines.addLine(accentX, rectTop, accentX, top + height + shiftY);
        StrokeStyle stroke = ((ReportCell) this.context).context.scrollPane.createCanvas(lines);
        ((BaseDrawingContext) this.target).drawCurve(stroke, lines);
    }

    /**
     * Draws the callout box, a two-segment leader line and a vertical accent bar at the leader's start.
     */
    public final void drawCurvedArrow() {
        Rect2 bounds = MathUtil.normalizeBounds((Rect2) this.data);
        float left = bounds.x;
        float top = bounds.y;
        float width = bounds.width;
        float height = bounds.height;
        FloatPoint handle = ((ReportCell) this.context).handlePoint;
        float endX;
        float endY;
        float startX;
        float midX;
        float midY;
        float startY;
        if (((ReportCell) this.context).getSheet().getFirstVisibleColumn() == CellFormat4.getTypeWidth(((ReportCell) this.context).groupIndex)) {
            // Adjusted case: six computeStep values, in the same slots as drawCornerMarks, give
            // end, start and bend.
            endX = AnimUtil.computeStep((ReportCell) this.context, 5, width);
            endY = AnimUtil.computeStep((ReportCell) this.context, 4, height);
            startX = AnimUtil.computeStep((ReportCell) this.context, 1, width);
            startY = AnimUtil.computeStep((ReportCell) this.context, 0, height);
            midX = AnimUtil.computeStep((ReportCell) this.context, 3, width);
            midY = AnimUtil.computeStep((ReportCell) this.context, 2, height);
            float boxLeft = bounds.x;
            if (boxLeft + endX < left) {
                left = boxLeft + endX;
            }
            if (boxLeft + startX < left) {
                left = boxLeft + startX;
            }
            if (boxLeft + midX < left) {
                left = boxLeft + midX;
            }
            float boxTop = bounds.y;
            if (boxTop + endY < top) {
                top = boxTop + endY;
            }
            if (boxTop + startY < top) {
                top = boxTop + startY;
            }
            if (boxTop + midY < top) {
                top = boxTop + midY;
            }
        }
        else {
            // Default case: the same three offsets as drawCornerMarks, with the bend at the
            // start's height.
            endX = -0.46667F * width;
            endY = 1.125F * height;
            startX = -0.08333F * width;
            startY = 0.1875F * height;
            midX = -0.16667F * width;
            if (!handle.isZero()) {
                float handleY = handle.y;
                float boxTop = bounds.y;
                endY = handleY - boxTop;
                float handleX = handle.x;
                float boxLeft = bounds.x;
                endX = handleX - boxLeft;
                if (boxLeft + endX < left) {
                    left = boxLeft + endX;
                }
                if (boxLeft + startX < left) {
                    left = boxLeft + startX;
                }
                if (boxLeft + midX < left) {
                    left = boxLeft + midX;
                }
                if (boxTop + endY < top) {
                    top = boxTop + endY;
                }
                if (boxTop + startY < top) {
                    top = boxTop + startY;
                }
                if (boxTop + startY < top) {
                    top = boxTop + startY;
                }
            }
            midY = startY;
        }
        float minX;
        if (midX > (endX > startX ? startX : endX)) {
            if (endX > startX) {
                minX = startX;
            }
            else {
                minX = endX;
            }
        }
        else {
            minX = midX;
        }
        float minY;
        if (midY > (endY > startY ? startY : endY)) {
            if (endY > startY) {
                minY = startY;
            }
            else {
                minY = endY;
            }
        }
        else {
            minY = midY;
        }
        float shiftY = 0.0F;
        float shiftX;
        if (minX < 0.0F) {
            shiftX = -minX;
        }
        else {
            shiftX = 0.0F;
        }
        if (minY < 0.0F) {
            shiftY = -minY;
        }
        Path2 shape = new Path2();
        new Rect2();
        float rectLeft = left + shiftX;
        float rectTop = top + shiftY;
        shape.moveTo(rectLeft, rectTop);
        float rectRight = width + rectLeft;
        shape.lineTo(rectRight, rectTop);
        float rectBottom = rectTop + height;
        shape.lineTo(rectRight, rectBottom);
        shape.lineTo(rectLeft, rectBottom);
        shape.closePath();
        Buffer2 buffer = ((ReportCell) this.context).context.box.createDefaultPaint(shape);
        ((BaseDrawingContext) this.target).drawShape(null, buffer, shape);
        // As in drawArrowMarks, the leader and bar are stroked from their own path, and the box is
        // only filled.
        Path2 lines = new Path2();
        lines.newFigure();
        float bendX = midX + left + shiftX;
        float bendY = midY + top + shiftY;
        // The leader is drawn from the end to the bend to the start, so it finishes where the
        // accent bar stands.
        lines.addLine(endX + left + shiftX, endY + top + shiftY, bendX, bendY);
        float accentX = left + startX + shiftX;
        lines.addLine(bendX, bendY, accentX, top + startY + shiftY);
        lines.newFigure();
        // The bar spans the shifted box from top to bottom at the leader's start x.
        lines.addLine(accentX, rectTop, accentX, height + rectTop);
        StrokeStyle stroke = ((ReportCell) this.context).context.scrollPane.createCanvas(lines);
        ((BaseDrawingContext) this.target).drawCurve(stroke, lines);
    }

    /**
     * Settings mode: data stays null here and is filled by writeTo before any settings are
     * written.
     */
    public ShapeXmlWriter(OdfSheetWriter writer) {
        this.mode = 1;
        this.target = writer;
        this.context = writer.document;
    }

    /**
     * Export mode: the export context supplies the target, the worksheet and, through data, the
     * renderer and slicer map.
     */
    public ShapeXmlWriter(ExportContext exportContext) {
        this.mode = 2;
        this.data = exportContext;
        this.target = exportContext.target;
        this.context = exportContext.sheet;
    }

    /**
     * Formats a tint value; values close to the standard theme tints are written with their exact
     * canonical spelling.
     */
    public static String formatDoubleConstant(double value) {
        // Values within 0.0001 of a known tint return a fixed literal spelling, and all other
        // values go through Codes.formatDouble. Example: 0.8 misses the 0.4 and 0.5 windows but
        // lies within 0.0000183 of 0.79998, so it returns "0.79998168889431442".
        String out;
        // Negative values check two windows. Example: -0.25 lies 0.000023 from -0.249977, so it
        // returns "-0.249977111117893".
        if (value < 0) {
            if (Math.abs(0.499984740745262D + value) < 0.0001D) {
                out = "-0.499984740745262";
            } else if (0.499984740745262D + value > 0.0D && Math.abs(0.249977111117893D + value) < 0.0001D) {
                out = "-0.249977111117893";
            } else {
                out = Codes.formatDouble(value);
            }
        } else if (Math.abs(value - 0.3999755851924192D) < 0.0001D) {
            out = "0.39997558519241921";
        } else if (value - 0.3999755851924192D > 0) {
            if (Math.abs(value - 0.499984740745262D) < 0.0001D) {
                out = "0.499984740745262";
            } else if (value - 0.499984740745262D > 0 && Math.abs(value - 0.7999816888943144D) < 0.0001D) {
                out = "0.79998168889431442";
            } else {
                out = Codes.formatDouble(value);
            }
        } else if (Math.abs(value - 0.3499862666707358D) < 0.0001D) {
            out = "0.34998626667073579";
        } else if (value - 0.3499862666707358D < 0) {
            if (Math.abs(value - 0.249977111117893D) < 0.0001D) {
                out = "0.249977111117893";
            } else {
                out = Codes.formatDouble(value);
            }
        } else {
            // Values between the 0.35 and 0.4 windows, such as 0.37, and zero match no literal, so
            // Codes.formatDouble formats them.
            out = Codes.formatDouble(value);
        }
        return out;
    }

}
