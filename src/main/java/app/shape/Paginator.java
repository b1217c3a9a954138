package app.shape;

import app.pdf.NodeVisitor;
import java.util.ArrayList;
import metrics.PageMetrics;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Splits sheets into printed pages. Each page area is an ElementProps: startRow holds the sheet
 * index, paint the page's cells (startX/endX columns, startY/endY rows), startCol/endCol and
 * endRow repeat the columns and last row, areaIndex is the print area's index (-1 for the used
 * range), and the margins are the page setup's, in inches.
 * Pages come from the print area (or the used range), the paper size and orientation, the
 * margins, the scale or fit-to-pages setting, the manual row breaks and the column widths and
 * row heights of the sheet.
 */
public final class Paginator {
    public Workbook2 context;
    public DocumentExporter exporter;
    public ExportOptions options;
    public NodeVisitor renderer;
    public NodeVisitor pageWriter;
    public NodeVisitor writer;
    public Object textRenderer;
    public ArrayList pages = new ArrayList();
    public ArrayList pageAreas = pages;
    public ArrayList elements = pages;
    public ArrayList segments = pages;

    public Paginator(Workbook2 context, DocumentExporter exporter, ExportOptions options) {
        this.context = context;
        this.exporter = exporter;
        this.options = options;
    }

    /** Lays out every visible sheet of the workbook, in sheet order. */
    public final void run() {
        pages.clear();
        for (int index = 0; index < context.sheets.count(); index++) {
            Worksheet2 sheet = context.sheets.get(index);
            if (sheet.isVisible() || options.includeHidden) {
                build(sheet, false);
            }
        }
    }

    /** Same as build: the name ControlValueNode uses. */
    public final void collect(Worksheet2 sheet, boolean clear) {
        build(sheet, clear);
    }

    /**
     * Appends the page areas of one sheet; with clear, the areas laid out before are dropped
     * first. Each print area (or else the used range) is split separately.
     */
    public final void build(Worksheet2 sheet, boolean clear) {
        if (clear) {
            pages.clear();
        }
        Info setup = sheet.getPageSetup();
        Worksheet4 cells = sheet.cellData;
        ArrayList<int[]> areas = printAreas(sheet);
        boolean printArea = !areas.isEmpty();
        if (!printArea) {
            CellArea used = cells.getUsedRange();
            if (used == null) {
                return;
            }
            areas.add(new int[] {used.startRow, used.startColumn, used.endRow, used.endColumn});
        }
        double[] width = new double[1];
        double[] height = new double[1];
        paperSize(setup, options, width, height);
        // Printable size in pixels (96 per inch).
        double pageWidth = Math.max(1.0, (width[0] - setup.getLeftMargin() - setup.getRightMargin()) * 96.0);
        double pageHeight = Math.max(1.0, (height[0] - setup.getTopMargin() - setup.getBottomMargin()) * 96.0);
        for (int areaIndex = 0; areaIndex < areas.size(); areaIndex++) {
            int[] area = areas.get(areaIndex);
            int[] columnWidths = new int[area[3] - area[1] + 1];
            double totalWidth = 0.0;
            for (int column = area[1]; column <= area[3]; column++) {
                columnWidths[column - area[1]] = columnPixels(cells, column);
                totalWidth += columnWidths[column - area[1]];
            }
            int[] rowHeights = new int[area[2] - area[0] + 1];
            double totalHeight = 0.0;
            for (int row = area[0]; row <= area[2]; row++) {
                rowHeights[row - area[0]] = rowPixels(cells, row);
                totalHeight += rowHeights[row - area[0]];
            }
            double scale = scaleFor(setup, pageWidth, pageHeight, totalWidth, totalHeight);
            ArrayList<int[]> columnRuns = split(columnWidths, area[1], pageWidth / scale, cells.sheetRangesB);
            ArrayList<int[]> rowRuns = split(rowHeights, area[0], pageHeight / scale, cells.sheetRangesA);
            // Page order 0 runs down the rows first, then over the columns; 1 runs over first.
            int outer = setup.pageOrder == 1 ? rowRuns.size() : columnRuns.size();
            int inner = setup.pageOrder == 1 ? columnRuns.size() : rowRuns.size();
            for (int i = 0; i < outer; i++) {
                for (int j = 0; j < inner; j++) {
                    int[] rows = rowRuns.get(setup.pageOrder == 1 ? i : j);
                    int[] columns = columnRuns.get(setup.pageOrder == 1 ? j : i);
                    ElementProps props = new ElementProps();
                    props.startRow = sheet.sheetIndex;
                    props.areaIndex = printArea ? areaIndex : -1;
                    props.endRow = rows[1];
                    props.startCol = columns[0];
                    props.endCol = columns[1];
                    props.scale = scale;
                    props.paint = new Coordinate(columns[0], rows[0], columns[1], rows[1]);
                    props.marginLeft = setup.getLeftMargin();
                    props.marginRight = setup.getRightMargin();
                    props.marginTop = setup.getTopMargin();
                    props.marginBottom = setup.getBottomMargin();
                    pages.add(props);
                }
            }
        }
    }

