package app.shape;

import app.chart.geom.DrawOptions;
import app.chart.geom.Font;
import app.chart.geom.Paint2;
import app.pdf.NodeVisitor;
import app.pdf.PointNode;
import app.pdf.StrokeStyle;
import metrics.PageMetrics;
import org.apache.poi.ss.usermodel.DataFormatter;

/**
 * Draws the cells of a sheet range into a drawing context: the fills, the grid lines (when the sheet
 * shows them), the borders, the cells' formatted text and the merged areas. Lengths are the engine's
 * pixels (96 per inch); the range's top left corner goes to x, y and every size is multiplied by scale.
 */
public final class CellRangeDrawer {

    /** Pen widths in pixels by border style code (CellStyle2.BORDER_STYLES). */
    private static final float[] BORDER_WIDTHS = {0, 1, 2, 1, 1, 3, 3, 1, 2, 1, 2, 1, 2, 2};
    /** Share of the foreground colour in a fill pattern's tone, by pattern code (1 is solid). */
    private static final float[] PATTERN_SHARES = {0, 1, 0.5F, 0.75F, 0.25F, 0.5F, 0.5F, 0.5F, 0.5F, 0.5F, 0.5F,
            0.25F, 0.25F, 0.25F, 0.25F, 0.25F, 0.25F, 0.125F, 0.0625F};

    private final BaseDrawingContext ctx;
    private final Worksheet2 sheet;
    private final Worksheet4 cells;
    private final DataFormatter formatter = new DataFormatter(java.util.Locale.US);

    public CellRangeDrawer(BaseDrawingContext ctx, Worksheet2 sheet) {
        this.ctx = ctx;
        this.sheet = sheet;
        this.cells = sheet.cellData;
    }

