/*
 * Writes one worksheet region as an HTML table through the Handler2 writer. writeTable emits the
 * table tag, col elements taken from the layout's column runs, and one tr per row through
 * writeRow, with gaps between data rows filled by writeEmptyRows, an optional hidden sizing row,
 * and the closing tag. writeRow drops the non-anchor cells of merged ranges and splits text that
 * overflows a cell. It renders images as absolutely positioned spans with linked or inline base64
 * data. Instance fields carry state between these calls: the pending first-row flag, the text-row
 * span count, and the column runs narrowed to a cached range, which writeTable restores after the
 * closing tag.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Iterator;
import app.util.ListUtil;
import app.io.ByteStream;
import app.pdf.DrawingUtils;
import app.pdf.Handler2;
import app.pdf.TimeSource;
import app.util.StringUtil;
import app.util.TextUtil;
import app.chart.geom.RectF2;
import app.export2.DoubleFormatter;

/**
 * None of the methods here resets firstRowPending or the saved run fields to their initial values,
 * so one instance covers one writeTable call.
 */
public final class HtmlTableWriter {

	public ExportContext exporter;
	public Worksheet2    sheet;
	public SheetLayout   layout;
	public Handler2      out;
	public HtmlSaveOptions   options;
	public long          tableWidth;
	/**
	 * Stays true until writeRow marks the first row it writes with firstRow, then stays false.
	 */
	public boolean firstRowPending = true;
	public int     defaultColWidth;
	/**
	 * Number of consecutive text rows collapsed into one tr when options.shadow is set. writeTable
	 * sets it for each row and writeEmptyRows sets it to 0. writeRow copies it onto the row
	 * context only when it is above 1.
	 */
	public int     rowSpan         = 1;

	/**
	 * Index of the first column run overlapping the cached range, and that run's span before
	 * narrowing. -1 means no run was narrowed.
	 */
	public int firstColIndex = -1;
	public int savedFirstSpan = -1;
	/**
	 * Same pair for the last overlapping run. If first and last are the same run, savedLastSpan
	 * holds the already narrowed span.
	 */
	public int lastColIndex = -1;
	public int savedLastSpan = -1;

	public HtmlTableWriter(ExportContext exporter, SheetLayout layout, Handler2 writer, HtmlSaveOptions options) {
		this.options = options;
		this.exporter = exporter;
		this.sheet = layout.sheet;
		this.out = writer;
		this.layout = layout;

		// Read once here. writeColumn uses it for every default run.
		this.defaultColWidth = sheet.cellTable.getDefaultColumnWidth();
	}