    /** The ranges of the sheet's print area (built-in name Print_Area), one per comma part. */
    private static ArrayList<int[]> printAreas(Worksheet2 sheet) {
        ArrayList<int[]> areas = new ArrayList<>();
        DefinedName name = sheet.workbook.names.getEntry(sheet.sheetIndex, DefinedName.builtInName((byte) 6));
        if (name == null) {
            return areas;
        }
        // formula is the text a text reader sets; a binary reader leaves the area token alone.
        StyleSink sink = name.formula == null ? name.getSink(false) : null;
        if (sink != null) {
            areas.add(new int[] {sink.area.startRow, sink.area.startColumn, sink.area.endRow, sink.area.endColumn});
        }
        if (name.formula == null) {
            return areas;
        }
        for (String part : name.formula.split(",")) {
            String reference = part.substring(part.lastIndexOf('!') + 1).replace("$", "").trim();
            try {
                CellRangeAddress range = CellRangeAddress.valueOf(reference);
                areas.add(new int[] {range.getFirstRow(), range.getFirstColumn(), range.getLastRow(), range.getLastColumn()});
            } catch (RuntimeException ex) {
                // a part that is no cell range is not printed
            }
        }
        return areas;
    }

    /**
     * The print scale: the setup's zoom, or with fit-to-pages (or the export's fit options) the
     * scale that fits the area into fitWidth by fitHeight pages, never above 100%. A fit count of
     * 0 leaves that direction free.
     */
    private double scaleFor(Info setup, double pageWidth, double pageHeight, double totalWidth, double totalHeight) {
        int fitWidth = options.fitToPage || options.fitToPageWidth ? 1 : setup.fitWidth;
        int fitHeight = options.fitToPage ? 1 : options.fitToPageWidth ? 0 : setup.fitHeight;
        if (setup.fitDisabled && !options.fitToPage && !options.fitToPageWidth) {
            return Math.max(10, Math.min(400, setup.zoom)) / 100.0;
        }
        double scale = 1.0;
        if (fitWidth > 0 && totalWidth > 0) {
            scale = Math.min(scale, pageWidth * fitWidth / totalWidth);
        }
        if (fitHeight > 0 && totalHeight > 0) {
            scale = Math.min(scale, pageHeight * fitHeight / totalHeight);
        }
        return Math.max(0.1, scale);
    }

    /**
     * Cuts the run of sizes (first index first) into pieces of at most limit pixels, each at
     * least one line long (a fitted scale divides the page back into the total, give or take a rounding), also cutting before each manual break.
     */
    private static ArrayList<int[]> split(int[] sizes, int first, double limit, PageBreakList breaks) {
        ArrayList<int[]> runs = new ArrayList<>();
        int start = first;
        double used = 0.0;
        for (int index = 0; index < sizes.length; index++) {
            int line = first + index;
            boolean manual = line > start && isBreak(breaks, line);
            if (line > start && (manual || used + sizes[index] > limit + 0.001)) {
                runs.add(new int[] {start, line - 1});
                start = line;
                used = 0.0;
            }
            used += sizes[index];
        }
        runs.add(new int[] {start, first + sizes.length - 1});
        return runs;
    }

    /** Whether a manual break stands before this row (a break's value is the row it starts). */
    private static boolean isBreak(PageBreakList breaks, int row) {
        if (breaks == null) {
            return false;
        }
        for (int index = 0; index < breaks.getCount(); index++) {
            if (breaks.getPageBreak(index).value == row) {
                return true;
            }
        }
        return false;
    }

    /**
     * The paper's width and height in inches (A4 unless the setup names a paper), turned to
     * landscape when the export asks for it.
     */
    static void paperSize(Info setup, ExportOptions options, double[] width, double[] height) {
        width[0] = 8.267716535433072;
        height[0] = 11.692913385826772;
        PageMetrics.getPaperSize(setup, width, height);
        if (options.landscape && width[0] < height[0]) {
            double swap = width[0];
            width[0] = height[0];
            height[0] = swap;
        }
    }

    /** The first range of the sheet's print area, or null when the sheet has none. */
    public static CellRange printArea(Worksheet2 sheet) {
        ArrayList<int[]> areas = printAreas(sheet);
        return areas.isEmpty() ? null : new CellRange(areas.get(0)[0], areas.get(0)[1], areas.get(0)[2], areas.get(0)[3]);
    }

    /** A row's printed height in pixels: 0 for a hidden row (getRowHeightPixels gives its height kept for unhiding). */
    static int rowPixels(Worksheet4 cells, int row) {
        TableRow view = cells.sheetData.findRow(row, false, true, true);
        return view != null && view.rowCursor.fillBuffer(new Attributes(), 5).isHidden() ? 0 : cells.getRowHeightPixels(row);
    }

    /** A column's printed width in pixels: 0 for a hidden column (getColumnWidthPixels gives its width kept for unhiding). */
    static int columnPixels(Worksheet4 cells, int column) {
        return cells.isColumnHidden(column) ? 0 : cells.getColumnWidthPixels(column);
    }
}