    /** Draws rows firstRow..lastRow and columns firstColumn..lastColumn with their top left at x, y. */
    public void draw(int firstRow, int firstColumn, int lastRow, int lastColumn, float x, float y, float scale, boolean gridLines) {
        int rowCount = lastRow - firstRow + 1;
        int columnCount = lastColumn - firstColumn + 1;
        if (rowCount <= 0 || columnCount <= 0) {
            return;
        }
        float[] left = new float[columnCount + 1];
        float[] top = new float[rowCount + 1];
        left[0] = x;
        for (int c = 0; c < columnCount; c++) {
            left[c + 1] = left[c] + Paginator.columnPixels(cells, firstColumn + c) * scale;
        }
        top[0] = y;
        for (int r = 0; r < rowCount; r++) {
            top[r + 1] = top[r] + Paginator.rowPixels(cells, firstRow + r) * scale;
        }
        // A merged area is drawn from its top left cell over its whole extent; its other cells are covered.
        int[][] span = new int[rowCount][columnCount];
        int[][] merge = new int[rowCount][columnCount];
        for (int i = 0; i < cells.mergedRanges.size(); i++) {
            CellArea area = cells.mergedRanges.getRegion(i);
            if (area.endRow < firstRow || area.startRow > lastRow || area.endColumn < firstColumn || area.startColumn > lastColumn) {
                continue;
            }
            int r0 = Math.max(area.startRow, firstRow) - firstRow;
            int c0 = Math.max(area.startColumn, firstColumn) - firstColumn;
            int r1 = Math.min(area.endRow, lastRow) - firstRow;
            int c1 = Math.min(area.endColumn, lastColumn) - firstColumn;
            for (int r = r0; r <= r1; r++) {
                for (int c = c0; c <= c1; c++) {
                    span[r][c] = -1;
                    merge[r][c] = i + 1;
                }
            }
            // The anchor keeps the span's far corner, packed as (rows << 16) | columns.
            span[r0][c0] = ((r1 - r0 + 1) << 16) | (c1 - c0 + 1);
        }
        CellStyle2[][] styles = new CellStyle2[rowCount][columnCount];
        for (int r = 0; r < rowCount; r++) {
            TableRow rowView = cells.sheetData.findRow(firstRow + r, false, true, true);
            for (int c = 0; c < columnCount; c++) {
                styles[r][c] = cells.getCellStyle(rowView, firstRow + r, firstColumn + c, true);
            }
        }
        if (gridLines) {
            StrokeStyle pen = new StrokeStyle(Color2.fromArgb(255, 0xD4, 0xD4, 0xD4), 1.0F);
            for (int c = 0; c <= columnCount; c++) {
                ctx.drawLine(pen, left[c], top[0], left[c], top[rowCount]);
            }
            for (int r = 0; r <= rowCount; r++) {
                ctx.drawLine(pen, left[0], top[r], left[columnCount], top[r]);
            }
        }
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (span[r][c] < 0) {
                    continue;
                }
                int rows = span[r][c] == 0 ? 1 : span[r][c] >> 16;
                int columns = span[r][c] == 0 ? 1 : span[r][c] & 0xFFFF;
                Color2 fill = fillColor(styles[r][c]);
                // Over grid lines a merged area without a fill is blanked so that its inner lines go.
                if (fill == null && gridLines && span[r][c] != 0) {
                    fill = Color2.white();
                }
                if (fill != null) {
                    ctx.fillRectangleAt(new Paint2(fill), left[c], top[r], left[c + columns] - left[c], top[r + rows] - top[r]);
                }
            }
        }
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                CellBorders borders = styles[r][c].borders;
                if (borders == null) {
                    continue;
                }
                // The shared edges were resolved by getCellStyle (the heavier line wins), so each cell
                // draws its top and left sides and the range's last row and column close it.
                // Edges inside a merged area are not drawn.
                if (r == 0 || merge[r][c] == 0 || merge[r][c] != merge[r - 1][c]) {
                    drawBorder(borders.getSide(4), left[c], top[r], left[c + 1], top[r]);
                }
                if (c == 0 || merge[r][c] == 0 || merge[r][c] != merge[r][c - 1]) {
                    drawBorder(borders.getSide(1), left[c], top[r], left[c], top[r + 1]);
                }
                if (r == rowCount - 1) {
                    drawBorder(borders.getSide(8), left[c], top[r + 1], left[c + 1], top[r + 1]);
                }
                if (c == columnCount - 1) {
                    drawBorder(borders.getSide(2), left[c + 1], top[r], left[c + 1], top[r + 1]);
                }
            }
        }
        for (int r = 0; r < rowCount; r++) {
            for (int c = 0; c < columnCount; c++) {
                if (span[r][c] < 0) {
                    continue;
                }
                Cell7 cell = cells.getCellAt(firstRow + r, firstColumn + c);
                if (cell == null || cell.isEmpty() || left[c + 1] == left[c] || top[r + 1] == top[r]) {
                    continue;
                }
                int rows = span[r][c] == 0 ? 1 : span[r][c] >> 16;
                int columns = span[r][c] == 0 ? 1 : span[r][c] & 0xFFFF;
                // Text runs on over the empty cells to its right, up to the first one holding a value.
                int next = c + columns;
                while (rows == 1 && next < columnCount && span[r][next] == 0
                        && (cells.getCellAt(firstRow + r, firstColumn + next) == null || cells.getCellAt(firstRow + r, firstColumn + next).isEmpty())) {
                    next++;
                }
                drawText(cell, styles[r][c], left[c], top[r], left[c + columns] - left[c], top[r + rows] - top[r], scale, left[next] - left[c]);
            }
        }
    }

    /**
     * Draws the sheet's drawing objects (sheet.cellTable) whose box meets rows firstRow..lastRow and
     * columns firstColumn..lastColumn, placed as draw places the cells with the same x, y and scale and
     * clipped to the range. A shape's box is the engine's anchor walk: SheetShape.m0/D0 (the column
     * widths and row heights before its start cell plus its offsets) and its size in pixels. A chart
     * is drawn by Chart.render, any other shape as the engine draws a drawing (DrawingShapeConverter,
     * ShapeElement3.draw). Hidden shapes, comments (type 25) and shapes inside a group (their anchors
     * are in the group's units, not cells; AnchorBounds leaves them out too) are not drawn.
     */
    public void drawShapes(int firstRow, int firstColumn, int lastRow, int lastColumn, float x, float y, float scale) {
        ShapeList shapes = sheet.cellTable;
        if (shapes == null || shapes.getShapeCount() == 0) {
            return;
        }
        float left = 0;
        float top = 0;
        for (int c = 0; c < firstColumn; c++) {
            left += cells.getColumnWidthPixels(c);
        }
        for (int r = 0; r < firstRow; r++) {
            top += cells.getRowHeightPixels(r);
        }
        float right = left;
        float bottom = top;
        for (int c = firstColumn; c <= lastColumn; c++) {
            right += cells.getColumnWidthPixels(c);
        }
        for (int r = firstRow; r <= lastRow; r++) {
            bottom += cells.getRowHeightPixels(r);
        }
        ctx.saveState();
        try {
            ctx.applyClipBox(new app.chart.geom.Rect2(x, y, (right - left) * scale, (bottom - top) * scale));
            // Sheet pixels from here on: the range's top left corner goes to x, y.
            ctx.translate(x - left * scale, y - top * scale);
            ctx.scale(scale, scale);
            for (int i = 0; i < shapes.getShapeCount(); i++) {
                SheetShape shape = shapes.getShape(i);
                if (shape.isHidden() || shape.isInGroup() || shape.getType() == 25) {
                    continue;
                }
                float shapeX = shape.m0();
                float shapeY = shape.D0();
                float width = (float) shape.getExtent(true);
                float height = (float) shape.getExtent(false);
                if (shapeX > right || shapeY > bottom || shapeX + width < left || shapeY + height < top) {
                    continue;
                }
                if (shape instanceof WidgetCopier) {
                    Chart chart = ((WidgetCopier) shape).widget;
                    if (chart != null) {
                        ctx.saveState();
                        chart.render(ctx, new app.chart.geom.Rect2(shapeX, shapeY, width, height));
                        ctx.restoreState();
                    }
                    continue;
                }
                ShapeElement3 element = new ShapeElement3(DrawingShapeConverter.kindOf(shape.t0()));
                DrawingShapeConverter.convert(shape, element);
                element.setHost(ctx);
                element.draw(ctx, false);
            }
        } finally {
            ctx.restoreState();
        }
    }

    /** The tone of the style's fill: the foreground colour for a solid fill, a pattern's mix of both colours; null for none. */
    private Color2 fillColor(CellStyle2 style) {
        int pattern = style.fillPattern;
        if (pattern <= 0 || pattern >= PATTERN_SHARES.length) {
            return null;
        }
        Color2 fore = style.foreground.resolveColor(sheet.workbook.book);
        if (pattern == 1) {
            return fore;
        }
        Color2 back = style.background.isNone() ? Color2.white() : style.background.resolveColor(sheet.workbook.book);
        float share = PATTERN_SHARES[pattern];
        return Color2.fromArgb(255, mix(fore.argb >> 16, back.argb >> 16, share), mix(fore.argb >> 8, back.argb >> 8, share), mix(fore.argb, back.argb, share));
    }

    private static int mix(int fore, int back, float share) {
        return Math.round((fore & 0xFF) * share + (back & 0xFF) * (1 - share));
    }

    private void drawBorder(MotionState2 side, float x1, float y1, float x2, float y2) {
        int code = side.sign;
        if (code <= 0 || code >= BORDER_WIDTHS.length) {
            return;
        }
        boolean twin = "double".equals(CellStyle2.BORDER_STYLES[code]);
        StrokeStyle pen = new StrokeStyle(side.resolveValue(), twin ? 1.0F : BORDER_WIDTHS[code]);
        switch (CellStyle2.BORDER_STYLES[code]) {
            case "dashed":
            case "mediumDashed":
                pen.setDash(app.chart.geom.StrokeStyle.DASH);
                break;
            case "dotted":
            case "hair":
                pen.setDash(app.chart.geom.StrokeStyle.DOT);
                break;
            case "dashDot":
            case "mediumDashDot":
            case "slantDashDot":
                pen.setDash(app.chart.geom.StrokeStyle.DASH_DOT);
                break;
            case "dashDotDot":
            case "mediumDashDotDot":
                pen.setDash(app.chart.geom.StrokeStyle.DASH_DOT_DOT);
                break;
            default:
                break;
        }
        if (twin) {
            // Two thin lines one pixel either side of the edge.
            float dx = y1 == y2 ? 0 : 1;
            float dy = y1 == y2 ? 1 : 0;
            ctx.drawLine(pen, x1 - dx, y1 - dy, x2 - dx, y2 - dy);
            ctx.drawLine(pen, x1 + dx, y1 + dy, x2 + dx, y2 + dy);
            return;
        }
        ctx.drawLine(pen, x1, y1, x2, y2);
    }

    /** The cell's value as its number format shows it (a style left at General by a reader that set only the format id takes the id's code); a formula not calculated yet is calculated first. */
    public String formatText(Cell7 cell, CellStyle2 style) {
        cell.refresh();
        if (cell.isNumeric()) {
            String format = style.getNumberFormat();
            if (format == null || "General".equals(format)) {
                format = sheet.workbook.book.settings.style.f(style.getFormatIndex());
            }
            return formatter.formatRawCellContents(cell.getNumber(), style.getFormatIndex(), format);
        }
        if (cell.getType() == 0) {
            return cell.booleanValue() ? "TRUE" : "FALSE";
        }
        return cell.getText();
    }

    private void drawText(Cell7 cell, CellStyle2 style, float x, float y, float width, float height, float scale, float runWidth) {
        String text = formatText(cell, style);
        if (text == null || text.length() == 0) {
            return;
        }
        CellStyle font = style.getFont();
        int fontStyle = (font.weight >= 700 ? Font.BOLD : 0) | (font.italic ? Font.ITALIC : 0)
                | (font.underline != 0 ? Font.UNDERLINE : 0) | (font.strikeout ? Font.STRIKEOUT : 0);
        Font textFont = new Font(font.fontName, (float) font.fontSize * scale, fontStyle, Font.UNIT_POINT);
        Color2 color = font.color.isNone() ? Color2.black() : font.color.resolveColor(sheet.workbook.book);
        DrawOptions format = new DrawOptions();
        // General alignment: numbers right, logical values and errors centred, text left.
        int horizontal = style.getAlignment();
        if (horizontal == 0) {
            int type = cell.getType();
            format.alignment = cell.isNumeric() ? 2 : type == 0 || type == 2 ? 1 : 0;
        } else {
            format.alignment = horizontal == 2 || horizontal == 6 ? 1 : horizontal == 3 ? 2 : 0;
        }
        int vertical = style.getVerticalAlignment();
        format.verticalAlign = vertical == 0 ? 0 : vertical == 2 ? 2 : 1;
        if (!style.isWrapText()) {
            format.flags |= DrawOptions.NO_WRAP;
            // Unwrapped text runs on over its empty neighbours (left-aligned: clipped at the first
            // cell with a value; centred or right-aligned: unclipped); numbers stay in their cell.
            if (!cell.isNumeric() && format.alignment == 0 && style.getReadingOrder() != 2) {
                width = runWidth;
            } else if (!cell.isNumeric()) {
                format.flags |= DrawOptions.NO_CLIP;
            }
        }
        if (style.getReadingOrder() == 2) {
            format.flags |= DrawOptions.RIGHT_TO_LEFT;
        }
        float pad = 2.0F * scale + style.getIndent() * 9.0F * scale;
        ctx.drawText(text, textFont, new Paint2(color), x + pad, y, Math.max(0.0F, width - 2.0F * pad), height, format);
    }

    /**
     * Draws the page into a fresh drawing context and hands its node tree to writer: a page node of
     * the paper size in points holding the cells of the page's area inside the margins, at the
     * paginator's scale. size receives the page's pixel size at the options' resolution.
     */
    public static void renderPage(Event page, NodeVisitor writer, ExportOptions options, int[] size) {
        if (page.content == null && !page.isBlank) {
            Worksheet2 sheet = page.sheet;
            Info setup = sheet.getPageSetup();
            double[] width = new double[1];
            double[] height = new double[1];
            Paginator.paperSize(setup, options, width, height);
            page.widthInches = width[0];
            page.heightInches = height[0];
            page.pageSize[0] = width[0] * 96.0;
            page.pageSize[1] = height[0] * 96.0;
            page.sizeInPoints[0] = width[0] * 72.0;
            page.sizeInPoints[1] = height[0] * 72.0;
            CanvasDrawingContext ctx = new CanvasDrawingContext(0, 0, CellType.DEFAULT, options, null, null,
                    writer.context != null ? writer.context : new FontFallback((String) null));
            ElementProps area = page.props;
            boolean gridLines = setup.printGridlines && !sheet.isGridlinesHidden();
            CellRangeDrawer drawer = new CellRangeDrawer(ctx, sheet);
            // The page's cells start at its margins, or centred between them as the setup asks.
            float x = (float) (area.marginLeft * 96.0);
            float y = (float) (area.marginTop * 96.0);
            float cellsWidth = 0;
            float cellsHeight = 0;
            for (int c = area.startCol; c <= area.endCol; c++) {
                cellsWidth += Paginator.columnPixels(sheet.cellData, c) * (float) area.scale;
            }
            for (int r = area.paint.startY; r <= area.endRow; r++) {
                cellsHeight += Paginator.rowPixels(sheet.cellData, r) * (float) area.scale;
            }
            if (setup.centerHorizontally) {
                x += Math.max(0, (float) (page.pageSize[0] - (area.marginLeft + area.marginRight) * 96.0) - cellsWidth) / 2;
            }
            if (setup.centerVertically) {
                y += Math.max(0, (float) (page.pageSize[1] - (area.marginTop + area.marginBottom) * 96.0) - cellsHeight) / 2;
            }
            drawer.draw(area.paint.startY, area.startCol, area.endRow, area.endCol, x, y, (float) area.scale, gridLines);
            drawer.drawShapes(area.paint.startY, area.startCol, area.endRow, area.endCol, x, y, (float) area.scale);
            drawHeaderFooter(ctx, page, setup.header, (float) (setup.headerMargin * 96.0), 0);
            drawHeaderFooter(ctx, page, setup.footer, (float) ((height[0] - setup.footerMargin) * 96.0), 2);
            PointNode node = new PointNode((float) page.sizeInPoints[0], (float) page.sizeInPoints[1]);
            node.zIndex = page.index;
            node.add(ctx.rootNode);
            page.content = node;
        }
        if (size != null && size.length >= 2) {
            size[0] = (int) Math.ceil(page.widthInches * options.dpiX);
            size[1] = (int) Math.ceil(page.heightInches * options.dpiY);
        }
        page.accept(writer);
    }

    /**
     * A header (vertical 0: its top at y) or footer (2: its bottom at y) between the page's side
     * margins: the &L, &C and &R parts left, centred and right, with &P the page number, &N the
     * page count, &A the sheet name and && an ampersand; font codes (&B, &I, &U, &"font", &12...)
     * are left out and the text is drawn in 10 point Arial.
     */
    private static void drawHeaderFooter(BaseDrawingContext ctx, Event page, String text, float y, int vertical) {
        if (text == null || text.length() == 0) {
            return;
        }
        StringBuilder[] parts = {new StringBuilder(), new StringBuilder(), new StringBuilder()};
        int part = 1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '&' || i + 1 == text.length()) {
                parts[part].append(c);
                continue;
            }
            char code = text.charAt(++i);
            if (code == 'L' || code == 'C' || code == 'R') {
                part = code == 'L' ? 0 : code == 'C' ? 1 : 2;
            } else if (code == 'P') {
                parts[part].append(page.pageNumber);
            } else if (code == 'N') {
                parts[part].append(page.pageCount);
            } else if (code == 'A') {
                parts[part].append(page.sheet.name);
            } else if (code == '&') {
                parts[part].append('&');
            } else if (code == '"') {
                i = Math.max(i, text.indexOf('"', i + 1));
            } else if (code == 'K') {
                i = Math.min(i + 6, text.length() - 1);
            } else if (Character.isDigit(code)) {
                while (i + 1 < text.length() && Character.isDigit(text.charAt(i + 1))) {
                    i++;
                }
            }
        }
        float left = (float) (page.props.marginLeft * 96.0);
        float width = (float) (page.pageSize[0] - (page.props.marginLeft + page.props.marginRight) * 96.0);
        for (int i = 0; i < 3; i++) {
            if (parts[i].length() == 0) {
                continue;
            }
            DrawOptions format = new DrawOptions(DrawOptions.NO_WRAP | DrawOptions.NO_CLIP);
            format.alignment = i;
            format.verticalAlign = vertical;
            ctx.drawText(parts[i].toString(), new Font("Arial", 10.0F, 0, Font.UNIT_POINT), new Paint2(Color2.black()), left, y,
                    width, Float.POSITIVE_INFINITY, format);
        }
    }
}
