package app.shape;

import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;
import java.util.ArrayList;
import java.util.HashMap;
import app.util.DocUtils;
import app.util.StringUtil;

public final class SubtotalStyler {

	public boolean autoFit;
	public boolean repeatLabels;
	public boolean showEmpty;
	public PivotSheet sheet;
	public Worksheet4 grid;
	public PivotContainer container;
	public boolean dirty;
	public ArrayList rowHeaders;
	public ArrayList dataHeaders;
	public ArrayList mergeRanges;
	public Workbook workbook = null;
	public int columnCount = 0;
	public int[][] styleIds = null;
	public HashMap columnLabels = new HashMap<>();
	public int columnLevels = 0;

	/**
	 * Apply general pivot table formats such as alignment, fill color, text rotation, cell borders etc.
	 */
	public final void buildLayout()
	{
		// Set general borders
		CellStyle2 style = new CellStyle2(workbook);
		CellStyle2 lightStyle;
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyLeftBorder(style);
		applyRightBorder(style);

		// Each step gets a fresh style, so the borders and fonts set for the previous step do not
		// carry over.
		style = new CellStyle2(workbook);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyRightFilter(style);

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		applyInnerBorders(style);

		style = new CellStyle2(workbook);

		style.setBorder(4, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyColumnBorders(style);

		style = new CellStyle2(workbook);
		style.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0);
		applyTopBorder(style);

		// Holds a column offset of the data area from firstColumn, though named startRow.
		int startRow = sheet.dataColumn - sheet.firstColumn;
		// Column subtitles of the first column level
		if(columnLevels >= 2)
		{
			CellStyle2 edgeStyle = new CellStyle2(workbook);
			edgeStyle.setFillPattern(1);
			edgeStyle.setFillColor(Color2.fromRgb(192,192, 192));
			for(int i = startRow; i < columnCount; i++)
			{
				String value = (String)android.support.v4.media.d_2.f(i, startRow, columnLabels);
				if(value != null && value.startsWith("columnsubtitle"))
				{
					// "columnsubtitle" has 14 characters, so parsing starts right after that
					// prefix and splits on '+'. Element 0 is compared against the column level.
					int[] indexes = android.support.v4.media.a_2.l(value, 14,'+');
					// Only first-level subtitles get the grey fill. The result is written to row 1
					// of both styleIds and cellIndexes.
					if(indexes[0] == 1)
					{
						EdgeFlags borderAttrs = new EdgeFlags();
						CellStyle2	oldfmt = createCell(sheet.cellIndexes[1][i]);
						styleIds[1][i] = StringUtil.mergeStyle(oldfmt, edgeStyle, borderAttrs, 22, styleIds[1][i]);
						// oldfmt is registered again after the merge, and its new index replaces
						// the old one for this cell.
						sheet.cellIndexes[1][i] = sheet.itemLayout.addStyle(oldfmt);
					}
				}
			}
		}

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		style.setRotation(90);
		style.setAlignment(7);
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);

