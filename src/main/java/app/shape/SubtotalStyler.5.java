package app.shape;

import android.support.v4.media.a_2;
import android.support.v4.media.d_2;
import java.util.ArrayList;
import java.util.HashMap;
import table.DataTable1;
import app.parse.IntParser;
import app.util.StringUtil;

/**
 * Builds one style index per pivot cell, plus two per page-field row, from either the sheet's own
 * pivot style elements or a numbered built-in preset. The indexes are then handed to the store
 * methods.
 */
public final class SubtotalStyler
{
	public boolean showColumnHeaders;
	public boolean showColumnStripes;
	public boolean showRowHeaders;
	public boolean showRowStripes;
	public PivotTable2 sheet;
	public PivotSource source;
	public BorderStyle headerBorder;
	public BorderStyle colDefs;
	public boolean dirty;
	public Workbook3 workbook = null;

	/** 페이지 필드 영역이 있는지 여부 */
	public boolean autoFit_lines = false;

	public int rowCount = 0;

	public int columnCount = 0;

	public int[][] styleIds = null;

	public int[][] borderWidths = null;

	public HashMap rowLabels = new HashMap<>();
	public ArrayList labelList = new ArrayList<>();
	public HashMap columnLabels = new HashMap<>();

	public int layoutMode = 0;

	public int rowLevels = 0;

	public int columnLevels = 0;

	public int diagLines = 0;

	/** 페이지 필드 행 수 */
	public int offset = 0;
	public SheetPaginator renderer;