	/**
	 * Data rows are walked by position (rowCursor) in sheetData, while gaps are found by comparing
	 * row ids. cellCursor walks cells inside the current row and is set back to 0 after each row.
	 */
	public final void writeTable() {
		int rowCursor = 0;
		if (layout.reuseCached) {
			ArrayList columns = layout.columnRuns;
			CellArea range = layout.cachedRange;
			int endX = 0;
			int colLen = columns.size();
			// narrow the first and last column runs to the cached range; the spans are restored at the end
			for (int col = 0; col < colLen; ++col) {
				// endX is the exclusive end column of this run, the sum of all spans so far. For
				// example, with spans 3,4,5 and a range of 5..9: run 1 ends at 7, becomes first
				// and gets span 2 (columns 5 and 6). Run 2 ends at 12, becomes last and gets span
				// 9+1-(12-5)=3 (columns 7..9).
				ColumnRun run = (ColumnRun) columns.get(col);
				endX += run.span;
				if (endX > range.startColumn && firstColIndex < 0) {
					firstColIndex = col;
					savedFirstSpan = run.span;
					run.span = endX - range.startColumn;
				}
				// The final run is taken as last even when the range reaches past it. The break
				// leaves every later run untouched.
				if (endX > range.endColumn || col == colLen - 1) {
					if (lastColIndex < 0) {
						lastColIndex = col;
						savedLastSpan = run.span;
						// endX - savedLastSpan is this run's first column. The new span counts
						// from there through range.endColumn inclusive.
						run.span = range.endColumn + 1 - (endX - savedLastSpan);
						break;
					}
				}
			}
		}
		int startCol = 0;
		int endCol = layout.maxCol;
		// If no run overlapped the cached range, the full layout width is used.
		if (layout.reuseCached && firstColIndex > -1) {
			startCol = layout.cachedRange.startColumn;
			endCol = layout.cachedRange.endColumn;
		}
		tableWidth = layout.sheet.cellTable.columnIndex.sumWidth(startCol, endCol);
		// Three quarters of tableWidth, written as the width in pt. For example, 800 gives 600.
		long w = (tableWidth * 3) / 4;
		StringBuilder ts = DrawingUtils.newBuilder("<table");
		if (!StringUtil.isBlank(exporter.currentSheet.htmlId)) {
			ts.append(" id='").append(exporter.currentSheet.htmlId).append("'");
		}
		// The style attribute is split across two output lines: this one ends with
		// "border-collapse: " and the next begins with " collapse;". Both writes are needed to
		// form one attribute value.
		ts.append(" border='0' cellpadding='0' cellspacing='0' width='").append(NumberParser.formatLong(tableWidth)).append("' style='border-collapse: ");
		out.writeLine(TextUtil.toText(ts));
		StringBuilder widthStyle = new StringBuilder().append(" collapse;table-layout:fixed;width:").append(NumberParser.formatLong(w)).append("pt'>");
		out.writeLine(TextUtil.toText(widthStyle));

		// Without rows and without a first visible column above 0, only the empty table tags are
		// written.
		if (sheet.cellTable.sheetData.size() > 0 || sheet.getColumnInfo().getFirstVisibleColumn() > 0) {
			options.getClass();
			if (layout.reuseCached && firstColIndex > -1) {
				ArrayList columns = layout.columnRuns;
				for (int i = firstColIndex; i <= lastColIndex; i++) {
					writeColumn((ColumnRun) columns.get(i));
				}
			} else {
				ArrayList columns = layout.columnRuns;
				for (int i = 0; i < columns.size(); ++i) {
					ColumnRun run = (ColumnRun) columns.get(i);
					writeColumn(run);
				}
			}

			Worksheet4 workbook = sheet.cellTable;
			// startCol and endCol are reused from here on to hold the first and last row ids to
			// write.
			startCol = layout.startRow;
			endCol = layout.maxRow;
			// currentRow starts one below the first row id, so a first data row with a higher id
			// triggers writeEmptyRows. For example, startRow 0 and first row id 3 writes rows 0, 1
			// and 2 first. rowCount is capped at maxRow+1 positions.
			int currentRow = startCol - 1, rowCount = workbook.sheetData.getRowCount(), rowListSize = endCol + 1;
			if (rowCount > rowListSize) {
				rowCount = rowListSize;
			}

			int cellCursor = 0;
			while (rowCursor < rowCount) {
				// Checked once per row. Returning here writes no closing tag and restores no
				// column spans.
				if (exporter.session.stop.isStopped()) {
					return;
				}
				TableRow row = workbook.sheetData.get(rowCursor);
				int rowId = row.getRowId();
				// Rows before the region are skipped without output.
				if (rowId < startCol) {
					cellCursor = 0;
					++rowCursor;
					continue;
				}
				// The loop ends at the first row whose id passes the last row to write.
				if (rowId > endCol) {
					break;
				}
				if (row.isAlternate()) {
					options.getClass();
				}
				if (rowId > layout.maxRow) {
					break;
				}

				// Row ids missing between the previous written row and this one become empty rows.
				if (rowId > currentRow + 1) {
					writeEmptyRows(currentRow, rowId, rowCursor);
				}

				if (options.shadow && row.hasTextContent()) {
					// rowSpan counts the current row too. For example, if the rows at positions 4,
					// 5 and 6 have text and position 7 does not, rowSpan becomes 3. The cursor
					// then moves to 6, and rowId takes that row's id, so currentRow later jumps
					// past the whole run.
					int i = rowCursor;

					// consecutive text rows are written as one spanned row
					for (rowSpan = 0; i < rowCount && this.sheet.cellTable.sheetData.get(i).hasTextContent(); ++i) {
						++rowSpan;
					}

					if (rowSpan > 1) {
						rowCursor += rowSpan - 1;
						rowId = workbook.sheetData.get(rowCursor).getRowId();
					}
				} else {
					// Zero keeps writeRow from applying a span left over from an earlier row.
					rowSpan = 0;
				}

				RowContext ctx = this.layout.buildRowContext(row, row.getRowId(), rowCursor);
				SheetLayout rowLayout = ctx.layout;
				int startCellPosition = rowLayout.startCol;
				// lastPlaced is the last column already covered by a placed or filled cell. It
				// starts one column before the layout's first column.
				int lastPlaced = startCellPosition - 1;
				int maxCellPosition = rowLayout.maxCol;
				ctx.row.getFirstColumn();
				int cellCount = ctx.row.getCellCount();
				// Cells are read by index, and no more than maxCol+1 of them are examined.
				int cellLimit = ctx.layout.maxCol + 1;
				if (cellCount > cellLimit) {
					cellCount = cellLimit;
				}

				cells:
				for (; cellCursor < cellCount; cellCursor++) {
					Cell7 cell = ctx.row.getCellByIndex(cellCursor);
					// value.code is the cell's column. Only cells inside the layout's columns and
					// past any column already covered are placed.
					short column = cell.value.code;
					if (column >= startCellPosition && column <= maxCellPosition && column > lastPlaced) {
						// The pre-increment makes lastPlaced the first column not yet covered. For
						// example, with lastPlaced 2 and a cell in column 5, empty cells fill
						// columns 3 and 4.
						if (++lastPlaced != column) {
							ctx.fillCells(ctx.row.getRowId(), lastPlaced, cell.value.code - 1, false);
						}

						CellLayout placeholder = new CellLayout(ctx, cell, cell.getIndex(), cell.value.code, cell.value.refIndex, -1);
						placeholder.layout();
						// The returned layout, not the placeholder, holds the final column and
						// span.
						CellLayout placed = ctx.placeCell(placeholder);
						if (placed.rangeEntry != null) {
							int span = placed.rowSpan;
							// placed.rowSpan is used here as a count of columns. With column 2 and
							// rowSpan 3, lastPlaced becomes 4 and cells in columns 3 and 4 are
							// skipped. The decrement then cancels the loop's increment, so the
							// cell in column 5 is handled next.
							if (span > 1) {
								lastPlaced = span + placed.column - 1;
								// skip the cells covered by the merged range
								do {
									if (++cellCursor >= cellCount) {
										// Running out of cells ends the row, because the loop
										// condition then fails.
										continue cells;
									}
								} while (ctx.row.getCellByIndex(cellCursor).value.code <= lastPlaced);
								cellCursor--;
								continue;
							}
						}
						// Covers this cell's columns, so a later cell in the same columns is
						// ignored.
						lastPlaced = placed.column + placed.rowSpan - 1;
					}
				}

				int columnIndex = ctx.startColumn;
				int fillStart = lastPlaced + 1;
				// Trailing columns up to maxCol are filled with empty cells before the row is
				// written.
				ctx.fillCells(columnIndex, fillStart, ctx.layout.maxCol, true);
				writeRow(ctx);
				// When text rows were collapsed, rowId is the last of them, so none of them is
				// written again as an empty row.
				currentRow = rowId;
				++rowCursor;
				cellCursor = 0;
			}

			startCol = layout.maxRow;
			// Rows after the last data row up to maxRow are written as empty rows.
			if (currentRow < startCol) {
				writeEmptyRows(currentRow, startCol + 1, rowCount);
			}

			// Adds a hidden zero-height row holding one td per column run, giving each run's
			// width. For example, a width of 64 at 96 dpi is 48pt, and with span 2 it becomes
			// width='128' and 96pt.
			if (options.smooth) {
				out.writeLine("<![if supportMisalignedColumns]>");
				out.writeLine(" <tr height='0' style='display:none'>");

				for (int colIndex = 0; colIndex < layout.columnRuns.size(); ++colIndex) {
					var col = (ColumnRun) layout.columnRuns.get(colIndex);
					int colWidth = col.width;
					double width = colWidth * 72.0 / exporter.textLayout.dpi;
					StringBuilder line = DrawingUtils.newBuilder("  <td width='");
					line.append(NumberParser.formatInt(colWidth * col.span)).append("' ");
					if (col.span > 1) {
						line.append("colspan='").append(NumberParser.formatInt(col.span)).append("' ");
					}

					line.append("style='width:");
					line.append(DoubleFormatter.format(width * col.span)).append("pt;");
					if (col.span > 1) {
						line.append("mso-ignore:colspan;");
					}

					line.append("'></td>");
					out.writeLine(TextUtil.toText(line));
				}

				out.writeLine(" </tr>");
				options.getClass();
				out.writeLine(" <![endif]>");
			}
		}

		out.writeLine("</table>");

		// Puts back the spans narrowed at the start, so layout.columnRuns keeps its run spans for
		// later use.
		if(layout.reuseCached){
			ArrayList columns= layout.columnRuns;
			int bgn = firstColIndex;
			if (bgn>-1 && savedFirstSpan >= 0){
				((ColumnRun)columns.get(bgn)).span = savedFirstSpan;
			}
			int end = lastColIndex;
			if (end>-1 && savedLastSpan>=0){
				((ColumnRun)columns.get(end)).span = savedLastSpan;
			}
		}

		options.getClass();
	}