		lightStyle = new CellStyle2(workbook);
		lightStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(lightStyle, true).argb, 0);
		lightStyle.setBorder(4, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(5, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(0, "thin", 2, Color2.black().argb, 0);
		// The same light style is passed for both trailing arguments.
		applyColumnSubtotals(style, lightStyle, lightStyle);

		lightStyle = new CellStyle2(workbook);
		lightStyle.setBorder(3, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(4, "thin", 2, Color2.black().argb, 0);
		applyBlankRowBorders(lightStyle);

		style = new CellStyle2(workbook);
		style.setAlignment(1);
		applyColumnStyles(style);

		style = new CellStyle2(workbook);
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		// One style serves all three arguments.
		applySubtotalColumns(style, style, style);

		startRow = sheet.dataRow - sheet.firstRow;
		int startColumn = sheet.dataColumn - sheet.firstColumn;
		style = new CellStyle2(workbook);
		style.setBorder(3, "thin", 2, Color2.black().argb, 0);
		// Applied twice with the same style, once from the data column and once from column 0.
		applyRangeFilter(style, startRow, startColumn, true);
		applyRangeFilter(style,startRow, 0, true);

		CellStyle2 captionStyle = new CellStyle2(workbook);
		MixedHelpers.setFlagAndGet(captionStyle, true).setColor(Color2.white());
		captionStyle.setBorder(0, "thin", 2, Color2.black().argb, 0);
		captionStyle.setBorder(8, "none", 2, Color2.black().argb, 0);
		captionStyle.setFillPattern(1);
		captionStyle.setFillColor(Color2.fromRgb(51,51,51));

		lightStyle = new CellStyle2(workbook);
		lightStyle.setBorder(4, "thin", 2, FileInfoJsonAdapter.applyFlag(lightStyle, true).argb, 0);
		lightStyle.setBorder(5, "thin", 2, Color2.black().argb, 0);
		lightStyle.setBorder(0, "thin", 2, Color2.black().argb, 0);

		style = new CellStyle2(workbook);
		style.setBorder(4, "thin", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyRowSubtotalBorders(captionStyle, lightStyle, style);

		// The row subtotal and subtitle borders below are drawn only when every row is visible.
		// Otherwise the first style keeps just the bold font.
		boolean noFilters = allRowsVisible(sheet.fieldSet.fields);

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		if(noFilters)
		{
			style.setBorder(3, "thin", 2, Color2.black().argb, 0);
			style.setBorder(4, "thin", 2, Color2.black().argb, 0);
			style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		}

		lightStyle = new CellStyle2(workbook);
		if(noFilters)
		{
			lightStyle.setBorder(3, "thin", 2, Color2.black().argb, 0);
			lightStyle.setBorder(4, "thin", 2, Color2.black().argb, 0);
			lightStyle.setBorder(5, "thin", 2, Color2.black().argb, 0);
		}
		applyRowSubtotals(style, lightStyle, lightStyle);

		if(noFilters)
		{
			applySubtitleBorders(DocUtils.singleThinBorder(workbook));
		}

		style = new CellStyle2(workbook);
		style.setAlignment(1);
		formatColumnSubtitles(style);

		style = new CellStyle2(workbook);
		style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		applyInnerBorders2(style);

		style = new CellStyle2(workbook);
		style.setBorder(3, "medium", 2, Color2.black().argb, 0);
		style.setBorder(4, "medium", 2, Color2.black().argb, 0);
		style.setBorder(5, "thin", 2, Color2.black().argb, 0);
		style.setBorder(0, "thin", 2, Color2.black().argb, 0);
		style.setAlignment(7);
		applyDataBorders(style);

		style = new CellStyle2(workbook);
		style.getFont().setBold(true);
		style.setRotation(90);
		styleColumnTotals(style, false);
		// The medium border is only added when there are at least two column levels.
		if(columnLevels > 1) {
			style = new CellStyle2(workbook);
			style.setBorder(3, "medium", 2, Color2.black().argb, 0);

			startRow = sheet.dataColumn - sheet.firstColumn;
			startColumn = startRow;

			for(int i = startColumn; i < columnCount; i++)
			{
				String value = (String)android.support.v4.media.d_2.f(i, startColumn, columnLabels);

				if(value == null)
					continue;

				if(value.startsWith("columnsubtitle"))
				{
					int[] indexes = android.support.v4.media.a_2.l(value, 14,'+');
					// Subtitles above the deepest level go through applyRangeFilter at their own
					// level row. Those at the deepest level are merged with only the right edge
					// flagged.
					if(indexes[0] != columnLevels) {
						applyRangeFilter(style, indexes[0], i, true);
						continue;
					}

					EdgeFlags borderAttrs = new EdgeFlags();
					borderAttrs.right = true;
					CellStyle2 oldfmt = createCell(sheet.cellIndexes[indexes[0]][i]);
					styleIds[indexes[0]][i] = StringUtil.mergeStyle(oldfmt, style, borderAttrs, 50, styleIds[indexes[0]][i]);
					sheet.cellIndexes[indexes[0]][i] = sheet.itemLayout.addStyle(oldfmt);
				}
				else if("columnsubtotal1".equals(value))
				{
					// A first-level column subtotal gets the same style applied from row 1.
					applyRangeFilter(style, 1, i, true);
				}
			}
		}
	}

	/**
	 * Re-applies the row formats and, if label merging is enabled, merges empty cells
	 * in the row and column label areas into the cells before them.
	 */
	public final void mergeCells()
	{
		// A dirty layout is left as is, with no formats pasted and no merges.
		if(dirty) return;

		for(int ri=0; ri < sheet.rowLayout.size(); ri++)
			pasteFormat(sheet.rowLayout.get(ri));

		// Option 16 turns on the merging of label cells below.
		if(sheet.pivotInfo.hasOption(16))
		{
			// Set when at least one merged region lies wholly inside the pivot bounds. All such
			// regions are then removed so the merges below start from none.
			boolean notMerged = false;
			MergedRegions mergedRanges = grid.mergedRanges;
			if(mergedRanges != null)
			{
				for(int i = 0; i < mergedRanges.size(); i++)
				{
					CellArea area = mergedRanges.get(i);
					if(area.startRow >= sheet.firstRow && area.endRow <= sheet.lastRow
						&& area.startColumn >= sheet.firstColumn && area.endColumn <= sheet.lastColumn)
					{
						notMerged = true;
						break;
					}
				}
			}
			if(notMerged)
			{
				mergedRanges = grid.mergedRanges;
				if(mergedRanges != null)
				{
					for(int i = 0; i < mergedRanges.size(); i++)
					{
						CellArea area = mergedRanges.get(i);
						if(area.startRow >= sheet.firstRow && area.endRow <= sheet.lastRow
							&& area.startColumn >= sheet.firstColumn && area.endColumn <= sheet.lastColumn)
						{
							mergedRanges.remove(i);
							// Step back because remove shifts the later regions down by one index.
							i--;
						}
					}
				}
			}

			// Merge empty cells in the row label area
			CellStyle2 mergedStyle = null;
			// Shared by both label-area loops and kept across columns. It holds the row of the
			// last labelled cell visited.
			int startRow = -1;
			for(int column = sheet.firstColumn; column < sheet.dataColumn; column++)
			{
				boolean lastMerged = false;
				int count = 1;
				for(int row = sheet.dataRow; row <= sheet.lastRow; row++)
				{
					Cell7 cell = grid.getOrCreateCell(row, column);
					if(StringUtil.isEmpty(cell.getText()))
					{
						// Empty cells extend the run only when a labelled cell came before, the
						// cell is not already merged, and it sits directly below the run. startRow
						// is not updated for them, so it stays on the run's first row, and
						// startRow + count is the next expected row.
						if(!lastMerged || isInMergedRegion(cell) || cell.getRow() != startRow + count)
							continue;
						count++;
						// An empty run is flushed here only when it reaches the last row.
						// Otherwise it is flushed when the next labelled cell arrives.
						if(row != sheet.lastRow)
							continue;
						grid.mergeCells(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						// The merged range takes the style captured from the previous labelled
						// cell, then mergedStyle moves on to this cell's style.
						mergedStyle = cell.getStyle();
						count = 1;
					} else if(count > 1)
					{
						grid.mergeCells(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						mergedStyle = cell.getStyle();
						// The label spans right over empty neighbours when its vertical run ends
						// here: the next row has text, this is the last row, or the next cell is
						// already merged. && binds tighter than ||, so the bounds check guards
						// only the text test.
						if((row + 1) <= sheet.lastRow && !StringUtil.isEmpty(grid.getOrCreateCell(row + 1, column).getText()) || row == sheet.lastRow || isInMergedRegion(grid.getOrCreateCell(row + 1, column)))
						{
							int span = 1;
							for(int prevIndex = column + 1; prevIndex < sheet.dataColumn && StringUtil.isEmpty(grid.getOrCreateCell(row, prevIndex).getText()); prevIndex++)
								span++;
							if(span > 1)
							{
								grid.mergeCells(row, column, 1, span);
								StyleSink spanRange = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									spanRange.apply(mergedStyle);
								}
							}
						}
						count = 1;
						lastMerged = true;
					} else
					{
						mergedStyle = cell.getStyle();
						if((row + 1) <= sheet.lastRow && !StringUtil.isEmpty(grid.getOrCreateCell(row + 1, column).getText()) || row == sheet.lastRow || isInMergedRegion(grid.getOrCreateCell(row + 1, column)))
						{
							int span = 1;
							for(int prevIndex = column + 1; prevIndex < sheet.dataColumn && StringUtil.isEmpty(grid.getOrCreateCell(row, prevIndex).getText()); prevIndex++)
								span++;
							if(span > 1)
							{
								grid.mergeCells(row, column, 1, span);
								StyleSink range = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									range.apply(mergedStyle);
								}
							}
						}
						lastMerged = true;
					}
					startRow = row;
				}
			}

			// Merge empty cells in the column label area
			int startColumn;
			// Holds a starting row, though named startColumn. The first pivot row is skipped when
			// there are column levels.
			if(columnLevels > 0)
				startColumn = sheet.firstRow + 1;
			else
				startColumn = sheet.firstRow;

			for(int column = sheet.dataColumn; column <= sheet.lastColumn; column++)
			{
				boolean lastMerged = false;
				int count = 1;
				for(int row = startColumn; row < sheet.dataRow; row++)
				{
					Cell7 cell = grid.getOrCreateCell(row, column);
					if(StringUtil.isEmpty(cell.getText()))
					{
						if(!lastMerged || isInMergedRegion(cell))
							continue;
						count++;
						// Flush an empty run once it reaches the last header row, dataRow - 1.
						if(row != sheet.dataRow - 1)
							continue;
						grid.mergeCells(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						mergedStyle = cell.getStyle();
						count = 1;
					} else if(count > 1)
					{
						grid.mergeCells(startRow, column, count, 1);
						StyleSink range = grid.getRange(startRow, column, count, 1);
						if(mergedStyle != null)
						{
							mergedStyle.setAlignment(1);
							mergedStyle.setVerticalAlignment(1);
							mergedStyle.setWrapText(true);
							range.apply(mergedStyle);
						}
						mergedStyle = cell.getStyle();
						if((row + 1) < sheet.dataRow && !StringUtil.isEmpty(grid.getOrCreateCell(row + 1, column).getText()) || isInMergedRegion(grid.getOrCreateCell(row + 1, column)))
						{
							int span = 1;
							// The span here stops before lastColumn and also requires the same
							// border as the anchor cell.
							for(int prevIndex = column + 1; prevIndex < sheet.lastColumn && StringUtil.isEmpty(grid.getOrCreateCell(row, prevIndex).getText()) && isSameBorder(row, startColumn, column, prevIndex); prevIndex++)
								span++;

							if(span > 1)
							{
								grid.mergeCells(row, column, 1, span);
								StyleSink spanRange = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									spanRange.apply(mergedStyle);
								}
							}
						}
						count = 1;
						lastMerged = true;
					} else
					{
						mergedStyle = cell.getStyle();
						if((row + 1) < sheet.dataRow && !StringUtil.isEmpty(grid.getOrCreateCell(row + 1, column).getText()) || isInMergedRegion(grid.getOrCreateCell(row + 1, column)))
						{
							int span = 1;
							for(int prevIndex = column + 1; prevIndex < sheet.lastColumn; prevIndex++) {
								// mergeRanges is indexed by column offset from dataColumn. A
								// flagged or hidden header ends the span.
								int index = prevIndex - sheet.dataColumn;
								NodeHeader item = (NodeHeader)mergeRanges.get(index);
								boolean fieldIsFilter = false;
								if(item.isFlagged() || item.isHidden())
									fieldIsFilter = true;
								if(StringUtil.isEmpty(grid.getOrCreateCell(row, prevIndex).getText()) && isSameBorder(row, startColumn, column, prevIndex) && !fieldIsFilter)
									span++;
								else
									break;
							}

							if(span > 1)
							{
								grid.mergeCells(row, column, 1, span);
								StyleSink range = grid.getRange(row, column, 1, span);
								if(mergedStyle != null)
								{
									mergedStyle.setAlignment(1);
									mergedStyle.setVerticalAlignment(1);
									mergedStyle.setWrapText(true);
									range.apply(mergedStyle);
								}
							}
						}
						lastMerged = true;
					}
					startRow = row;
				}
			}
		}
	}
}