	/**
	 * The steps run in a fixed order: flags, a fresh item layout, array sizing, defaults, then the
	 * layered merges, then storing. Every index written here refers to the layout created at the
	 * top, so that layout must exist before the first findOrAddIndex call.
	 */
	public final void applyStyles() {
		workbook.book.namedRanges.refresh();

		byte style = sheet.styleIndex;
		int cs2 = 1;

		// 스타일 플래그 비트
		showColumnHeaders = (style & 0xFF & 2) != 0;
		showRowHeaders = (style & 0xFF & 1) != 0;
		showColumnStripes = (style & 0xFF & 8) != 0;
		showRowStripes = (style & 0xFF & 4) != 0;

		sheet.itemLayout = new ElementList(1, workbook);
		CellStyle2 itemDefs = new CellStyle2(workbook);
		itemDefs.loadBuiltIn(15, workbook);
		StyleList layout = sheet.itemLayout;
		DataTable1.bindStyleAll(itemDefs, layout.items);
		layout.finish();

		autoFit_lines = offset > 0;

		if (autoFit_lines)
		{
			// Each page-field row has two cells. Their width slots start at -1, the value passed
			// to the first mergeStyle call.
			sheet.pageFieldStyles = new int[offset][2];
			borderWidths = new int[offset][2];

			for (int i = 0; i < offset; i++) {
				for (int j = 0; j < 2; j++) {
					borderWidths[i][j] = -1;
				}
			}
		}

		// Bounds are inclusive, so firstRow 3 and lastRow 7 give 5 rows. A negative count makes
		// the array allocation below throw.
		rowCount = sheet.lastRow - sheet.firstRow + 1;
		columnCount = sheet.lastCol - sheet.firstCol + 1;

		// The arrays are reallocated on every call. cellIndexes starts at 0, so the first
		// createCell in each cell reads index 0.
		sheet.cellIndexes = new int[rowCount][columnCount];
		styleIds = new int[rowCount][columnCount];

		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				styleIds[i][j] = -1;
			}
		}

		applyDefaultStyles();

		if (sheet.stale)
		{
			formatTable();

			CellStyle2 header, label1, label2, subtitle1, subtitle2, col1, col2;
			CellStyle2 columnSubtotals1, columnSubtotals2, columnSubtotals3;
			CellStyle2 rowSubtotals1, rowSubtotals2, rowSubtotals3;
			CellStyle2 rowsTotal, columnsTotal, subtotal, rowSubtotal;
			CellStyle2 columnsSubtotal, columnSubtotal;
			CellStyle2 list[];

			int cs1, rs1, rs2;
			int columnCycle, rowCycle;

			// Returning here skips both store calls at the end, so the arrays sized above are
			// never stored.
			if (sheet.getPivotStyleInfo() == null)
				return;

			NodeReference rend = sheet.getPivotStyleInfo().elements.getEntry(0);
			header = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(1);
			label1 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(2);
			label2 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(3);
			subtitle1 = (rend != null) ? rend.resolve() : null;
			// Stripe run lengths default to 1 when an element is absent. With cs1 2 and cs2 1 the
			// cycle is 3: two columns get subtitle1, then one gets subtitle2. A zero cycle would
			// make the % below throw once column stripes are drawn.
			cs1 = (subtitle1 != null) ? rend.level : 1;

			rend = sheet.getPivotStyleInfo().elements.getEntry(4);
			subtitle2 = (rend != null) ? rend.resolve() : null;
			if (subtitle2 != null)
				cs2 = rend.level;

			columnCycle = cs1 + cs2;

			int stripeStartCol = sheet.dataFirstCol - sheet.firstCol;
			int stripeStartRow = sheet.dataFirstRow - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(5);
			col1 = (rend != null) ? rend.resolve() : null;
			rs1 = (col1 != null) ? rend.level : 1;

			rend = sheet.getPivotStyleInfo().elements.getEntry(6);
			col2 = (rend != null) ? rend.resolve() : null;
			rs2 = (col2 != null) ? rend.level : 1;

			rowCycle = rs1 + rs2;

			int rowStripeStart = sheet.dataFirstRow - sheet.firstRow;
			rend = sheet.getPivotStyleInfo().elements.getEntry(8);
			subtotal = (rend != null) ? rend.resolve() : null;
			int lastHeaderCol = sheet.dataFirstCol - 1 - sheet.firstCol;

			rend = sheet.getPivotStyleInfo().elements.getEntry(9);
			rowsTotal = (rend != null) ? rend.resolve() : null;
			int lastHeaderRow = sheet.dataFirstRow - 1 - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(11);
			columnsTotal = (rend != null) ? rend.resolve() : null;

			// The header row is dataFirstRow - 1 and the corner ends one row above it. For
			// example, firstRow 2 and dataFirstRow 5 give lastHeaderRow 2 and cornerLastRow 1.
			int cornerLastRow = sheet.dataFirstRow - 2 - sheet.firstRow;
			int cornerLastCol = sheet.dataFirstCol - 1 - sheet.firstCol;
			rend = sheet.getPivotStyleInfo().elements.getEntry(15);
			columnSubtotals1 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(16);
			columnSubtotals2 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(17);
			columnSubtotals3 = (rend != null) ? rend.resolve() : null;

			int subtotalStartCol = sheet.dataFirstCol - sheet.firstCol;
			// The entries run in level order, from level 1 to level 3, as handed to
			// columnSubtotalStyle.
			list = new CellStyle2[] { columnSubtotals1, columnSubtotals2, columnSubtotals3 };

			rend = sheet.getPivotStyleInfo().elements.getEntry(18);
			columnSubtotal = (rend != null) ? rend.resolve() : null;
			int blankStartRow = sheet.dataFirstRow - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(19);
			columnsSubtotal = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(20);
			rowSubtotal = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(21);
			rowSubtotals1 = (rend != null) ? rend.resolve() : null;

			int rowSubtotalStartRow = sheet.dataFirstRow - sheet.firstRow;

			rend = sheet.getPivotStyleInfo().elements.getEntry(28);
			rowSubtotals2 = (rend != null) ? rend.resolve() : null;

			rend = sheet.getPivotStyleInfo().elements.getEntry(29);
			rowSubtotals3 = (rend != null) ? rend.resolve() : null;

			// 페이지 필드 영역
			if (autoFit_lines) {
				for (int i = 0; i < offset; i++)
				{
					for (int j = 0; j < 2; j++)
					{
						if (header != null)
						{
							EdgeFlags h = new EdgeFlags();
							setHorizontalFlags(h, i, 0, offset - 1);
							setVerticalFlags(h, j, 0, 1);
							CellStyle2 style_ = createCell(sheet.pageFieldStyles[i][j]);
							borderWidths[i][j] = StringUtil.mergeStyle(style_, header, h, 0, borderWidths[i][j]);
							sheet.pageFieldStyles[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}
					if (label1 != null)
					{
						EdgeFlags h = new EdgeFlags();
						// Setting both column edges treats each page-field column as its own
						// one-cell-wide band.
						h.firstColumn = true;
						h.lastColumn = true;
						setHorizontalFlags(h, i, 0, offset - 1);
						CellStyle2 style_ = createCell(sheet.pageFieldStyles[i][0]);
						borderWidths[i][0] = StringUtil.mergeStyle(style_, label1, h, 1, borderWidths[i][0]);
						sheet.pageFieldStyles[i][0] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (label2 != null) {
						EdgeFlags rect = new EdgeFlags();
						rect.firstColumn = true;
						rect.lastColumn = true;
						setHorizontalFlags(rect, i, 0, offset - 1);
						CellStyle2 style_ = createCell(sheet.pageFieldStyles[i][1]);
						borderWidths[i][1] = StringUtil.mergeStyle(style_, label2, rect, 2, borderWidths[i][1]);
						sheet.pageFieldStyles[i][1] = sheet.itemLayout.findOrAddIndex(style_);
					}
				}
			}

			// Each layer starts from the index the previous layer wrote for the same cell.
			// Reordering these blocks therefore changes which element is merged last. Except for
			// the subtotal blocks, the number passed to mergeStyle equals the element entry it
			// came from.
			for (int i = 0; i < rowCount; i++)
			{
				for (int j = 0; j < columnCount; j++)
				{
					if (header != null)
					{
						EdgeFlags h = new EdgeFlags();
						setHorizontalFlags(h, i, 0, rowCount - 1);
						setVerticalFlags(h, j, 0, columnCount - 1);
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, header, h, 0, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					// 열 줄무늬
					if (showColumnStripes && (subtitle1 != null || subtitle2 != null) &&
							j >= stripeStartCol && i >= stripeStartRow) {
						// j is never below stripeStartCol here, so v is never negative. w is
						// negative while v is still inside the first stripe.
						int v = (j - stripeStartCol) % columnCycle;
						if (v >= 0 && v < cs1 && subtitle1 != null) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, v, 0, cs1 - 1);
							setHorizontalFlags(z, i, stripeStartRow, rowCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, subtitle1, z, 3, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
						int w = v - cs1;
						if (w >= 0 && w < cs2 && subtitle2 != null) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, w, 0, cs2 - 1);
							setHorizontalFlags(z, i, stripeStartRow, rowCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, subtitle2, z, 4, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					// 행 줄무늬
					if (showRowStripes && (col1 != null || col2 != null) && (i >= rowStripeStart && j >= 0)) {
						int v = (i - rowStripeStart) % rowCycle;
						if (v >= 0 && (v < rs1 && col1 != null)) {
							EdgeFlags z = new EdgeFlags();
							setHorizontalFlags(z, v, 0, rs1 - 1);
							setVerticalFlags(z, j, 0, columnCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, col1, z, 5, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
						int w = v - rs1;
						if (w >= 0 && (w < rs2 && col2 != null)) {
							EdgeFlags z = new EdgeFlags();
							setHorizontalFlags(z, w, 0, rs2 - 1);
							setVerticalFlags(z, j, 0, columnCount - 1);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, col2, z, 6, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					if (showRowHeaders && (rowLevels > 0 || columnLevels > 0) && subtotal != null && j <= lastHeaderCol) {
						EdgeFlags z = new EdgeFlags();
						setHorizontalFlags(z, i, 0, rowCount - 1);
						setVerticalFlags(z, j, 0, lastHeaderCol);
						// On the last header row both column edges are set, so that row is treated
						// as a band of its own.
						if (i == lastHeaderRow) {
							z.firstColumn = true;
							z.lastColumn = true;
						}
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, subtotal, z, 8, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (showColumnHeaders && rowsTotal != null && i <= lastHeaderRow) {
						EdgeFlags z = new EdgeFlags();
						setHorizontalFlags(z, i, 0, lastHeaderRow);
						setVerticalFlags(z, j, 0, columnCount - 1);
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, rowsTotal, z, 9, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (showRowHeaders && showColumnHeaders && columnLevels > 0 && columnsTotal != null
							&& (i <= cornerLastRow && j <= cornerLastCol)) {
						EdgeFlags z = new EdgeFlags();
						setHorizontalFlags(z, i, 0, cornerLastRow);
						setVerticalFlags(z, j, 0, cornerLastCol);
						CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
						styleIds[i][j] = StringUtil.mergeStyle(style_, columnsTotal, z, 11, styleIds[i][j]);
						sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
					}

					if (columnLevels > 1 && (columnSubtotals1 != null || columnSubtotals2 != null || columnSubtotals3 != null)
							&& j >= subtotalStartCol) {
						String s = (String) d_2.f(j, subtotalStartCol, columnLabels);
						// "columnsubtotal" is 14 characters long, so the rest of the label is the
						// level. For example, "columnsubtotal2" gives level 2. Only rows at or
						// below that level are styled.
						if (s != null && s.startsWith("columnsubtotal")) {
							int level = IntParser.parse(s.substring(14));
							Object[] picked = columnSubtotalStyle(level, list);
							CellStyle2 levelStyle = (CellStyle2) picked[0];
							int styleId = (Integer) picked[1];
							if (i >= level && levelStyle != null) {
								EdgeFlags z = new EdgeFlags();
								setHorizontalFlags(z, i, level, rowCount - 1);
								z.firstColumn = true;
								z.lastColumn = true;
								CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
								styleIds[i][j] = StringUtil.mergeStyle(style_, levelStyle, z, styleId, styleIds[i][j]);
								sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
							}
						}
					}

					if (rowLevels > 1 && columnSubtotal != null && i >= blankStartRow) {
						String s = (String) d_2.f(i, blankStartRow, rowLabels);
						if (s != null && "blank".equals(s)) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, j, 0, columnCount - 1);
							z.firstRow = true;
							z.lastRow = true;
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, columnSubtotal, z, 18, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					if (rowLevels > 1 && (columnsSubtotal != null || rowSubtotal != null || rowSubtotals1 != null)
							&& i >= rowSubtotalStartRow) {
						String s = (String) d_2.f(i, rowSubtotalStartRow, rowLabels);
						// "rowsubtotal" is 11 characters long, so "rowsubtotal3" gives level 3.
						// Cells left of that level's column offset are left as they are.
						if (s != null && s.startsWith("rowsubtotal")) {
							int level = IntParser.parse(s.substring(11));
							Object[] picked = rowSubtotalStyle(level, new CellStyle2[] { columnsSubtotal, rowSubtotal, rowSubtotals1 });
							CellStyle2 levelStyle = (CellStyle2) picked[0];
							int styleId = (Integer) picked[1];
							int startCol = columnOffsetOf(level - 1);
							if (j >= startCol && levelStyle != null) {
								EdgeFlags z = new EdgeFlags();
								setVerticalFlags(z, j, startCol, columnCount - 1);
								z.firstRow = true;
								z.lastRow = true;
								CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
								styleIds[i][j] = StringUtil.mergeStyle(style_, levelStyle, z, styleId, styleIds[i][j]);
								sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
							}
						}
					}

					// 총합계 열
					if (sheet.showsGrandTotalColumn() && rowSubtotals2 != null
							&& (columnLevels != 1 || !sheet.fields.columnFields.fieldAt(0).isDataField())) {
						int firstRow;
						if (columnLevels == 0) {
							firstRow = 0;
						} else {
							firstRow = 1;
						}
						int lastRow = rowCount - 1;
						int lastCol = columnCount - 1;
						int firstCol;
						// In layout mode 2 the band widens to the last diagLines columns. For
						// example, 10 columns and diagLines 3 give columns 7 to 9.
						if (layoutMode == 2 && diagLines > 1) {
							firstCol = lastCol - diagLines + 1;
						} else {
							firstCol = lastCol;
						}
						if (i >= firstRow && i <= lastRow && j >= firstCol && j <= lastCol) {
							EdgeFlags z = new EdgeFlags();
							setHorizontalFlags(z, i, firstRow, lastRow);
							setVerticalFlags(z, j, firstCol, lastCol);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, rowSubtotals2, z, 28, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}

					// 총합계 행
					if (sheet.showsGrandTotalRow() && rowSubtotals3 != null
							&& (rowLevels != 1 || !sheet.fields.rowFields.fieldAt(0).isDataField())
							&& (rowLevels != 0 || diagLines <= 1)) {
						int lastCol = columnCount - 1;
						int lastRow = rowCount - 1;
						int firstRow;
						// In layout mode 1 the band covers the last diagLines rows. For example,
						// 12 rows and diagLines 2 give rows 10 and 11.
						if (layoutMode == 1 && diagLines > 1) {
							firstRow = lastRow - diagLines + 1;
						} else {
							firstRow = lastRow;
						}
						if (i >= firstRow && i <= lastRow && j >= 0 && j <= lastCol) {
							EdgeFlags z = new EdgeFlags();
							setVerticalFlags(z, j, 0, lastCol);
							setHorizontalFlags(z, i, firstRow, lastRow);
							CellStyle2 style_ = createCell(sheet.cellIndexes[i][j]);
							styleIds[i][j] = StringUtil.mergeStyle(style_, rowSubtotals3, z, 29, styleIds[i][j]);
							sheet.cellIndexes[i][j] = sheet.itemLayout.findOrAddIndex(style_);
						}
					}
				}
			}

			// Subheadings run after the cell loop, so they merge over every layer above.
			NodeReference heading1 = sheet.getPivotStyleInfo().elements.getEntry(22);
			NodeReference heading2 = sheet.getPivotStyleInfo().elements.getEntry(23);
			NodeReference heading3 = sheet.getPivotStyleInfo().elements.getEntry(24);
			CellStyle2 columnHeading1 = (heading1 != null) ? heading1.resolve() : null;
			CellStyle2 columnHeading2 = (heading2 != null) ? heading2.resolve() : null;
			CellStyle2 columnHeading3 = (heading3 != null) ? heading3.resolve() : null;
			if (columnHeading1 != null || columnHeading2 != null || columnHeading3 != null) {
				applyColumnSubheadingStyles(columnHeading1, columnHeading2, columnHeading3);
			}

			heading1 = sheet.getPivotStyleInfo().elements.getEntry(25);
			heading2 = sheet.getPivotStyleInfo().elements.getEntry(26);
			heading3 = sheet.getPivotStyleInfo().elements.getEntry(27);
			CellStyle2 rowHeading1 = (heading1 != null) ? heading1.resolve() : null;
			CellStyle2 rowHeading2 = (heading2 != null) ? heading2.resolve() : null;
			CellStyle2 rowHeading3 = (heading3 != null) ? heading3.resolve() : null;
			if (rowHeading1 != null || rowHeading2 != null || rowHeading3 != null) {
				applyRowSubheadingStyles(rowHeading1, rowHeading2, rowHeading3);
			}
		}
		else
		{
			// 기본 제공 스타일
			switch (sheet.builtInStyle.id) {
				case 0:
				{
					// Preset 0 only sets thin borders on sides 0, 3, 4 and 5, then applies them to
					// the header and data areas.
					CellStyle2 border = new CellStyle2(workbook);
					border.setBorder(3, "thin", 2, ColorPalette.getDefault().color, 0.0);
					border.setBorder(4, "thin", 2, ColorPalette.getDefault().color, 0.0);
					border.setBorder(5, "thin", 2, ColorPalette.getDefault().color, 0.0);
					border.setBorder(0, "thin", 2, ColorPalette.getDefault().color, 0.0);
					applyHeaderBorder(border);
					applyDataBorder(border);
					break;
				}
				case 1:
					applyPreset1();
					break;
				case 2:
					applyPreset2();
					break;
				case 3:
					applyPreset3();
					break;
				case 4:
					applyPreset4();
					break;
				case 5:
					applyPreset5();
					break;
				case 6:
					applyPreset6();
					break;
				case 7:
					applyPreset7();
					break;
				case 8:
					applyPreset8();
					break;
				case 9:
					applyPreset9();
					break;
				case 10:
					applyPreset10();
					break;
				case 11:
					applyPreset11();
					break;
				case 12:
					applyPreset12();
					break;
				case 13:
					applyPreset13();
					break;
				case 14:
					applyPreset14();
					break;
				case 15:
					applyPreset15();
					break;
				case 16:
					applyPreset16();
					break;
				case 17:
					applyPreset17();
					break;
				case 18:
					applyPreset18();
					break;
				case 19:
					applyPreset19();
					break;
				case 20:
					applyPreset20();
					break;
				case 21:
					applyPreset21();
					break;
				default:
					break;
			}
		}

		// borderWidths is allocated only when offset is positive, so page-field styles are stored
		// only in that case.
		if (autoFit_lines) {
			storePageFieldStyles(sheet.pageFieldStyles, borderWidths, offset);
		}
		storeCellStyles(sheet.cellIndexes, styleIds, rowCount, columnCount);
	}

	/**
	 * Merges subtitleStyle into the last header column, but only on rows whose label starts with
	 * "rowsubtitle" and whose last parsed level equals rowLevels. This needs dataFirstCol to be
	 * past firstCol, or col is -1. No edge flags are set, and the merge always uses id 50.
	 */
	public final void applyRowSubtitleStyle(CellStyle2 subtitleStyle)
	{
		if (rowLevels > 0) {
			int col = sheet.dataFirstCol - 1 - sheet.firstCol;
			int startRow = sheet.dataFirstRow - sheet.firstRow;
			for (int row = startRow; row < rowCount; row++) {
				String s = (String) d_2.f(row, startRow, rowLabels);
				if (s != null && s.startsWith("rowsubtitle")) {
					int[] levels = a_2.l(s, 11, '+');
					if (levels[levels.length - 1] == rowLevels) {
						EdgeFlags z = new EdgeFlags();
						CellStyle2 style_ = createCell(sheet.cellIndexes[row][col]);
						styleIds[row][col] = StringUtil.mergeStyle(style_, subtitleStyle, z, 50, styleIds[row][col]);
						sheet.cellIndexes[row][col] = sheet.itemLayout.findOrAddIndex(style_);
					}
				}
			}
		}
	}
}