	/**
	 * Writes the rows strictly between currentIndex and targetIndex. Each context is written one
	 * step late, so a following row can still join it: when both are empty spacer rows, the
	 * earlier one's rowSpan grows instead. For example, rows 3, 4 and 5 that are all spacers give
	 * one tr. rowIndex is passed unchanged as the position for every context.
	 */
	public final void writeEmptyRows(int currentIndex, int targetIndex, int rowIndex) {
		RowContext lastRow = null;
		// Clears the text-row span so writeRow applies none of writeTable's count to these rows.
		rowSpan = 0;

		for (int row = currentIndex + 1; row < targetIndex; row++) {
			RowContext emptyRow = this.layout.buildRowContext(null, row, rowIndex);
			if (lastRow != null) {
				this.options.getClass();
				if (isEmptyRow(lastRow) && isEmptyRow(emptyRow)) {
					++lastRow.rowSpan;
					continue;
				}
			}

			if (lastRow != null) {
				// Empty rows are filled from column 0 through maxCol.
				lastRow.fillCells(lastRow.startColumn, 0, this.layout.maxCol, true);
				writeRow(lastRow);
			}

			lastRow = emptyRow;
		}

		// Writes the last pending row, which the loop holds back.
		if (lastRow != null) {
			lastRow.fillCells(lastRow.startColumn, 0, this.layout.maxCol, true);
			writeRow(lastRow);
		}

	}

