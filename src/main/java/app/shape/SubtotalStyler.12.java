package app.shape;

import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;
import app.pdf.DrawingUtils;
import app.parse.IntParser;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies a formatting preset to a pivot table's cells. Each build method creates its own
 * CellStyle2 set and layers it onto the sheet. sheet, workbook and the styleIds and borderWidths
 * arrays must be set before any build call. styleIds and cellIndexes must cover rowCount by
 * columnCount. borderWidths and cellValues need offset rows with at least two columns.
 */
public final class SubtotalStyler
{
    public PivotTable2 sheet;
    public boolean dirty;
    public ArrayList cellStyles;
    public ArrayList mergeList;
    public Workbook3 workbook = null;
    public boolean autoFit = false;
    public int rowCount = 0;
    public int columnCount = 0;
    public int[][] styleIds = null;
    public int[][] borderWidths = null;
    public ArrayList labelList = new ArrayList<>();
    public HashMap columnLabels = new HashMap<>();
    public int columnLevels = 0;
    public int offset = 0;

    /**
     * The header preset's white-on-black labels. Inner borders are applied last, after the
     * subtotal row styles.
     */
    public final void buildHeaderRows()
    {
        // One style object is shared by both border passes. They write different columns (0 and
        // 1), so neither overwrites the other.
        CellStyle2 headerTopDownsideLeftSideRightSide = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(headerTopDownsideLeftSideRightSide);
        applyRightBorder(headerTopDownsideLeftSideRightSide);
        CellStyle2 headerLabelStyle = new CellStyle2(workbook);
        DrawingUtils.configureFlags(headerLabelStyle, true, 11).setColor(Color2.white());
        headerLabelStyle.setFillPattern(1);
        headerLabelStyle.setFillColor(Color2.black());
        headerLabelStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        applyColumnBorders(headerLabelStyle);
        CellStyle2 columnHeaderStyle = new CellStyle2(workbook);
        DrawingUtils.configureFlags(columnHeaderStyle, true, 11).setColor(Color2.white());
        columnHeaderStyle.setFillPattern(1);
        columnHeaderStyle.setFillColor(Color2.black());
        columnHeaderStyle.setAlignment(8);
        columnHeaderStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0);
        applyRowLabelStyle(columnHeaderStyle);
        CellStyle2 rowHeaderStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(rowHeaderStyle, true).setColor(Color2.white());
        rowHeaderStyle.setFillPattern(1);
        rowHeaderStyle.setFillColor(Color2.fromRgb(51, 51, 51));
        rowHeaderStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerLeftBorderStyle = new CellStyle2(workbook);
        headerLeftBorderStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerTopDownsideLeftSidex = new CellStyle2(workbook);
        headerTopDownsideLeftSidex.getFont().setBold(true);
        CellStyle2 headerTopDownsidex = new CellStyle2(workbook);
        headerTopDownsidex.getFont().setBold(true);
        headerTopDownsidex.setFillPattern(1);
        headerTopDownsidex.setFillColor(Color2.fromRgb(192, 192, 192));
        headerTopDownsidex.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerTopDownsideRightSide = new CellStyle2(workbook);
        headerTopDownsideRightSide.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerTopDownsideRightSidex = new CellStyle2(workbook);
        // Java evaluates arguments left to right, so applyFlag runs on this style before setBorder
        // reads the color it returns.
        headerTopDownsideRightSidex.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(headerTopDownsideRightSidex, true).argb, 0.0);
        // The same rowHeaderStyle fills both the first and third slots.
        styleSubtotalRows(rowHeaderStyle, headerLeftBorderStyle, rowHeaderStyle,
                headerTopDownsideLeftSidex, null, headerTopDownsideLeftSidex, headerTopDownsidex,
                headerTopDownsideRightSide, headerTopDownsideRightSidex, null, null);
        CellStyle2 headerTopDownside = new CellStyle2(workbook);
        DrawingUtils.configureFlags(headerTopDownside, true, 11).setColor(Color2.white());
        headerTopDownside.setFillPattern(1);
        headerTopDownside.setFillColor(Color2.fromRgb(51, 51, 51));
        applyInnerBorders2(headerTopDownside);
    }

    /**
     * Styles the row at index columnLevels for each value column, skipping subtotal and grand
     * total columns.
     */
    public final void applyColumnStyles(final CellStyle2 style)
    {
        final int first = sheet.labelWidth - sheet.labelIndent;
        int n = columnLevels;
        // A negative columnLevels is clamped to 0, so the styled row index is never negative.
        if (n <= 0)
            n = 0;
        for (int c = first; c < columnCount; c++)
        {
            // A null code means the column has no label. Such a column is still styled.
            final String code = (String)android.support.v4.media.d_2.f(c, first, columnLabels);
            // exclude column subtotals and grand total columns
            if (code != null && (code.startsWith("columnsubtotal") || code.startsWith("grandtotalcolumn")))
                continue;
            final EdgeFlags flags = new EdgeFlags();
            // Copy the cell's current style, merge the new one into it, then register the result.
            // The returned index replaces the old one in the sheet, and the value from applyStyle
            // replaces the styleIds entry.
            CellStyle2 css = createCell(sheet.cellIndexes[n][c]);
            styleIds[n][c] = StringUtil.applyStyle(css, style, flags, 24, styleIds[n][c]);
            sheet.cellIndexes[n][c] = sheet.itemLayout.addStyle(css);
        }
    }

    /**
     * Same pass order as buildHeaderRows, with a purple and lavender palette.
     * applyRowSubtotalBorders runs between the row label and subtotal row passes.
     */
    public final void buildSubtotalRows()
    {
        CellStyle2 subtotalsTopDownside = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(subtotalsTopDownside);
        applyRightBorder(subtotalsTopDownside);
        CellStyle2 dataHeaderStyle = new CellStyle2(workbook);
        DrawingUtils.configureFlags(dataHeaderStyle, true, 11).setColor(Color2.white());
        dataHeaderStyle.setFillPattern(1);
        dataHeaderStyle.setFillColor(Color2.fromRgb(102, 102, 153));
        applyColumnBorders(dataHeaderStyle);
        CellStyle2 topdownsidetopdownside = new CellStyle2(workbook);
        DrawingUtils.configureFlags(topdownsidetopdownside, true, 11).setColor(Color2.white());
        topdownsidetopdownside.setFillPattern(1);
        topdownsidetopdownside.setFillColor(Color2.fromRgb(102, 102, 153));
        topdownsidetopdownside.setAlignment(8);
        applyRowLabelStyle(topdownsidetopdownside);
        CellStyle2 rowHeaderStyle0 = new CellStyle2(workbook);
        rowHeaderStyle0.getFont().setBold(true);
        rowHeaderStyle0.getFont().setFontSize(11);
        rowHeaderStyle0.setFillPattern(1);
        rowHeaderStyle0.setFillColor(Color2.fromRgb(204, 204, 255));
        CellStyle2 downsidetopdownside = new CellStyle2(workbook);
        downsidetopdownside.getFont().setBold(true);
        downsidetopdownside.setBorder(0, "thick", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        CellStyle2 rowHeaderStyle1 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(rowHeaderStyle1, true).setColor(Color2.fromRgb(51, 51, 153));
        rowHeaderStyle1.setBorder(5, "thin", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        rowHeaderStyle1.setBorder(0, "thick", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        applyRowSubtotalBorders(rowHeaderStyle0, downsidetopdownside, rowHeaderStyle1);
        CellStyle2 rowHeaderStyle2 = new CellStyle2(workbook);
        rowHeaderStyle2.getFont().setBold(true);
        rowHeaderStyle2.getFont().setFontSize(11);
        rowHeaderStyle2.setAlignment(7);
        rowHeaderStyle2.setFillPattern(1);
        rowHeaderStyle2.setFillColor(Color2.fromRgb(204, 204, 255));
        CellStyle2 topdownsidetopdownside2 = new CellStyle2(workbook);
        topdownsidetopdownside2.getFont().setBold(true);
        topdownsidetopdownside2.setAlignment(7);
        topdownsidetopdownside2.setBorder(0, "thick", 2, Color2.fromRgb(102, 102, 153).argb, 0.0);
        CellStyle2 topdownsidetopdownside3 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(topdownsidetopdownside3, true).setColor(Color2.fromRgb(51, 51, 153));
        topdownsidetopdownside3.setAlignment(7);
        CellStyle2 dataAreaLeftBorder = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaLeftBorder, true).setColor(Color2.fromRgb(51, 51, 153));
        CellStyle2 dataAreaTopBorder = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaTopBorder, true).setColor(Color2.fromRgb(102, 102, 153));
        dataAreaTopBorder.setAlignment(7);
        CellStyle2 topdownside0 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(topdownside0, true).setColor(Color2.fromRgb(102, 102, 153));
        styleSubtotalRows(rowHeaderStyle2, null, null, topdownsidetopdownside2, null, null,
                topdownsidetopdownside3, null, dataAreaLeftBorder, dataAreaTopBorder, topdownside0);
        CellStyle2 topdownsideRightSide = new CellStyle2(workbook);
        DrawingUtils.configureFlags(topdownsideRightSide, true, 11).setColor(Color2.white());
        topdownsideRightSide.setFillPattern(1);
        topdownsideRightSide.setFillColor(Color2.fromRgb(102, 102, 153));
        applyInnerBorders2(topdownsideRightSide);
    }

    /**
     * Adds a border to column 0 of the label rows.
     */
    public final void applyLeftBorder(final CellStyle2 style)
    {
        // Nothing is written unless autoFit is true. Only the first offset rows of column 0 are
        // touched.
        if (autoFit)
        {
            for (int row = 0; row < offset; row++)
            {
                EdgeFlags flags = new EdgeFlags();
                flags.includeStart = true;
                flags.includeEnd = true;
                // The horizontal span covers every field in the source's field set. With an empty
                // set, the end index is -1.
                setHorizontalFlags(flags, row, 0, sheet.source.fieldSet.count() - 1);
                CellStyle2 src = createCell(sheet.cellValues[row][0]);
                borderWidths[row][0] = StringUtil.applyStyle(src, style, flags, 1, borderWidths[row][0]);
                sheet.cellValues[row][0] = sheet.itemLayout.addStyle(src);
            }
        }
    }

    /**
     * The preset for detail rows. The centered fit style is shared by the column border and data
     * label passes, and the wrapping variant styles the row labels.
     */
    public final void buildDetailRows()
    {
        CellStyle2 headerTopDownsideDowndownLeftSideLeftSideRightSideLeftSideRightSide = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(headerTopDownsideDowndownLeftSideLeftSideRightSideLeftSideRightSide);
        applyRightBorder(headerTopDownsideDowndownLeftSideLeftSideRightSideLeftSideRightSide);
        CellStyle2 seperator = DocUtils.centeredStyleFit(workbook);
        applyColumnBorders(seperator);
        applyDataLabelStyle(seperator);
        CellStyle2 some = DocUtils.centeredStyleFitWrap(workbook);
        applyRowLabelStyle(some);
        CellStyle2 rowHeaderStyle0 = new CellStyle2(workbook);
        rowHeaderStyle0.getFont().setBold(true);
        rowHeaderStyle0.setFillPattern(1);
        rowHeaderStyle0.setFillColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 downsidetopdownside = new CellStyle2(workbook);
        downsidetopdownside.setBorder(5, "thin", 2, FileInfoJsonAdapter.applyFlag(downsidetopdownside, true).argb, 0.0);
        CellStyle2 all = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(all, true).setColor(Color2.fromRgb(128, 128, 128));
        all.setBorder(5, "dashed", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        applyRowSubtotalBorders(rowHeaderStyle0, downsidetopdownside, all);
        CellStyle2 downTopSideLeftSide = new CellStyle2(workbook);
        downTopSideLeftSide.setAlignment(7);
        downTopSideLeftSide.setFillPattern(1);
        downTopSideLeftSide.setFillColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 topdownside = new CellStyle2(workbook);
        topdownside.getFont().setBold(true);
        topdownside.setAlignment(7);
        topdownside.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 headerHeaderStyleLeftSide = new CellStyle2(workbook);
        headerHeaderStyleLeftSide.getFont().setBold(true);
        CellStyle2 rowHeaderStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(rowHeaderStyle, true).setColor(Color2.fromRgb(128, 128, 128));
        rowHeaderStyle.setAlignment(7);
        CellStyle2 dataAreaLeftBorder = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaLeftBorder, true).setColor(Color2.fromRgb(128, 128, 128));
        CellStyle2 dataAreaTopBorder = new CellStyle2(workbook);
        dataAreaTopBorder.getFont().setColor(Color2.fromRgb(51, 51, 51));
        dataAreaTopBorder.setAlignment(7);
        CellStyle2 dataAreaTopBorder2 = new CellStyle2(workbook);
        dataAreaTopBorder2.getFont().setColor(Color2.fromRgb(51, 51, 51));
        styleSubtotalRows(downTopSideLeftSide, null, null, topdownside, null, headerHeaderStyleLeftSide,
                rowHeaderStyle, null, dataAreaLeftBorder, dataAreaTopBorder, dataAreaTopBorder2);
        CellStyle2 subtotalColumnStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(subtotalColumnStyle, true).setColor(Color2.white());
        subtotalColumnStyle.setFillPattern(1);
        subtotalColumnStyle.setFillColor(Color2.black());
        applyInnerBorders2(subtotalColumnStyle);
    }

    /**
     * Adjusts a value cell's number format according to the data type of its source.
     */
    public final void adjustCellForType(final ConnectionRequest t_ds, final CellStyle2 css)
    {
        switch (t_ds.getType())
        {
            case 1:
            case 6:
                break;
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
                // A number format is reset only when the style already has one. Types 1 and 6 keep
                // theirs untouched.
                if (css.hasNumberFormat())
                    css.setNumberFormat(0);
                break;
            default:
                final ArrayList v = sheet.dataSource.fields;
                // A field index outside the data source's field list leaves css unchanged.
                if (t_ds.field.index >= v.size() || t_ds.field.index < 0)
                    break;
                final Cell4 dc = (Cell4)v.get(t_ds.field.index);
                // Only a date field without a time part, with no number format and a blank format
                // code, gets format index 14. An explicit format is never overwritten.
                if (dc.isDate() && !dc.isDateTime() && css.getNumberFormat() == 0 && StringUtil.isBlank(css.formatCode))
                    css.formatIndex = 14;
                break;
        }
    }

    /**
     * Styles each column subtotal column with the border style picked for its level. first, second
     * and third are offered in that order.
     */
    public final void applySubtotalColumns(final CellStyle2 first, final CellStyle2 second, final CellStyle2 third)
    {
        // With one column level or none there are no nested column subtotals, so nothing is
        // styled.
        if (columnLevels <= 1)
            return;
        // This local offset shadows the field of the same name. Here it is the first column after
        // the row labels, while the field bounds the rows that applyLeftBorder and
        // applyRightBorder walk.
        final int offset = sheet.labelWidth - sheet.labelIndent;
        for (int c = offset; c < columnCount; c++)
        {
            String code = (String)android.support.v4.media.d_2.f(c, offset, columnLabels);
            if (code == null || !code.startsWith("columnsubtotal"))
                continue;
            // the level follows the "columnsubtotal" prefix
            int level = IntParser.parse(code.substring(14));
            Object[] parts = pickBorderCell(level, new CellStyle2[]{first, second, third});
            CellStyle2 borderStyle = (CellStyle2) parts[0];
            int borderWidth = (Integer) parts[1];
            // A column whose level yields no border style is skipped entirely.
            if (borderStyle != null)
            {
                // Only rows from the subtotal's level down are styled, so column header rows above
                // that level keep their look.
                for (int r = level; r < rowCount; r++)
                {
                    final EdgeFlags flags = new EdgeFlags();
                    // includeStart and includeEnd are set after this call, so both stay true
                    // whatever setHorizontalFlags sets. applyLeftBorder sets them before the call
                    // instead.
                    setHorizontalFlags(flags, r, level, rowCount-1);
                    flags.includeStart = true;
                    flags.includeEnd = true;
                    // The cell's current style index is read before the new index overwrites it,
                    // so each pass builds on what earlier passes left in the cell.
                    final CellStyle2 src = createCell(sheet.cellIndexes[r][c]);
                    styleIds[r][c] = StringUtil.applyStyle(src, borderStyle, flags, borderWidth, styleIds[r][c]);
                    sheet.cellIndexes[r][c] = sheet.itemLayout.addStyle(src);
                }
            }
        }
    }

    /**
     * Adds a border to column 1 of the label rows.
     */
    public final void applyRightBorder(final CellStyle2 style)
    {
        if (autoFit)
        {
            // Mirrors applyLeftBorder but writes column 1 and passes 2 where the left border
            // passes 1.
            for (int i = 0; i < offset; i++)
            {
                final EdgeFlags flags = new EdgeFlags();
                flags.includeStart = true;
                flags.includeEnd = true;
                setHorizontalFlags(flags, i, 0, sheet.source.fieldSet.count() - 1);
                final CellStyle2 src = createCell(sheet.cellValues[i][1]);
                borderWidths[i][1] = StringUtil.applyStyle(src, style, flags, 2, borderWidths[i][1]);
                sheet.cellValues[i][1] = sheet.itemLayout.addStyle(src);
            }
        }
    }

    /**
     * Outer borders are applied first. Every later pass reads the cell's current style, so later
     * layers are merged over this thick frame.
     */
    public final void buildTotalRows()
    {
        CellStyle2 left = new CellStyle2(workbook);
        left.setBorder(3, "thick", 2, Color2.black().argb, 0.0);
        left.setBorder(5, "thick", 2, Color2.black().argb, 0.0);
        // Only the total preset applies outer borders. The other presets start from the left and
        // right label borders.
        applyOuterBorders(left);
        CellStyle2 topdownsideLeftSideRightSide = DocUtils.thinBorderStyleFourB(workbook);
        applyLeftBorder(topdownsideLeftSideRightSide);
        applyRightBorder(topdownsideLeftSideRightSide);
        CellStyle2 totalColumn = new CellStyle2(workbook);
        DrawingUtils.configureFlags(totalColumn, true, 11).setColor(Color2.fromRgb(153, 51, 0));
        applyColumnBorders(totalColumn);
        applyDataLabelStyle(totalColumn);
        CellStyle2 headerTopDownside = new CellStyle2(workbook);
        DrawingUtils.configureFlags(headerTopDownside, true, 11).setColor(Color2.fromRgb(153, 51, 0));
        headerTopDownside.setAlignment(8);
        applyRowLabelStyle(headerTopDownside);
        CellStyle2 dataStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataStyle, true).setColor(Color2.white());
        dataStyle.setAlignment(7);
        dataStyle.setFillPattern(1);
        dataStyle.setFillColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerDataStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(headerDataStyle, true).setColor(Color2.white());
        headerDataStyle.setAlignment(7);
        headerDataStyle.setFillPattern(1);
        headerDataStyle.setFillColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerHeaderDataStyle = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(headerHeaderDataStyle, true).setColor(Color2.white());
        headerHeaderDataStyle.setAlignment(5);
        headerHeaderDataStyle.setFillPattern(1);
        headerHeaderDataStyle.setFillColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerHeaderDownTopSide = new CellStyle2(workbook);
        headerHeaderDownTopSide.getFont().setBold(true);
        headerHeaderDownTopSide.setAlignment(7);
        headerHeaderDownTopSide.setBorder(0, "thin", 2, Color2.fromRgb(153, 51, 0).argb, 0.0);
        CellStyle2 headerHeaderLeftSide = new CellStyle2(workbook);
        headerHeaderLeftSide.getFont().setBold(true);
        headerHeaderLeftSide.setAlignment(7);
        headerHeaderLeftSide.setBorder(0, "thin", 2, Color2.fromRgb(153, 51, 0).argb, 0.0);
        CellStyle2 dataAreaLeftSide = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaLeftSide, true).setColor(Color2.white());
        dataAreaLeftSide.setAlignment(5);
        dataAreaLeftSide.setFillPattern(1);
        dataAreaLeftSide.setFillColor(Color2.fromRgb(128, 128, 128));
        // The border is set explicitly to "none" with a color, not left unset.
        dataAreaLeftSide.setBorder(0, "none", 2, Color2.black().argb, 0.0);
        CellStyle2 dataAreaRightSide = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(dataAreaRightSide, true).setColor(Color2.fromRgb(0, 0, 128));
        dataAreaRightSide.setAlignment(7);
        dataAreaRightSide.setBorder(0, "thick", 2, Color2.fromRgb(51, 51, 153).argb, 0.0);
        CellStyle2 topdownside3 = new CellStyle2(workbook);
        MixedHelpers.setFlagAndGet(topdownside3, true).setColor(Color2.fromRgb(0, 0, 128));
        CellStyle2 headerHeaderStyle = new CellStyle2(workbook);
        headerHeaderStyle.getFont().setColor(Color2.fromRgb(0, 0, 128));
        headerHeaderStyle.setAlignment(7);
        headerHeaderStyle.setBorder(3, "dashed", 2, Color2.fromRgb(0, 0, 128).argb, 0.0);
        CellStyle2 dataAreaTopBorder3 = new CellStyle2(workbook);
        dataAreaTopBorder3.getFont().setColor(Color2.fromRgb(0, 0, 128));
        dataAreaTopBorder3.setBorder(4, "dashed", 2, Color2.fromRgb(0, 0, 128).argb, 0.0);

        styleSubtotalRows(dataStyle, headerDataStyle, headerHeaderDataStyle, headerHeaderDownTopSide, headerHeaderLeftSide,
                dataAreaLeftSide, dataAreaRightSide, null, topdownside3, headerHeaderStyle, dataAreaTopBorder3);
        // All four sides get the same thick grey border before the inner border pass.
        CellStyle2 style = new CellStyle2(workbook);
        DrawingUtils.configureFlags(style, true, 11).setColor(Color2.fromRgb(0, 0, 128));
        style.setBorder(3, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        style.setBorder(4, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        style.setBorder(5, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        style.setBorder(0, "thick", 2, Color2.fromRgb(128, 128, 128).argb, 0.0);
        applyInnerBorders2(style);
    }
}