	/**
	 * Builds one col element in one of three forms. A default run uses defaultColWidth and no
	 * class. A hidden run gets width 0 and an id of "t" followed by layout.sheetIndex. Any other
	 * run uses run.width and a class. Widths in pt are width*72/dpi; for example, 64 at 96 dpi is
	 * 48pt.
	 */
	public final void writeColumn(ColumnRun run) {
		StringBuilder out = new StringBuilder(100);
		if (run.isDefault) {
			out.append(" <col");
			if (run.hidden) {
				// The post-increment gives each hidden col written through this layout a different
				// id.
				out.append(" id='t").append(NumberParser.formatInt(this.layout.sheetIndex++)).append("'");
			}

			exporter.currentSheet.getClass();
			out.append(" width='").append(NumberParser.formatInt(defaultColWidth)).append("'");
			if (run.span > 1) {
				out.append(" span='").append(NumberParser.formatInt(run.span)).append("'");
			}

			exporter.currentSheet.getClass();
			options.getClass();
			out.append(" style='width:").append(DoubleFormatter.format(defaultColWidth * 72.0 / exporter.textLayout.dpi)).append("pt'>");
		} else if (run.hidden) {
			int style=run.styleIndex;
			out.append(" <col");
			out.append(" id='t").append(NumberParser.formatInt(this.layout.sheetIndex++)).append("'");
			// Style index 15 is written with no class attribute. Any other index gives the class
			// title + "x" + index.
			if (style != 15) {
				out.append(" class='").append(this.options.title).append("x").append(NumberParser.formatInt(style)).append("'");
			}

			out.append(" width='0'");
			out.append(" mso-width='0'");
			if (run.span > 1) {
				out.append(" span='").append(NumberParser.formatInt(run.span)).append("'");
			}

			out.append(" style='mso-width-source:userset;width:0pt;mso-width-alt:0pt'>");
		} else {
			int style=run.styleIndex;
			out.append(" <col");
			if (style != 15) {
				out.append(" class='").append(this.options.title).append("x").append(NumberParser.formatInt(style)).append("'");
			}

			exporter.currentSheet.getClass();
			int width=run.width;
			out.append(" width='").append(NumberParser.formatInt(width)).append("'");
			if (run.span > 1) {
				out.append(" span='").append(NumberParser.formatInt(run.span)).append("'");
			}

			out.append(" style='mso-width-source:userset;");
			if (style != 15) {
				out.append("background:none;");
			}

			exporter.currentSheet.getClass();
			options.getClass();
			out.append("width:").append(DoubleFormatter.format(width * 72.0 / exporter.textLayout.dpi)).append("pt'>");
		}

		this.out.writeLine(TextUtil.toText(out));
	}

	/**
	 * Writes the tr start tag with height and style, then either the spacer cells or the row's
	 * cells, then the closing tag, and flushes the writer with finish.
	 */
	public final void writeRow(RowContext flow) {
		if (this.firstRowPending) {
			flow.firstRow = true;
			this.firstRowPending = false;
		}

		if (this.options.shadow && this.rowSpan > 1) {
			flow.rowSpan = this.rowSpan;
		}

		// startColumn is used as the first row index here. Heights are summed over rowSpan rows;
		// for example, startColumn 10 and rowSpan 3 sums rows 10..12.
		int startRowIndex = flow.startColumn;
		int endRowIndex = flow.rowSpan + startRowIndex - 1;
		double height = flow.layout.sheet.cellTable.sheetData.rowHeights.sumHeight(startRowIndex, endRowIndex);
		StringBuilder trOut = new StringBuilder(50);
		StringBuilder styleBuf = new StringBuilder(50);
		// A total height at or below 1e-7 counts as zero, and the row is hidden with display:none.
		if (height > 1.0E-7) {
			trOut.append(" <tr height='");
			// Pixel height is dpi*points/72, truncated. For example, 15pt at 96 dpi gives 20.
			trOut.append((int) (exporter.textLayout.dpi * height / 72.0));
			trOut.append("'");
			styleBuf.append(" style='mso-height-source:userset;height:").append(DoubleFormatter.format(height)).append("pt");
		} else {
			trOut.append(" <tr height='0'");
			styleBuf.append(" style='display:none");
		}

		if (flow.rowSpan > 1) {
			styleBuf.append(";mso-xlrowspan:").append(NumberParser.formatInt(flow.rowSpan));
		}

		TableRow row = flow.row;
		// getFirstColumn serves as the row's style index. Values -1 and 15 give no class.
		if (row != null && row.getFirstColumn() != -1 && row.getFirstColumn() != 15) {
			trOut.append(" class='").append(this.options.title).append("x").append(NumberParser.formatInt(row.getFirstColumn())).append("'");
			if (!row.getRowStyle().getStyleKey().none) {
				// the row background is dropped unless some cell shares the row's style
				boolean matches = false;

				for (Iterator cells = row.iterator(); cells.hasNext(); ) {
					Cell7 cell7 = (Cell7) cells.next();
					if (row.getRowStyle().getStyleKey().equals(cell7.getStyle().getStyleKey())) {
						matches = true;
						break;
					}
				}

				if (!matches) {
					styleBuf.append(";background:none");
				}
			}
		}

		CellStyle2 rowStyle;
		if (row != null) {
			// The same index selects the row's cell style. An underlined font adds
			// text-decoration:none to the row.
			rowStyle = row.table.workbook.styles.cellStyles.get(row.getFirstColumn());
		} else {
			rowStyle = null;
		}
		if (rowStyle != null && rowStyle.getFont().isUnderlined()) {
			styleBuf.append(";text-decoration:none");
		}

		trOut.append(TextUtil.toText(styleBuf)).append("'>");
		this.out.writeLine(TextUtil.toText(trOut));
		options.getClass();
		// Spacer rows get either one td spanning the number of column runs (shadow) or one td per
		// run, with only the first td carrying the row height.
		if (flow.isSpacer()) {
			options.getClass();
			boolean shadow = options.shadow;
			if (shadow) {
				StringBuilder line = DrawingUtils.newBuilder("<td colspan='").append(layout.columnRuns.size()).append("'></td>");
				this.out.writeLine(TextUtil.toText(line));
			} else {
				ArrayList runs = layout.columnRuns;

				for (int i = 0; i < runs.size(); i++) {
					var run = (ColumnRun) runs.get(i);
					StringBuilder line = new StringBuilder(50);
					StringBuilder styleAttr = new StringBuilder(20);
					line.append("  <td");
					styleAttr.append(" style='");
					if (i == 0) {
						int startIndex = flow.startColumn;
						int endIndex = flow.rowSpan + startIndex - 1;
						double rowHeightValue = flow.layout.sheet.cellTable.sheetData.rowHeights.sumHeight(startIndex, endIndex);
						line.append(" height='").append(NumberParser.formatInt((int) (layout.context.textLayout.dpi * rowHeightValue / 72.0))).append("'");
						styleAttr.append("height:").append(DoubleFormatter.format(rowHeightValue)).append("pt");
					}

					if (run.span > 1) {
						// Eight characters is the length of " style='", so a longer buffer already
						// holds a declaration and needs a separator.
						if (styleAttr.length() > 8) {
							styleAttr.append(";");
						}

						line.append(" colspan='").append(NumberParser.formatInt(run.span)).append("'");
						styleAttr.append("mso-ignore:colspan;");
					}

					int cellStyleIndex = run.styleIndex;
					// With a non-empty title, a last run that spans several columns and has style
					// 15 borrows the previous run's style.
					if (!"".equals(options.title)) {
						if (cellStyleIndex == 15) {
							if (i == runs.size() - 1 && run.span > 1 && i > 0) {
								cellStyleIndex = ((ColumnRun)runs.get(i - 1)).styleIndex;
							}
						}
					}

					if (cellStyleIndex != 15 && cellStyleIndex != -1) {
						line.append(" class='").append(this.options.title).append("x").append(NumberParser.formatInt(cellStyleIndex)).append("'");
					}

					// The style attribute is written only when something was added after its
					// opening.
					if (styleAttr.length() > 8) {
						styleAttr.append("'");
						line.append(TextUtil.toText(styleAttr));
					}

					line.append("></td>");
					this.out.writeLine(TextUtil.toText(line));
				}
			}
		} else {
			// This first pass removes the cells that are not written and prepares the text of
			// those that are. A second pass below renders what is left.
			if (flow.cells.size() != 0) {
				for (int cellIndex = 0; cellIndex < flow.cells.size(); ++cellIndex) {
					CellLayout cell = (CellLayout) flow.cells.get(cellIndex);
					cell.minRows = cell.columnSpan;
					cell.minColumns = cell.rowSpan;
					ExtentHolder merge = cell.rangeEntry;
					boolean keep;
					check:
					{
						// of a merged range only its top-left cell is written
						if (merge != null && !(merge.extent.startRow == cell.row && merge.extent.startColumn == cell.column)) {
							keep = false;
							break check;
						}
						SheetLayout cellLayout = cell.region.layout;
						cell.sortKey = 0;

						// cell.rowSpan counts columns here. sortKey ends as the number of
						// zero-width columns the cell covers; for example, columns 4..6 with
						// column 5 at width 0 gives 1.
						for (int k = 0; k < cell.rowSpan; ++k) {
							if (cellLayout.sheet.cellTable.columnIndex.getWidthAt(cell.column + k) == 0.0) {
								++cell.sortKey;
							}
						}

						cellLayout.context.currentSheet.getClass();
						cellLayout.context.currentSheet.getClass();
						wrap:
						{
							// Only value type 5 gets text handling. A nonzero borderStyle skips
							// splitting, and value 255 turns the text vertical.
							if (cell.valueType == 5) {
								CellStyle2 style = cell.style;
								int rotation = style.borderStyle;
								if (rotation != 0) {
									if (rotation == 255) {
										cell.wrappedText = CellLayout.toVerticalText(cell.wrappedText);
									}
								} else if (cell.cellSize != 0 && !style.isLocked() && cell.cellSize <= cell.maxWidth) {
									int align = cell.style.getAlignment();
									if (align != 1) {
										// Alignment 8 only sets wrapText without splitting, when
										// there is no previous cell or the previous cell has text.
										// Otherwise it falls through to splitting, as any
										// alignment other than 1 and 8 does.
										if (align == 8) {
											CellLayout prev;
											if (cellIndex > 0) {
												prev = (CellLayout) cell.region.cells.get(cellIndex - 1);
											} else {
												prev = null;
											}
											if (prev == null || !StringUtil.isBlank(prev.rawText)) {
												cell.wrapText = true;
												break wrap;
											}
										}
									} else {
										RowContext region = cell.region;
										// Alignment 1, outside the last column, with borderStyle 0
										// and a blank previous cell, gets a lineCount from
										// centredStart and is not split.
										if (cell.column != region.layout.maxCol && cell.style.borderStyle == 0) {
											CellLayout prev;
											if (cellIndex > 0) {
												prev = (CellLayout) region.cells.get(cellIndex - 1);
											} else {
												prev = null;
											}
											if (prev != null && StringUtil.isBlank(prev.rawText)) {
												cell.lineCount = androidx.appcompat.widget.a_2.centredStart(cell.maxWidth, cell.cellSize, 2, -10);
												break wrap;
											}
										}
									}

									cell.region.layout.context.currentSheet.getClass();
									cell.wrapText = true;

									if (cell.tokens != null) {
										TextLayoutHelper textHelper = cell.region.textHelper;
										int total = 0;

										// split the runs at the cell width; the overflow moves to the pending list
										for (int runIndex = 0; runIndex < cell.tokens.size(); runIndex++) {
											TextSegment run = (TextSegment) cell.tokens.get(runIndex);
											int sizeHint = run.sizeHint;
											total += sizeHint;
											if (total > cell.cellSize) {
												int fitted = cell.cellSize - (total - sizeHint);
												ArrayList pending = cell.pendingItems = new ArrayList<>();
												boolean appendNext;
												if (fitted > 0) {
													// breakText returns the part that fits first and the
													// rest second. The rest becomes a new segment with
													// the same style, at the head of pendingItems.
													String[] segments = textHelper.breakText(fitted, cell.style.format, run.text);
													String initialText = segments[0];
													String remainderText = segments[1];
													run.text = initialText;
													TextSegment remainderRun = new TextSegment();
													remainderRun.text = remainderText;
													remainderRun.style = run.style;
													ListUtil.append(remainderRun, cell.pendingItems);
													++runIndex;
													appendNext = true;
												} else {
													ListUtil.append(run, pending);
													appendNext = false;
												}

												// Alternately appends the run at runIndex to
												// pendingItems and removes it from tokens. Every run
												// from there to the end thus moves to pending in
												// order, leaving tokens with only the fitted part.
												while (true) {
													if (appendNext) {
														if (runIndex < cell.tokens.size()) {
															ListUtil.append(cell.tokens.get(runIndex), cell.pendingItems);
															appendNext = false;
															continue;
														}
														break;
													}
													cell.tokens.remove(runIndex);
													appendNext = true;
												}
												// Stops the outer loop, so only the first overflow
												// is split.
												break;
											}
										}
									} else {
										TextLayoutHelper ref = cell.region.textHelper;
										CellStyle unit = cell.style.format;
										String text = cell.wrappedText;
										// Plain text without runs is split at cellSize. The part
										// that fits stays in wrappedText and the rest goes to
										// comment.
										String[] split = ref.breakText(cell.cellSize, unit, text);
										cell.wrappedText = split[0];
										cell.comment = split[1];
									}
								}
							}
						}
						keep = true;
					}

					if (!keep) {
						// Stepping back keeps the loop from skipping the cell that moves into the
						// removed slot.
						flow.cells.remove(cellIndex);
						cellIndex--;
					}
				}
			}

			int cellCount = flow.cells.size();
			int cellIndex =0;
			while(cellIndex < cellCount) {
				CellLayout cell = (CellLayout)flow.cells.get(cellIndex);
				ArrayList images = cell.images;
				String cellHtml;
				// A cell with images is written as a td holding one span per image, followed by a
				// nested table with the cell's own content.
				if (images != null && images.size() != 0) {
					int imageCount = cell.images.size();
					StringBuilder pos = new StringBuilder(imageCount * 100 + 100);
					flow.appendCellAttrs(pos, cell, false);
					pos.append(flow.renderCellStyle(cell, false));
					pos.append(" align='left' valign='top'>");
					// Images are written from last to first. Each gets z-index img.index+1.
					int imageIndex = imageCount - 1;

					while(imageIndex >= 0) {
						ImageData img = (ImageData)cell.images.get(imageIndex);
						int[] coords = imageCoords(img, flow, cell);
						int marginX = coords[0];
						int marginY = coords[1];
						int wPx = coords[2];
						int hPx = coords[3];
						pos.append("<span style='mso-ignore:vglayout;position:absolute;");
						pos.append("z-index:").append(img.index + 1);
						pos.append(";margin-left:").append(NumberParser.formatInt(marginX));
						pos.append("px;margin-top:").append(NumberParser.formatInt(marginY));
						pos.append("px;width:");
						flow.options.getClass();
						pos.append(NumberParser.formatInt(wPx));
						pos.append("px;height:").append(NumberParser.formatInt(hPx));
						pos.append("px'>");
						SheetShape shape = img.source;
						// The link is written only when the shape's text body has non-blank text
						// after trimming.
						boolean hasLink = shape != null && shape.getTextBody() != null && !"".equals(img.source.getTextBody().text.trim());
						if (hasLink) {
							pos.append("<a href=\"");
							String href = flow.resolveLink(img.source.getTextBody());
							int linkType = img.source.getTextBody().getTargetType(flow.context.session.linkMode);
							// In relative mode, link type 1 gets a "../" prefix.
							if (flow.context.relative && linkType == 1) {
								pos.append("../");
							}

							pos.append(attributeText(href)).append("\"");
							if (linkType == 0 || linkType == 1) {
								pos.append(" target=\"");
								// options.scale selects the link target. Values other than 0, 1
								// and 3 give _self.
								switch (flow.options.scale) {
									case 0:
										pos.append("_blank");
										break;
									case 1:
										pos.append("_parent");
										break;
									case 3:
										pos.append("_top");
										break;
									default:
										pos.append("_self");
										break;
								}

								pos.append("\"");
							}

							pos.append(">");
						}

						StringBuilder imageHtml = new StringBuilder(100);
						HtmlSaveOptions imageOptions = flow.options;
						image:
						{
							// With options.italic set, image type 68 or output kind 28 draws the
							// shape with output kind 28. The decoded text is inlined in place of
							// an img tag, and the stream is closed even if drawing fails.
							if (imageOptions.italic) {
								ExportOptions paint = imageOptions.paint;
								int imageType = paint.imageType;
								if (imageType == 68 || paint.outputKind == 28) {
									// vector output is inlined as markup
									ByteStream svgStream = new ByteStream();
									String chartSvg;

									try {
										ExportOptions vectorOptions = new ExportOptions();
										vectorOptions.setImageType(imageType);
										vectorOptions.outputKind = 28;
										img.source.draw(svgStream, vectorOptions);
										byte[] bytes = svgStream.toByteArray();
										chartSvg = CharsetDetector.getInstance().decode(0, (int) svgStream.size(), bytes);
									} finally {
										svgStream.close();
									}
									imageHtml.append(chartSvg);
									break image;
								}
							}

							imageHtml.append("<img width='");
							flow.options.getClass();
							imageHtml.append(NumberParser.formatInt(wPx));
							imageHtml.append("' height='");
							imageHtml.append(NumberParser.formatInt(hPx));
							imageHtml.append("'");
							boolean embedded = flow.options.italic;
							imageHtml.append(" src=\"");
							if (embedded) {
								String nameVal;
								ExportOptions exportOptions = new ExportOptions();
								// The data URI media type and the export format follow
								// paint.imageType. Types other than 5, 7 and 66 are written as PNG
								// with image type 6.
								switch (flow.options.paint.imageType) {
									case 5:
										imageHtml.append("data:image/jpeg;base64,");
										exportOptions.colorFormat = CellType.JPEG;
										exportOptions.setImageType(5);
										break;
									case 7:
										imageHtml.append("data:image/bmp;base64,");
										exportOptions.colorFormat = CellType.BMP;
										exportOptions.setImageType(7);
										break;
									case 66:
										imageHtml.append("data:image/gif;base64,");
										exportOptions.colorFormat = CellType.GIF;
										exportOptions.setImageType(66);
										break;
									default:
										imageHtml.append("data:image/png;base64,");
										exportOptions.colorFormat = CellType.PNG;
										exportOptions.setImageType(6);
										break;
								}

								if (!img.loaded) {
									SheetShape source = img.source;
									ArrayList imageRefs = flow.layout.imageRefs;
									String base64;
									cached:
									{
										// reuse the data of an image already written for the same shape
										if (imageRefs != null && imageRefs.size() < 64) {
											int refSize = imageRefs.size();

											for(int refIdx = 0; refIdx < refSize; ++refIdx) {
												ImageData duplicate = (ImageData)imageRefs.get(refIdx);
												if (img.source.isSameShape(duplicate.source)) {
													base64 = duplicate.name;
													break cached;
												}
											}
										}
										base64 = null;
									}

									if (base64 == null) {
										// A shape found by indexOfShape has its stored bytes
										// encoded directly: the item for type 8, the object record
										// for type 24. Other shapes are drawn with exportOptions
										// and the output is encoded.
										if (SheetNumbers.indexOfShape(source, flow.options) > -1) {
											int shapeType = source.getType();
											byte[] shapeData = (shapeType != 8 ? shapeType != 24 ? null : ((OleObject) source).findObjectRecord() : ((ClipEntry) source).getItem()).getBytes();
											int varlen = shapeData == null ? 0 : shapeData.length;
											if (shapeData != null && varlen != 0) {
												base64 = androidx.activity.n_2.toBase64(varlen, shapeData);
											} else {
												base64 = null;
											}
										} else {
											ByteStream imageStream = new ByteStream();

											try {
												source.draw(imageStream, exportOptions);
												byte[] imageData = imageStream.toByteArray();
												int varlen = (int)imageStream.size();
												if (imageData != null && varlen != 0) {
													base64 = androidx.activity.n_2.toBase64(varlen, imageData);
												} else {
													base64 = null;
												}
											} finally {
												imageStream.close();
											}
										}
									}

									// When no data was produced, src holds only the data URI
									// prefix.
									if (base64 != null) {
										imageHtml.append(base64);
									}

									imageHtml.append("\"");
									// Entries are added while the list holds fewer than 65, so it
									// grows to at most 65.
									if (imageRefs != null && base64 != null && imageRefs.size() < 65) {
										img.name = base64;
										imageRefs.add(img);
									}
								} else {
									nameVal = img.name;
									imageHtml.append(nameVal).append("\"");
								}
							} else {
								// A '#' in the file name is encoded as %23 so it is not read as a
								// URL fragment.
								String nameVal = StringUtil.replace(img.name, "#", "%23");
								imageHtml.append(nameVal).append("\"");
							}

							// Only images with loaded unset get name, shapeType and alt
							// attributes, with the shape's texts escaped.
							if (!img.loaded) {
								SheetShape source = img.source;
								if (!"".equals(source.getDefaultName())) {
									imageHtml.append(" name='").append(SheetNumbers.escape(source.getDefaultName())).append("'");
								}

								if (source.getType() == 11) {
									imageHtml.append(" shapeType='").append("checkbox").append("'");
								}

								if (!"".equals(source.getDisplayText())) {
									imageHtml.append(" alt='").append(SheetNumbers.escape(source.getDisplayText())).append("'");
								}
							}

							imageHtml.append(">");
						}

						pos.append(TextUtil.toText(imageHtml));

						if (hasLink) {
							pos.append("</a>");
						}

						pos.append("</span>");
						--imageIndex;
					}

					// The cell's content is rendered by renderCell with true inside a one-row
					// nested table, after the image spans.
					pos.append("<span  style='mso-ignore:vglayout2'>").append("<table cellpadding='0' cellspacing='0'>").append("<tr>");
					pos.append(flow.renderCell(cell, true));
					pos.append("</tr>");
					pos.append("</table>");
					pos.append("</span>");
					pos.append("</td>");
					cellHtml = TextUtil.toText(pos);
				}
				else {
					// Cells without images are rendered whole by renderCell.
					cellHtml = flow.renderCell(cell, false);
				}

				this.out.writeLine(cellHtml);

				++cellIndex;
			}
		}

		this.out.writeLine(" </tr>");
		this.out.finish();
	}

	private static boolean isEmptyRow(RowContext context) {
		// True only for a context built with no source row that is also a spacer. Such rows may
		// merge in writeEmptyRows.
		return context.row == null && context.isSpacer();
	}

	private static String attributeText(String value) {
		// Null gives an empty string. Escaping these five characters lets the value sit inside a
		// single- or double-quoted attribute; for example, a&"b becomes a&amp;&quot;b.
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				default:
					sb.append(c);
					break;
			}
		}
		return sb.toString();
	}

	/** Returns the image's left and top offset inside the cell and its width and height, in pixels. */
	private static int[] imageCoords(ImageData image, RowContext rowContext, CellLayout cell) {
		int rowStart = rowContext.startColumn;
		// Loaded images return stored values as they are: scaleY as left, scaleX as top, cropX as
		// width and cropY as height.
		if (image.loaded) {
			return new int[]{(int) image.scaleY, (int) image.scaleX, (int) image.cropX, (int) image.cropY};
		}
		SheetShape shape = image.source;
		RectF2 src = shape.getBounds();
		int width = androidx.activity.n_2.y(src.width);
		int height = androidx.activity.n_2.y(src.height);
		int fillType = shape.getFillType();
		// Fill type 61 returns the bounds position, rounded by adding 0.5 before truncation, with
		// no further adjustment.
		if (fillType == 61) {
			return new int[]{(int) (src.x + 0.5F), (int) (src.y + 0.5F), width, height};
		}
		int left;
		int top;
		// The listed fill types take their position from the bounds. Any other fill type uses
		// getLeft and getTop.
		switch (fillType) {
			case 33:
			case 34:
			case 35:
			case 36:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 62:
			case 106:
			case 178:
			case 179:
			case 180:
			case 181:
			case 2108:
				left = (int) (src.x + 0.5F);
				top = (int) (src.y + 0.5F);
				break;
			default:
				left = shape.getLeft();
				top = shape.getTop();
				break;
		}

		float roundedWidth = shape.getRoundedSize(true);
		float roundedHeight = shape.getRoundedSize(false);
		double rotation = shape.getRotation();
		// Negative angles are moved into 0..360; for example, -90 becomes 270.
		if (rotation < 0.0) {
			rotation += 360.0;
		}

		// For angles other than 0, 90, 180 and 270, the position moves by half the gap between the
		// bounds and the rounded size. For example, a bounds width of 100 and a rounded width of
		// 80 move left by 10. The direction depends on which rounded dimension is larger.
		if (rotation != 0.0 && rotation != 180.0 && rotation != 90.0 && rotation != 270.0) {
			if (roundedWidth > roundedHeight) {
				top -= (int) Math.abs(src.height / 2.0F - roundedHeight / 2.0F);
				left += (int) Math.abs(src.width / 2.0F - roundedWidth / 2.0F);
			} else {
				top += (int) Math.abs(src.height / 2.0F - roundedHeight / 2.0F);
				left -= (int) Math.abs(src.width / 2.0F - roundedWidth / 2.0F);
			}
		}

		SheetLayout seg = rowContext.layout;
		// image.height is used as the image's column. When it lies right of the cell's column, the
		// widths of columns cellColumn through imageColumn-1 are added to left.
		int imageColumn = image.height;
		int cellColumn = cell.column;
		if (imageColumn > cellColumn) {
			imageColumn--;
			left += seg.sheet.cellTable.columnIndex.sumWidth(cellColumn, imageColumn);
		}

		if (left < 0) {
			int columnWidth = seg.sheet.cellTable.columnIndex.getWidth(image.height);
			int shift;
			// When left reaches past the image column's width, the excess is subtracted again. For
			// example, left -30 with width 20 gives -40. An exact match subtracts a shift computed
			// from the shape's font size and the screen dpi. A wider column leaves left unchanged.
			if (columnWidth < Math.abs(left)) {
				shift = Math.abs(left) - columnWidth;
				left -= shift;
			} else if (columnWidth == Math.abs(left)) {
				int dpi = (int) TimeSource.getDpi();
				double size = shape.getFormat().getFont().getSize();
				shift = (int) androidx.activity.result.d_2.b(size, dpi, 72.0, 0.5);
				left -= shift;
			}
		}

		// image.width is used as the image's row. Pixel heights of rows rowStart through
		// imageRow-1 are added to top.
		int imageRow = image.width;
		if (imageRow > rowStart) {
			imageRow--;
			top += seg.sheet.cellTable.sheetData.rowHeights.sumPixelHeight(rowStart, imageRow);
		}

		return new int[]{left, top, width, height};
	}

}
