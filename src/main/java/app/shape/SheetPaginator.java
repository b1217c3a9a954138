/*
 * Turns a pivot table's fields and source rows into encoded row and column item ranges, then sizes
 * the table on the sheet. layout runs the pass in a fixed order. buildKeyPairs and
 * collectHiddenKeys pick the visible source rows. buildFilters splits those rows into nested item
 * trees through buildLevel. buildRowsAndCols walks the trees with buildSortedLevel to emit ranges,
 * and computeRowColumnSpans sets the table bounds. Ranges are emitted through emitRecord, emitRow
 * and emitSubtotal into the shared records, headers and keys fields, which buildRowsAndCols points
 * first at the row lists and then at the column lists, so the two axes are built one after the
 * other.
 */
package app.shape;

import app.util.ListUtil;
import app.pdf.DrawingUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import app.util.StringUtil;
import app.util.TextUtil;
import app.parse.IntParser;
import app.cache.CacheStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * Lays out the row and column items of a pivot table and records the resulting item ranges.
 */
public final class SheetPaginator {

	/** Set once the per-field sort orders have been computed for the current layout pass. */
	public static boolean layoutCached;
	/** Day and month names used to order text items by calendar position. */
	public static final StringIndex upstr_mapArr = new StringIndex("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT",
			"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "JANUARY", "FEBRUARY", "MARCH",
			"APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER", "JAN", "FEB", "MAR",
			"APR", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC");

	/** Encoded item ranges of the axis currently being laid out. */
	public ArrayList records;
	/** Item headers (with their source rows) of the axis currently being laid out. */
	public ArrayList headers;
	/** Item headers without source rows of the axis currently being laid out. */
	public ArrayList keys;
	/**
	 * Per-axis copies of the header and key lists. buildRowsAndCols fills them while the shared
	 * headers and keys fields point at the same lists, so they are still reachable after those
	 * fields move on to the column axis.
	 */
	public ArrayList rowHeaders;
	public ArrayList colHeaders;
	public ArrayList rowKeys;
	public ArrayList colKeys;

	/** Cached sort orders per column field and per row field. */
	public int[][] colSortKeys;
	public int[][] rowSortKeys;

	/** Nested row-item tree used while filtering. */
	public BorderStyle rowGroupTree;
	/** Nested column-item tree. */
	public BorderStyle colGroupTree;

	/** Source rows that pass the page filters and hidden items. */
	public ArrayList visibleRows;
	/** Pairs of source column and selected item for every page field with a selection. */
	public int[][] pageFilters;
	/**
	 * Taken from the data source render state in collectHiddenKeys. Its length is the number of
	 * source columns tracked for hidden items and a lower bound for the size of the sort key
	 * arrays. While it is null no row becomes visible and no sort keys are computed.
	 */
	public boolean[] hiddenFlags;

	/** Axis holding the values field: 0 = none, 1 = rows, 2 = columns. */
	public int headerMode;
	/** Level of the values field within its axis. */
	public int headerIndex;

	/**
	 * Set by the constructor when the data source carries filters; emitSubtotal then writes a
	 * single kind 1 subtotal instead of one range per subtotal function.
	 */
	public boolean hasFilters;
	/**
	 * Set by the constructor, only when the data source has filters, if any row field (or, for the
	 * next flag, any column field) has a special item.
	 */
	public boolean rowHasSpecialItems;
	public boolean colHasSpecialItems;

	/**
	 * Starts at 1 and gains one for each row field before the last that the constructor does not
	 * skip. computeRowColumnSpans adds it to the first column to find the data column. Example:
	 * three ordinary row fields give 1 + 2 = 3.
	 */
	public int rowCountAdjust;
	public int reservedIndex;
	public int level;
	public boolean reservedFlag;

	/**
	 * rowCount and colCount count the row and column fields. itemCount counts fieldSet.pageFields,
	 * which the rest of the class indexes by data index. pointCount counts fieldSet.dataFields,
	 * which supply the page selections in buildKeyPairs and size the area computeRegion returns.
	 */
	public int rowCount;
	public int colCount;
	public int itemCount;
	public int pointCount;

	/** Label shown for empty item values. */
	public String blankLabel;
	/**
	 * Null after construction; when set, collectHiddenKeys reads table styles from its row store
	 * instead of from the workbook's sheet cache.
	 */
	public Worksheet2 parentSheet;
	/** First source row not yet matched while collecting rows for an item. */
	public int cursor;

	/** The pivot table being laid out. */
	public PivotTable2 viewport;
	public Worksheet2 sheet;
	public Workbook3 context;
	public Worksheet4 grid;
	public Workbook2 engine;

	/**
	 * Set when the table has no row, column or page field; computeRowColumnSpans then gives the
	 * table a fixed placeholder size.
	 */
	public boolean emptyLayout;
	/**
	 * False only in one compact case: view mode other than 1, exactly one column field that is the
	 * values field, more than one page field, and compact layout. computeRowColumnSpans picks its
	 * main branch on this flag.
	 */
	public boolean simpleMode;

	/**
	 * Reads counts and references from the parent table and writes the page-area shape back into
	 * the table's options and row and column indices. If any row, column or page field exists, it
	 * then derives simpleMode, headerMode, headerIndex, the special-item flags and rowCountAdjust;
	 * otherwise it only marks the layout empty.
	 */
	public SheetPaginator(PivotTable2 parent) {
		boolean hasFilterRef = false;
		headerMode = 0;
		headerIndex = 0;
		this.hasFilters = false;
		rowHasSpecialItems = false;
		colHasSpecialItems = false;
		rowCountAdjust = 1;
		reservedIndex = 0;
		level = 0;
		reservedFlag = false;
		this.rowCount = 0;
		this.colCount = 0;
		this.itemCount = 0;
		this.pointCount = 0;
		blankLabel = "(blank)";
		parentSheet = null;
		cursor = 0;
		viewport = parent;
		Worksheet2 worksheet = parent.worksheet;
		sheet = worksheet;
		Workbook3 book = this.context = worksheet.workbook;
		this.grid = worksheet.cellData;
		engine = book.book;
		blankLabel = "(blank)";
		this.rowCount = viewport.fieldSet.rowFields.size();
		this.colCount = viewport.fieldSet.colFields.size();
		this.itemCount = viewport.fieldSet.pageFields.size();
		int points = this.pointCount = viewport.fieldSet.dataFields.size();
		PivotTable2 table = viewport;
		// Bits 1 to 6 of the option bits (mask 0x7e) receive min(pointCount, axis position); the
		// shift by one leaves bit 0 and every bit above 6 unchanged. Example: five data fields and
		// axis position 3 store 3 << 1 = 6 in that field.
		int min = Math.min(points, table.getAxisPosition());
		OptionBits options = table.options;
		options.bits = min << 1 | options.bits & ~0x7e;
		if (this.pointCount > 0) {
			// With axis position 0 every data field goes on one line, so the whole count is stored
			// instead of the minimum.
			if (viewport.getAxisPosition() == 0) {
				OptionBits bits = viewport.options;
				bits.bits = this.pointCount << 1 | bits.bits & ~0x7e;
			}
			int extra;
			// Lines needed for the page area: full lines of perLine fields plus one partial line.
			// Example: five fields at two per line give full = 2 and extra = 1, so three lines.
			// With axis position 0, perLine is the whole count and the result is one line. The
			// auto-sort flag decides whether the line count goes to colIndex or to rowIndex.
			int perLine = viewport.getAxisPosition() == 0 ? this.pointCount : viewport.getAxisPosition();
			if (this.pointCount % perLine != 0) {
				extra = 1;
			} else {
				extra = 0;
			}
			int full = this.pointCount / perLine;
			if (viewport.getAutoSortFlag() == 0) {
				viewport.colIndex = full + extra;
				viewport.rowIndex = viewport.getAxisPosition();
			} else {
				viewport.rowIndex = full + extra;
				viewport.colIndex = viewport.getAxisPosition();
			}
		}
		// Everything below needs at least one row, column or page field; otherwise control falls
		// through to the empty-layout marking at the end.
		if (this.colCount != 0 || this.rowCount != 0 || this.itemCount != 0) {
			if (this.itemCount == 0) {
				viewport.cellRangeBreak();
			}
			if (viewport.viewState.mode != 1 && this.colCount == 1 && this.itemCount > 1
					&& viewport.valuesField == viewport.fieldSet.colFields.get(0) && viewport.compactLayout) {
				simpleMode = false;
			} else {
				simpleMode = true;
			}
			// headerMode takes the values field's kind (its axis) and headerIndex its level; both
			// stay 0 when there is no values field.
			ConnectionRequest valuesField = viewport.valuesField;
			if (valuesField != null) {
				headerMode = valuesField.kind;
				headerIndex = valuesField.getLevel();
			}
			PivotTableModel source = viewport.dataSource;
			if (source != null) {
				FilterList filters = source.filters;
				// Special items are looked for only when the data source has filters, and each
				// scan stops at the first field that has one.
				if (filters != null && filters.count() != 0) {
					for (int r = 0; r < this.rowCount; r++) {
						ConnectionRequest field = viewport.fieldSet.rowFields.get(r);
						int entryCount = field.entries.size();
						for (int k = 0; k < entryCount; k++) {
							if (field.entries.get(k).isSpecial()) {
								rowHasSpecialItems = true;
								break;
							}
						}
						if (rowHasSpecialItems) {
							break;
						}
					}
					for (int c = 0; c < this.colCount; c++) {
						ConnectionRequest field = viewport.fieldSet.colFields.get(c);
						int entryCount = field.entries.size();
						for (int k = 0; k < entryCount; k++) {
							if (field.entries.get(k).isSpecial()) {
								colHasSpecialItems = true;
								break;
							}
						}
						if (colHasSpecialItems) {
							break;
						}
					}
					this.hasFilters = true;
				}
			}
			// Each row field before the last adds one to rowCountAdjust, with two exceptions: a
			// non-blank field that starts a group with groupStart set, and a blank field when the
			// table has both autoRefresh and showColGrand. The last field never adds, so a single
			// row field leaves the value at 1.
			for (int r = 0; r < this.rowCount; r++) {
				ConnectionRequest field = viewport.fieldSet.rowFields.get(r);
				if (field.startsGroup() && field.groupStart || field.isBlank()) {
					if (!field.isBlank()) {
						continue;
					}
					if (viewport.autoRefresh && viewport.showColGrand) {
						continue;
					}
				}
				if (r != this.rowCount - 1) {
					rowCountAdjust++;
				}
			}
			// In the extended format, with no row fields and refreshOnLoad off, the row label
			// column is dropped when there are no page fields or no column fields.
			if (!viewport.refreshOnLoad && this.rowCount == 0 && engine.isExtendedFormat() && rowCountAdjust == 1
					&& (this.itemCount == 0 || this.colCount == 0)) {
				rowCountAdjust = 0;
			}
			FieldList pages = viewport.fieldSet.pageFields;
			int pageCount = pages.size();
			FieldList rows = viewport.fieldSet.rowFields;
			int rowFieldCount = rows.size();
			for (int k = 0; k < rowFieldCount; k++) {
				if (rows.get(k).getFilterRef() != -1) {
					hasFilterRef = true;
					break;
				}
			}
			if (!hasFilterRef) {
				hasActiveFilter();
			}
			return;
		}
		// Reached only when there is no row, column or page field.
		this.emptyLayout = true;
		simpleMode = true;
	}

	/**
	 * Computes the display order of the items of a field; day and month names sort by calendar position.
	 */
	public static int[] sortKeys(ConnectionRequest field) {
		// Fields whose index is -2 or 65534 get no order and the method returns null;
		// computeRowColumnSpans and buildSortedLevel test the same pair of index values.
		int index = field.index;
		if (index != -2 && index != 65534) {
			boolean descending = field.isDescending();
			PivotItemList entries = field.entries;
			int total = entries.size();
			int[] result = new int[total];
			new ArrayList<>();
			HashMap calendarOrder = new HashMap<>();
			boolean shortMonthSeen = false;
			// Text items that name a day or month get a calendar rank from their position in
			// upstr_mapArr: 0 to 6 short days, 7 to 13 full days, 14 to 25 full months, and 26 to
			// 36 short months without MAY. Short months from JUN on shift up by one, so JUN ranks
			// 31 and 30 stays free. MAY (position 18) takes 30 only when a short month came
			// earlier in entry order, which puts it between APR (29) and JUN (31).
			for (int i = 0; i < total; i++) {
				Object value = entries.get(i).getValue();
				if (value != null && value instanceof String) {
					String text = (String) value;
					int nameIndex = upstr_mapArr.indexOf(text.toUpperCase());
					if (nameIndex >= 0 && nameIndex <= 25) {
						// "MAY" counts as a short month name once other short names were seen
						calendarOrder.put(text, nameIndex == 18 && shortMonthSeen ? 30 : nameIndex);
					} else if (nameIndex >= 26 && nameIndex <= 36) {
						calendarOrder.put(text, nameIndex <= 29 ? nameIndex : nameIndex + 1);
						shortMonthSeen = true;
					}
				}
			}
			// Each non-null item value goes into a store ordered by MixedValueComparator, which
			// gets the calendar ranks and the direction; the stored value is the item's position.
			// An item with a null value and no source is remembered as the blank item.
			CacheStore store = new CacheStore<>(new MixedValueComparator(calendarOrder, descending));
			int position = -1;
			int blankIndex = -1;
			for (int i = 0; i < total; i++) {
				if (entries.get(i).getValue() != null) {
					store.put(entries.get(i).getValue(), i);
				} else if (entries.get(i).source == null) {
					blankIndex = i;
				}
			}
			int next;
			// The blank item goes first in ascending order and last in descending order.
			if (!descending && blankIndex >= 0) {
				result[0] = blankIndex;
				next = 1;
			} else {
				next = 0;
			}
			CacheStore.ValueIterator iterator = store.iterator();
			// Walks the store by position and copies each stored item position into result after
			// any leading blank.
			while (position + 1 < store.size) {
				int following = next + 1;
				position++;
				if (position >= store.size) {
					throw new NoSuchElementException("Iteration has no more elements.");
				}
				result[next] = (Integer) iterator.source.valueAt(position);
				next = following;
			}
			if (descending && blankIndex >= 0) {
				result[next] = blankIndex;
			}
			return result;
		}
		return null;
	}

	/**
	 * Builds the row labels of every row item range; the first caption found is stored in {@code caption[0]}.
	 */
	public final ArrayList collectRowLabels(String[] caption) {
		// Labels of one range are gathered in pending and flushed only at the top of the next
		// iteration, with a final flush after the loop.
		caption[0] = "";
		ArrayList pending = new ArrayList<>();
		ArrayList labels = new ArrayList<>();
		int firstLevel = -1;
		int lastLevel = -1;
		for (int r = 0; r < viewport.rowItemRanges.size(); r++) {
			if (pending.size() > 0) {
				StringBuilder builder = new StringBuilder();
				if (pending.size() == 1) {
					// firstLevel is the smallest start level seen since the last multi-label
					// flush, and lastLevel is the start level of the newest range. When the newest
					// range starts deeper, its label is prefixed to the previous label with a
					// newline instead of becoming a new entry.
					if (firstLevel != lastLevel && lastLevel > firstLevel) {
						labels.set(labels.size() - 1, pending.get(0) + "\n" + labels.get(labels.size() - 1));
						firstLevel = lastLevel;
					} else {
						ListUtil.add(pending.get(0), labels);
					}
				} else {
					// Several labels of one range are joined innermost first: pending holds the
					// labels from outer to inner, and the builder walks it backwards. Example:
					// pending East, Q1 gives "Q1\nEast".
					for (int k = pending.size() - 1; k > 0; k--) {
						builder.append(pending.get(k));
						builder.append("\n");
					}
					builder.append(pending.get(0));
					if (firstLevel != lastLevel && lastLevel > firstLevel) {
						labels.set(labels.size() - 1, TextUtil.valueOf(builder) + "\n" + labels.get(labels.size() - 1));
					} else {
						ListUtil.add(TextUtil.valueOf(builder), labels);
					}
					// After a multi-label flush the level window restarts, so the next range sets
					// a new first level.
					firstLevel = -1;
				}
				pending = new ArrayList<>();
			}
			NodeHeader header = new NodeHeader((int[]) viewport.rowItemRanges.get(r));
			// Total ranges, hidden ranges and kind 13 (the kind buildSortedLevel writes for the
			// grand total line) add no label.
			if (!header.isTotal() && !header.isHidden() && header.kind != 13) {
				if (firstLevel == -1 || firstLevel > header.offset) {
					firstLevel = header.offset;
				}
				lastLevel = header.offset;
				// One label per level, from the range's start level up to its end level; payload
				// holds the item position at each level.
				for (int lvl = lastLevel; lvl < header.extra; lvl++) {
					int itemIndex = header.payload[lvl];
					ListEntry item = viewport.fieldSet.rowFields.get(lvl).entries.get(itemIndex);
					ConnectionRequest valuesField = viewport.valuesField;
					int valuesLevel;
					Object label;
					// At the values level the label is the name of the data field picked by the
					// range's data index. An index at or beyond itemCount skips the level.
					if (valuesField != null && valuesField.kind == 1 && (valuesLevel = this.headerIndex) >= 0
							&& lvl == valuesLevel) {
						int dataIndex = header.getDataIndex();
						if (dataIndex >= this.itemCount) {
							continue;
						}
						// caption[0] is filled once, from the first level that yields text. It
						// uses the field's caption, else the string its caption id selects; for
						// row fields it then falls back to the formatter's name for the field's
						// format index, and for a date item with no such name to the string with
						// id 14.
						if ("".equals(caption[0])) {
							if (!StringUtil.isEmpty(viewport.fieldSet.pageFields.get(dataIndex).getCaption())) {
								caption[0] = viewport.fieldSet.pageFields.get(dataIndex).getCaption();
							} else if (viewport.fieldSet.pageFields.get(dataIndex).getCaptionId() != 0) {
								caption[0] = this.engine.settings.strings.get(viewport.fieldSet.pageFields.get(dataIndex).getCaptionId());
							}
						}
						label = viewport.fieldSet.pageFields.get(dataIndex).getName();
						if (label == null) {
							label = blankLabel;
						}
					} else {
						if ("".equals(caption[0])) {
							if (!StringUtil.isEmpty(viewport.fieldSet.rowFields.get(lvl).getCaption())) {
								caption[0] = viewport.fieldSet.rowFields.get(lvl).getCaption();
							} else if (viewport.fieldSet.rowFields.get(lvl).getCaptionId() != 0) {
								caption[0] = this.engine.settings.strings.get(viewport.fieldSet.rowFields.get(lvl).getCaptionId());
							} else {
								caption[0] = this.engine.settings.formatter.formatName(viewport.fieldSet.rowFields.get(lvl).filter.formatIndex);
								if ("".equals(caption[0]) && item != null && item.getValue() != null
										&& item.getValue() instanceof DateValue) {
									caption[0] = this.engine.settings.strings.get(14);
								}
							}
						}
						label = item.getValue();
						if (label == null) {
							label = blankLabel;
						}
					}
					ListUtil.add(label, pending);
				}
			}
		}
		// Final flush: the pending labels of the last range are added only when fewer labels than
		// ranges were produced, using the same merging rules as inside the loop.
		if (labels.size() < viewport.rowItemRanges.size() && pending.size() > 0) {
			StringBuilder builder = new StringBuilder();
			Object label;
			if (pending.size() == 1) {
				if (firstLevel != lastLevel && lastLevel > firstLevel) {
					labels.set(labels.size() - 1, pending.get(0) + "\n" + labels.get(labels.size() - 1));
					return labels;
				}
				label = pending.get(0);
			} else {
				for (int k = pending.size() - 1; k > 0; k--) {
					builder.append(pending.get(k));
					builder.append("\n");
				}
				builder.append(pending.get(0));
				if (firstLevel != lastLevel && lastLevel > firstLevel) {
					labels.set(labels.size() - 1, TextUtil.valueOf(builder) + "\n" + labels.get(labels.size() - 1));
					return labels;
				}
				label = TextUtil.valueOf(builder);
			}
			ListUtil.add(label, labels);
		}
		return labels;
	}

	/**
	 * Picks the data field for a cell. The row range's data index wins, then the column range's,
	 * else the first data field; the result is null when there are no data fields.
	 */
	public final ConnectionRequest findDataField(NodeHeader row, NodeHeader col) {
		if (viewport.fieldSet.pageFields != null && this.itemCount != 0) {
			if (row != null && row.hasData()) {
				return viewport.fieldSet.pageFields.get(row.getDataIndex());
			}
			if (col != null && col.hasData()) {
				return viewport.fieldSet.pageFields.get(col.getDataIndex());
			}
			return viewport.fieldSet.pageFields.get(0);
		}
		return null;
	}

	/**
	 * Builds a cell style for an item by precedence: the field's explicit format code, then its
	 * format index, then a non-empty field caption applied as format text, then the formatter's
	 * name for the item style's index, then that index itself. A date item that still has no
	 * format gets format 14.
	 */
	public final CellStyle2 createItemFormat(ConnectionRequest field, ListEntry item) {
		CellStyle2 format = new CellStyle2(this.context);
		NumberFormatInfo numberFormat = field.numberFormat;
		short formatIndex = numberFormat.formatIndex;
		String formatCode = numberFormat.formatCode;
		if (StringUtil.isEmpty(formatCode)) {
			if (formatIndex != 0) {
				format.setNumberFormat(formatIndex);
			} else {
				String name;
				if ("".equals(field.getCaption())) {
					name = this.engine.settings.formatter.formatName(item.getStyle().formatIndex);
					if ("".equals(name)) {
						format.setNumberFormat(item.getStyle().formatIndex);
					} else {
						FormatUtil.apply(name, format);
					}
				} else {
					name = field.getCaption();
					FormatUtil.apply(name, format);
				}
			}
		} else {
			FormatUtil.apply(formatCode, format);
		}
		if (item.getValue() instanceof DateValue && format.getFormatIndex() == 0 && StringUtil.isEmpty(format.getNumberFormat())) {
			format.setNumberFormat(14);
		}
		return format;
	}

	/**
	 * Evaluates a data field over the given source rows.
	 */
	public final Selectable evaluateRange(ArrayList rows, ConnectionRequest field, int index, NodeHeader row,
			NodeHeader col, Traversal traversal) {
		if (field.isCalculated() && rows.size() != 0) {
			// A calculated field's formula would run here over the rows; no reader keeps
			// calculated-field formulas, so the value is not computed and shows empty. A
			// calculated field over no rows falls through to plain aggregation.
			return EmptyValue.INSTANCE;
		}
		ArrayList filtered;
		int count;
		boolean hasSpecialEntry;
		int sourceIndex;
		// The column range's source column is used when that range is ready and its column differs
		// from the field's. Otherwise the row range's column is used under the same test, else the
		// field's own column, so a qualifying column range wins over a row range. The one-element
		// arrays receive the count and the special-entry flag from applyFilter.
		if (col != null && col.ready && col.sourceIndex != field.getSourceIndex()) {
			int[] counts = {0};
			boolean[] flags = {false};
			filtered = PivotDataValues.applyFilter(rows, true, field, hiddenFlags, col.sourceIndex, viewport.dataSource, counts, flags);
			count = counts[0];
			hasSpecialEntry = flags[0];
			sourceIndex = col.sourceIndex;
		} else if (row != null && row.ready && row.sourceIndex != field.getSourceIndex()) {
			int[] counts = {0};
			boolean[] flags = {false};
			filtered = PivotDataValues.applyFilter(rows, true, field, hiddenFlags, row.sourceIndex, viewport.dataSource, counts, flags);
			count = counts[0];
			hasSpecialEntry = flags[0];
			sourceIndex = row.sourceIndex;
		} else {
			int[] counts = {0};
			boolean[] flags = {false};
			filtered = PivotDataValues.applyFilter(rows, true, field, hiddenFlags, field.getSourceIndex(), viewport.dataSource, counts, flags);
			count = counts[0];
			hasSpecialEntry = flags[0];
			sourceIndex = field.getSourceIndex();
		}
		return PivotDataValues.create(sourceIndex, count, filtered, hasSpecialEntry);
	}

	/**
	 * Replaces empty text, empty cells and errors by the captions configured on the pivot table.
	 */
	public final Selectable normalizeValue(Selectable value) {
		// Types 2, 4 and 5 are handled below and any other type is returned unchanged. Type 2
		// becomes EmptyValue when its text is empty. Types 4 and 5 are replaced only when option
		// bits 32 and 64 are set.
		int type = value.getType();
		if (type != 2) {
			if (type != 4) {
				if (type == 5 && viewport.options.has(64)) {
					// An empty error caption gives an empty cell, a numeric caption such as "0"
					// gives the number 0.0, and any other caption is shown as text.
					if ("".equals(viewport.getErrorCaption())) {
						return EmptyValue.INSTANCE;
					}
					if (NumberFormatUtil.isValidNumber(viewport.getErrorCaption())) {
						return new NumberValue(NumberParser.parseDouble(viewport.getErrorCaption()));
					}
					return new TextValue(viewport.getErrorCaption());
				}
			} else if (viewport.options.has(32)) {
				// The empty caption "-" becomes the number 0 rather than the text "-", an empty
				// caption gives an empty cell, and any other caption is shown as text.
				if (viewport.getEmptyCaption().equals("-")) {
					return NumberValue.ZERO;
				}
				if (viewport.getEmptyCaption().equals("")) {
					return EmptyValue.INSTANCE;
				}
				return new TextValue(viewport.getEmptyCaption());
			}
		} else if (((TextValue) value).isEmpty()) {
			value = EmptyValue.INSTANCE;
		}
		return value;
	}

	/**
	 * Keeps only the {@code limit} best ranked children of {@code root} by the value of {@code field}.
	 */
	public final void applyAggregate(ConnectionRequest field, BorderStyle root, boolean keepTop, int limit,
			Traversal traversal) {
		// ranked holds one holder per distinct value, numbers in ascending order ahead of error
		// values, and each holder lists the keys of the children with that value. After each
		// insertion the list is cut back to limit holders: keepTop drops the first holder,
		// otherwise the last holder goes. Example, limit 2 with keepTop and values 5, 3, 8: [5],
		// then [3,5], then [3,5,8] loses 3. Ties share a holder, so more than limit children can
		// survive.
		ArrayList ranked = new ArrayList<>();
		int size = root.items.size();
		for (int j = 0; j < size; j++) {
			BorderStyle node = (BorderStyle) root.items.get(j);
			ListEntry info = node.entry;
			Object value = normalizeValue(evaluateRange(node.rows, field, j, null, null, traversal)).evaluate(traversal);
			int key = node.key;
			double number = 0.0;
			// A null value ranks as 0.
			if (value != null) {
				if (value instanceof Double) {
					number = (Double) value;
				} else if (value instanceof Integer) {
					number = ((Integer) value).intValue();
				} else {
					if (value instanceof ErrorValue) {
						ErrorValue numericKey = (ErrorValue) value;
						// Error values are ordered among themselves by getIndex. Plain numbers
						// are always placed ahead of any error holder.
						int hash = numericKey.getIndex();
						boolean added = false;
						for (int i = 0; i < ranked.size(); i++) {
							ObjectListHolder holder = (ObjectListHolder) ranked.get(i);
							Object held = holder.object;
							if (held instanceof ErrorValue) {
								int heldHash = ((ErrorValue) held).getIndex();
								if (hash == heldHash) {
									ListUtil.add(key, holder.vector);
									added = true;
									break;
								}
								if (hash < heldHash) {
									ObjectListHolder created = new ObjectListHolder();
									created.object = numericKey;
									ListUtil.add(key, created.vector);
									ranked.add(i, created);
									added = true;
									break;
								}
							}
						}
						if (!added) {
							ObjectListHolder created = new ObjectListHolder();
							created.object = numericKey;
							ListUtil.add(key, created.vector);
							ListUtil.add(created, ranked);
						}
						if (ranked.size() > limit) {
							if (keepTop) {
								ranked.remove(0);
								continue;
							}
							DrawingUtils.removeLast(ranked, 1);
						}
						continue;
					}
					// Any other non-numeric value, including non-empty text, leaves the child out
					// of the ranking, so it is removed below; empty text ranks as 0, like null.
					if (!(value instanceof String) || ((String) value).length() != 0) {
						continue;
					}
				}
			}
			boolean added = false;
			// A number is inserted before the first error holder or the first larger number, or
			// joins a holder with an equal number. Non-error holders hold the Double boxed from
			// number.
			for (int i = 0; i < ranked.size(); i++) {
				ObjectListHolder holder = (ObjectListHolder) ranked.get(i);
				Object held = holder.object;
				ObjectListHolder created;
				if (held instanceof ErrorValue) {
					created = new ObjectListHolder();
				} else {
					double heldValue = (Double) held;
					if (heldValue == number) {
						ListUtil.add(key, holder.vector);
						added = true;
						break;
					}
					if (!(number < heldValue)) {
						continue;
					}
					created = new ObjectListHolder();
				}
				created.object = number;
				ListUtil.add(key, created.vector);
				ranked.add(i, created);
				added = true;
				break;
			}
			if (!added) {
				ObjectListHolder created = new ObjectListHolder();
				created.object = number;
				ListUtil.add(key, created.vector);
				ListUtil.add(created, ranked);
			}
			if (ranked.size() > limit) {
				if (keepTop) {
					ranked.remove(0);
					continue;
				}
				DrawingUtils.removeLast(ranked, 1);
			}
		}
		// remove every child that did not make it into the ranking
		HashMap allowed = new HashMap<>();
		for (int j = 0; j < ranked.size(); j++) {
			ObjectListHolder holder = (ObjectListHolder) ranked.get(j);
			for (int i = 0; i < holder.vector.size(); i++) {
				allowed.put(holder.vector.get(i), Boolean.TRUE);
			}
		}
		// Removed children have their rows marked visited. Stepping i back after a removal keeps
		// the loop on the element that moved into the freed slot.
		for (int i = 0; i < root.items.size(); i++) {
			BorderStyle node = (BorderStyle) root.items.get(i);
			if (allowed.get(node.key) == null) {
				ArrayList rows = node.rows;
				if (rows != null) {
					int rowCount = rows.size();
					for (int m = 0; m < rowCount; m++) {
						((ValueRow) node.rows.get(m)).visited = true;
					}
				}
				root.items.remove(i);
				i--;
			}
		}
	}

	/**
	 * Splits the rows of {@code node} by the items of the field at {@code level} and recurses into deeper fields.
	 */
	public final void buildLevel(BorderStyle node, FieldList fields, int level, boolean includeEmpty, boolean takeAll,
			boolean clearHidden, Traversal traversal) {
		// Splits node.rows into one child per item in this order: pick the item order, fill the
		// children, apply the field's linked top-N, apply the table's filters on this field,
		// re-sort grouped children, recurse into the next field, and finally drop the rows of
		// hidden children when clearHidden is set. Rows matched through collectMatches are marked,
		// so each joins at most one child of this node.
		ConnectionRequest field = fields.get(level);
		PivotItemList entries = field.entries;
		int entryCount = entries.size();
		int[] order;
		if (field.hasSortKeys()) {
			// The first call after buildFilters resets layoutCached computes sort orders for every
			// row and column field that has sort keys, and later calls at any level and on either
			// axis reuse them. Nothing is computed while hiddenFlags is null, and the arrays are
			// sized by the larger of the field count and the hiddenFlags length.
			if (!layoutCached) {
				if (hiddenFlags != null) {
					for (int c = 0; c < this.colCount; c++) {
						ConnectionRequest item = viewport.fieldSet.colFields.get(c);
						if (item.hasSortKeys()) {
							if (colSortKeys == null) {
								colSortKeys = new int[Math.max(this.colCount, hiddenFlags.length)][];
							}
							colSortKeys[c] = sortKeys(item);
						}
					}
					for (int r = 0; r < this.rowCount; r++) {
						ConnectionRequest item = viewport.fieldSet.rowFields.get(r);
						if (item.hasSortKeys()) {
							if (rowSortKeys == null) {
								rowSortKeys = new int[Math.max(this.rowCount, hiddenFlags.length)][];
							}
							rowSortKeys[r] = sortKeys(item);
						}
					}
				}
				layoutCached = true;
			}
			// A field sorted by a data field (filter ref other than -1) keeps source order here;
			// buildSortedLevel sorts it by value later.
			if (field.getFilterRef() == -1) {
				if (fields.axis == 1) {
					order = rowSortKeys != null ? rowSortKeys[level] : null;
				} else {
					order = colSortKeys != null ? colSortKeys[level] : null;
				}
			} else {
				order = null;
			}
		} else {
			order = null;
		}
		Cell4 filter = field.filter;
		boolean grouped = filter != null && filter.settings != null;
		boolean sorted = order != null;
		int column = field.ref.index;
		ArrayList remaining = new ArrayList<>();
		ArrayList rows = node.rows;
		// Without rows there are no children and no recursion.
		if (rows == null) {
			return;
		}
		int size = rows.size();
		// matched is shared with collectMatches for this level, and cursor is reset so the scan
		// starts at the first row.
		boolean[] matched = new boolean[size];
		cursor = 0;
		// Index mode applies only when not taking all rows, with more than 50000 rows and more
		// items than 80 percent of the rows. Example: 60000 rows and 50000 items exceed 48000, so
		// rows are bucketed once by item index instead of being scanned once per item.
		boolean indexed = !takeAll && size > 50000 && entryCount > size * 0.8;
		HashMap rowsByItem;
		if (indexed) {
			// large tables: index the rows by item once instead of scanning them per item
			rowsByItem = new HashMap<>();
			for (int k = 0; k < size; k++) {
				ValueRow row = (ValueRow) rows.get(k);
				ListUtil.add(row, remaining);
				Object value = row.values[column];
				if (value != null) {
					int itemIndex = (Integer) value;
					if (rowsByItem.get(itemIndex) == null) {
						rowsByItem.put(itemIndex, new ArrayList<>());
					}
					ListUtil.add(row, (ArrayList) rowsByItem.get(itemIndex));
				}
			}
		} else {
			for (int k = 0; k < size; k++) {
				ListUtil.add(rows.get(k), remaining);
			}
			rowsByItem = null;
		}
		for (int i = 0; i < entryCount; i++) {
			if (i > 0 && i % 1000 == 0) {
				this.engine.defaultPresenter.P();
			}
			ListEntry entry = sorted ? entries.get(order[i]) : entries.get(i);
			// Items with flag 1, which collectHiddenKeys treats as hidden, get no child.
			if (entry.hasFlag(1)) {
				continue;
			}
			// With takeAll, or with a special item on a field that has showAll set, the child
			// shares all of node's rows (see the else branch below).
			if (!takeAll && (!field.showAll || !entry.isSpecial())) {
				if (grouped) {
					Cell4 groupFilter = field.filter;
					int baseField = groupFilter.settings.startIndex;
					if (baseField != -1) {
						ArrayList values = groupFilter.values;
						ArrayList matches;
						// When the field's own filter has value slots, the slots matching this
						// group are taken from them; otherwise the else branch tests the base
						// field's filter slots. Matched slot positions are collected in matches.
						if (values != null && values.size() != 0) {
							if (field.filter.values != null) {
								int group = entry.index;
								matches = new ArrayList<>();
								int valueCount = field.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) field.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										ShapeSettings settings = field.filter.settings;
										int mode = settings.mode;
										// For quarters, the group number selects a range of
										// part(2): group 1 keeps 1 to 3, group 2 keeps 4 to 6,
										// group 3 keeps 7 to 9, group 4 keeps 10 to 12, and any
										// other group keeps nothing.
										if (mode == 6) {
											// quarters
											if (group == 1) {
												if (date.part(2) < 1) {
													continue;
												}
												if (date.part(2) > 3) {
													continue;
												}
											} else if (group == 2 ? date.part(2) < 4 || date.part(2) > 6
													: group == 3 ? date.part(2) < 7 || date.part(2) > 9
													: group != 4 || date.part(2) < 10 || date.part(2) > 12) {
												continue;
											}
										} else if (mode == 5) {
											// months
											if (group < 1 || group > 12 || date.part(2) != group) {
												continue;
											}
										} else if (mode == 7) {
											// years
											String text = (String) entry.getValue();
											// The group label's first four characters are parsed
											// as the year; a label that does not parse skips the
											// slot.
											int year;
											try {
												year = NumberParser.parseInt(text.substring(0, 4));
											} catch (Exception e) {
												continue;
											}
											if (date.part(0) != year) {
												continue;
											}
										} else if (mode == 4 ? group == 0 || group == settings.segments.size() - 1 || group != date.part(1) + 1
												: mode == 3 ? group == 0 || group == settings.segments.size() - 1 || date.dayOfWeek() != group - 1
												: mode == 2 ? group == 0 || group == settings.segments.size() - 1 || date.weekOfYear() != group - 1
												: mode != 1 || group == 0 || group == settings.segments.size() - 1 || date.hourOfDay() != group - 1) {
											// Modes 4, 3, 2 and 1 compare group - 1 with part(1),
											// the day of week, the week of year and the hour of
											// day. They never match group 0 or the last segment,
											// and any mode not listed matches nothing.
											continue;
										}
									} else {
										boolean isInteger = value instanceof Integer;
										if (!isInteger && !(value instanceof Double)) {
											continue;
										}
										double number;
										if (isInteger) {
											number = ((Integer) value).intValue();
										} else {
											number = (Double) value;
										}
										// numeric groups are labelled "<x", "a-b" or ">x"
										if (TextUtil.valueOf(entry.getValue()).indexOf('<') == -1) {
											// Numeric group labels: "a-b" keeps numbers from a to
											// b inclusive, and a label with neither '<' nor '-'
											// has its first character dropped and keeps numbers
											// above the rest. Example: "10-20" keeps 15 and 20;
											// ">20" keeps 21 but not 20.
											if (TextUtil.valueOf(entry.getValue()).indexOf("-") != -1) {
												int dash = TextUtil.valueOf(entry.getValue()).indexOf('-');
												double low = NumberParser.parseDouble(TextUtil.valueOf(entry.getValue()).substring(0, dash));
												double high = NumberParser.parseDouble(TextUtil.valueOf(entry.getValue()).substring(dash + 1));
												if (number < low || number > high) {
													continue;
												}
											} else if (number <= NumberParser.parseDouble(TextUtil.valueOf(entry.getValue()).substring(1))) {
												continue;
											}
											ListUtil.add(v, matches);
											continue;
										}
										// A label with '<' keeps numbers below the value after its
										// first character, so "<10" drops 10.
										if (number >= NumberParser.parseDouble(TextUtil.valueOf(entry.getValue()).substring(1))) {
											continue;
										}
									}
									ListUtil.add(v, matches);
								}
							} else {
								matches = null;
							}
						} else {
							// Without slots on the field's own filter, the base field's slots are
							// matched on the date part that the grouping mode selects.
							int group = entry.index;
							matches = new ArrayList<>();
							ConnectionRequest base = viewport.fieldSet.allFields.get(baseField);
							int mode = field.filter.settings.mode;
							if (mode == 6) {
								int valueCount = base.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) base.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										if (group == 1) {
											if (date.part(2) < 1 || date.part(2) > 3) {
												continue;
											}
										} else if (group == 2 ? date.part(2) < 4 || date.part(2) > 6
												: group == 3 ? date.part(2) < 7 || date.part(2) > 9
												: group != 4 || date.part(2) < 10 || date.part(2) > 12) {
											continue;
										}
										ListUtil.add(v, matches);
									}
								}
							} else if (mode == 5) {
								int valueCount = base.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) base.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										if (group >= 1 && group <= 12 && date.part(2) == group) {
											ListUtil.add(v, matches);
										}
									}
								}
							} else if (mode == 7) {
								int valueCount = base.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) base.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										if (group != 0 && group != field.filter.settings.segments.size() - 1) {
											// '<', '>' and '=' are stripped from the label, and
											// the year is read from its first four characters, or
											// from its last four when those are not a number.
											// Example: ">=2020" reads 2020.
											String text = StringUtil.replace(StringUtil.replace(StringUtil.replace(
													(String) entry.getValue(), "<", ""), ">", ""), "=", "");
											String yearText = text.substring(0, 4);
											if (!NumberFormatUtil.isValidNumber(yearText)) {
												yearText = text.substring(text.length() - 4);
											}
											int year = NumberParser.parseInt(yearText);
											if (date.part(0) == year) {
												ListUtil.add(v, matches);
											}
										}
									}
								}
							} else if (mode == 4) {
								int valueCount = base.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) base.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										if (group != 0 && group != field.filter.settings.segments.size() - 1 && group == date.part(1)) {
											ListUtil.add(v, matches);
										}
									}
								}
							} else if (mode == 3) {
								int valueCount = base.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) base.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										if (group != 0 && group != field.filter.settings.segments.size() - 1 && date.dayOfWeek() == group - 1) {
											ListUtil.add(v, matches);
										}
									}
								}
							} else if (mode == 2) {
								int valueCount = base.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) base.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										if (group != 0 && group != field.filter.settings.segments.size() - 1 && date.weekOfYear() == group - 1) {
											ListUtil.add(v, matches);
										}
									}
								}
							} else if (mode == 1) {
								int valueCount = base.filter.values.size();
								for (int v = 0; v < valueCount; v++) {
									Object value = ((ValueSlot) base.filter.values.get(v)).value;
									if (value instanceof DateValue) {
										DateValue date = (DateValue) value;
										if (group != 0 && group != field.filter.settings.segments.size() - 1 && date.hourOfDay() == group - 1) {
											ListUtil.add(v, matches);
										}
									}
								}
							}
						}
						new ArrayList<>();
						ArrayList groupRows = new ArrayList<>();
						int matchCount = matches.size();
						for (int m = 0; m < matchCount; m++) {
							if (baseField >= 0) {
								// Rows whose base column holds a matched slot position join this
								// group child; collectMatches marks them, so a row reaches at most
								// one group child of this node.
								ArrayList found = collectMatches(remaining, baseField, (Integer) matches.get(m), matched);
								if (found.size() != 0) {
									groupRows.addAll(found);
								}
							}
						}
						// A group with no rows is dropped even when empty items are meant to show.
						if (groupRows.size() == 0) {
							continue;
						}
						BorderStyle child = new BorderStyle();
						ListUtil.add(child, node.items);
						child.entry = entry;
						// The key is the item's position in its owner, looked up through the sort
						// order when one is in use.
						int key = entry.indexInOwner();
						if (sorted) {
							key = order[key];
						}
						child.key = key;
						child.rows = groupRows;
						continue;
					}
				}
				// For plain items, a field with a negative source column gets no child.
				if (column >= 0) {
					ArrayList matchedRows;
					if (rowsByItem != null) {
						matchedRows = (ArrayList) rowsByItem.get(entry.index);
						if (matchedRows == null) {
							matchedRows = new ArrayList<>();
						}
					} else {
						matchedRows = collectMatches(remaining, column, entry.index, matched);
					}
					// An item without rows gets an empty child only when includeEmpty is set.
					if (matchedRows.size() == 0 && !includeEmpty) {
						continue;
					}
					BorderStyle child = new BorderStyle();
					ListUtil.add(child, node.items);
					child.entry = entry;
					// Either way the key is the item's position in field.entries, because entry
					// was taken from order[i] when an order is in use.
					if (!sorted) {
						child.key = i;
					} else {
						child.key = order[i];
					}
					child.rows = matchedRows;
				}
			} else {
				BorderStyle child = new BorderStyle();
				ListUtil.add(child, node.items);
				child.entry = entry;
				if (sorted) {
					child.key = order[i];
				} else {
					child.key = i;
				}
				child.rows = node.rows;
			}
		}
		// A field linked to a data field keeps only its own top or bottom limit children, ranked
		// by that data field.
		if (field.hasLink()) {
			int linked = field.getLinkIndex();
			if (linked >= 0) {
				applyAggregate(viewport.fieldSet.pageFields.get(linked), node, field.isTopOrder(), field.getLimit(), traversal);
			}
		}
		// Table filters on this field apply once the children exist: kinds 14 and 43 keep the top
		// or bottom children, and kinds 56 to 63 drop children by value. Filters whose data column
		// lies outside the data fields are skipped.
		RecordList layout = viewport.colLayout;
		if (layout != null && layout.count() > 0) {
			int strokeCount = viewport.colLayout.count();
			for (int s = 0; s < strokeCount; s++) {
				PivotFilter stroke = (PivotFilter) viewport.colLayout.items.get(s);
				int fieldIndex = stroke.index;
				int dataIndex = stroke.column;
				int pages = this.itemCount;
				if (pages != 0 && dataIndex >= 0 && dataIndex < pages) {
					ConnectionRequest dataField = viewport.fieldSet.pageFields.get(dataIndex);
					FontInfo rule = stroke.filter;
					if (fieldIndex == field.index) {
						int kind = stroke.kind;
						if (kind == 14 || kind == 43) {
							// top/bottom N filter
							SpanList spans = rule.spans;
							int spanCount = spans.count();
							for (int m = 0; m < spanCount; m++) {
								ConditionalRule span = spans.get(m);
								if (span.type == 5) {
									OptionSet top = (OptionSet) span.value;
									boolean keepTop = top.filled;
									boolean percent = top.outlined;
									int limit = top.weight;
									// A percentage limit is taken of all visible rows, not of the
									// children, and is never below 1. Example: 250 rows at 10
									// percent give 25; 5 rows at 10 percent give 0, which is
									// raised to 1.
									if (percent) {
										int computed = visibleRows.size() * limit / 100;
										limit = computed == 0 ? 1 : computed;
									}
									applyAggregate(dataField, node, keepTop, limit, traversal);
									break;
								}
							}
							continue;
						}
						boolean valueFilter;
						switch (kind) {
							case 56:
							case 57:
							case 58:
							case 59:
							case 60:
							case 61:
							case 62:
							case 63:
								valueFilter = true;
								break;
							default:
								valueFilter = false;
								break;
						}
						if (valueFilter) {
							HashMap kept = new HashMap<>();
							int childCount = node.items.size();
							for (int m = 0; m < childCount; m++) {
								BorderStyle child = (BorderStyle) node.items.get(m);
								ListEntry childEntry = child.entry;
								Selectable value = normalizeValue(evaluateRange(child.rows, dataField, m, null, null, traversal));
								// Children whose value is an error, or whose value the rule
								// matches, stay out of kept, so they are removed below with their
								// rows marked visited.
								if (value.getType() != 5) {
									Object result = value.evaluate(traversal);
									if (!rule.matches(result)) {
										kept.put(child.key, result);
									}
								}
							}
							for (int m = 0; m < node.items.size(); m++) {
								BorderStyle child = (BorderStyle) node.items.get(m);
								if (!kept.containsKey(child.key)) {
									ArrayList childRows = child.rows;
									if (childRows != null) {
										int rowCount = childRows.size();
										for (int k = 0; k < rowCount; k++) {
											((ValueRow) child.rows.get(k)).visited = true;
										}
									}
									node.items.remove(m);
									m--;
								}
							}
						}
					}
				}
			}
		}
		int childCount = node.items.size();
		// Grouped fields in ascending order have their children re-sorted by key with
		// SortComparator.
		if (grouped && field.hasSortKeys() && !field.isDescending()) {
			Collections.sort(node.items, new SortComparator(!field.isDescending()));
		}
		int fieldCount = fields.size();
		for (int i = 0; i < childCount; i++) {
			BorderStyle child = (BorderStyle) node.items.get(i);
			// Children whose item has flag 2 are not expanded, and buildSortedLevel emits them as
			// collapsed. The next field's showsEmptyItems result is cached on that field, and its
			// isBlank value becomes takeAll for the next level.
			if (!child.entry.hasFlag(2) && child.rows != null) {
				int next = level + 1;
				if (next != fieldCount) {
					ConnectionRequest nextField = fields.get(next);
					if (!nextField.showEmptyCached) {
						nextField.cachedShowEmpty = nextField.showsEmptyItems();
						nextField.showEmptyCached = true;
					}
					buildLevel(child, fields, next, nextField.cachedShowEmpty, nextField.isBlank(), clearHidden, traversal);
				}
			}
		}
		if (clearHidden) {
			for (int i = 0; i < childCount; i++) {
				BorderStyle child = (BorderStyle) node.items.get(i);
				if (child.entry.hasFlag(1)) {
					child.rows = null;
				}
			}
		}
	}

	/**
	 * Orders the children of {@code node} and emits the item ranges of the field at {@code level} and below.
	 */
	public final void buildSortedLevel(BorderStyle node, FieldList fields, int[] address, int level,
			boolean hasBlankField, Traversal traversal) {
		// Emits the ranges for node's children at this level, using address as a running cursor.
		// address[0] is the start level of the next range, [1] its kind, [2] its end level, [3]
		// flag bits with a data index or blank-field item in bits 1 to 8, and [4 + level] the item
		// key per level, with 32767 for the levels below. Children may first be sorted by a data
		// field, are then checked for visibility on the other axis, and are emitted with their
		// subtotals; level 0 adds totals and the grand total line.
		this.engine.defaultPresenter.P();
		ConnectionRequest field = fields.get(level);
		int fieldCount = fields.size();
		boolean blank = field.isBlank();
		// The data-value sort runs for a non-blank field with sort keys whose filter ref is a
		// valid data field index.
		if (!blank && field.hasSortKeys() && field.getFilterRef() >= 0 && field.getFilterRef() < this.itemCount) {
			ConnectionRequest sortField = fields.get(level);
			int dataIndex = sortField.getFilterRef();
			if (dataIndex < this.itemCount && dataIndex >= 0) {
				// sort the children by the value of the data field
				ConnectionRequest dataField = viewport.fieldSet.pageFields.get(dataIndex);
				boolean descending = sortField.isDescending();
				ArrayList numbers = new ArrayList<>();
				int childCount = node.items.size();
				ArrayList empties = null;
				ArrayList texts = null;
				int counted = 0;
				ArrayList falses = null;
				ArrayList trues = null;
				// Each child's value falls into one of five buckets: numbers (insertion-sorted
				// ascending, equal values keeping arrival order), texts (insertion-sorted
				// ascending), false, true, and anything else. A null value is first turned into
				// 0.0, so it sorts as a number, and dates become serial numbers before joining the
				// numbers.
				for (int k = 0; k < childCount; k++) {
					BorderStyle child = (BorderStyle) node.items.get(k);
					ListEntry entry = child.entry;
					Object value = normalizeValue(evaluateRange(child.rows, dataField, k, null, null, traversal)).evaluate(traversal);
					if (value == null) {
						value = 0.0;
					}
					counted++;
					if (value == null) {
						if (empties == null) {
							empties = new ArrayList<>();
						}
						ListUtil.add(k, empties);
						continue;
					}
					int typeCode = StringUtil.typeCode(value.getClass());
					if (typeCode == 3) {
						if ((Boolean) value) {
							if (trues == null) {
								trues = new ArrayList<>();
							}
							ListUtil.add(k, trues);
						} else {
							if (falses == null) {
								falses = new ArrayList<>();
							}
							ListUtil.add(k, falses);
						}
						continue;
					}
					double number;
					if (typeCode == 9) {
						number = ((Integer) value).intValue();
					} else if (typeCode == 14) {
						number = (Double) value;
					} else if (typeCode == 16) {
						DateValue date = (DateValue) value;
						Random unusedRandom = CellNames.random;
						number = app.util.StringUtil2.toSerial(date, false);
					} else if (typeCode == 18) {
						String text = (String) value;
						if (texts == null) {
							texts = new ArrayList<>();
						}
						LabelEntry label = new LabelEntry();
						label.name = text;
						label.count = k;
						boolean inserted = false;
						for (int pos = 0; pos < texts.size(); pos++) {
							String other = ((LabelEntry) texts.get(pos)).name;
							if ((text == other ? 0 : other == null ? 1 : text.compareTo(other)) < 0) {
								texts.add(pos, label);
								inserted = true;
								break;
							}
						}
						if (!inserted) {
							ListUtil.add(label, texts);
						}
						continue;
					} else {
						if (empties == null) {
							empties = new ArrayList<>();
						}
						ListUtil.add(k, empties);
						continue;
					}
					Measurement measurement = new Measurement();
					measurement.value = number;
					measurement.unit = k;
					boolean inserted = false;
					for (int pos = 0; pos < numbers.size(); pos++) {
						if (number < ((Measurement) numbers.get(pos)).value) {
							numbers.add(pos, measurement);
							inserted = true;
							break;
						}
					}
					if (!inserted) {
						ListUtil.add(measurement, numbers);
					}
				}
				int[] sortedOrder = new int[counted];
				// With isDescending set, children come out as numbers low to high, texts in
				// compareTo order, false, true, and then the rest; otherwise in exactly the
				// reverse order. Example: values 3, "b", 7 give 3, 7, b with the flag set and b,
				// 7, 3 without it.
				if (descending) {
					int pos = 0;
					for (int m = 0; m < numbers.size(); m++, pos++) {
						sortedOrder[pos] = ((Measurement) numbers.get(m)).unit;
					}
					if (texts != null) {
						for (int m = 0; m < texts.size(); m++, pos++) {
							sortedOrder[pos] = ((LabelEntry) texts.get(m)).count;
						}
					}
					if (falses != null) {
						for (int m = 0; m < falses.size(); m++, pos++) {
							sortedOrder[pos] = (Integer) falses.get(m);
						}
					}
					if (trues != null) {
						for (int m = 0; m < trues.size(); m++, pos++) {
							sortedOrder[pos] = (Integer) trues.get(m);
						}
					}
					if (empties != null) {
						for (int m = 0; m < empties.size(); m++, pos++) {
							sortedOrder[pos] = (Integer) empties.get(m);
						}
					}
				} else {
					int pos = 0;
					if (empties != null) {
						for (int m = 0; m < empties.size(); m++, pos++) {
							sortedOrder[pos] = (Integer) empties.get(m);
						}
					}
					if (trues != null) {
						for (int m = 0; m < trues.size(); m++, pos++) {
							sortedOrder[pos] = (Integer) trues.get(m);
						}
					}
					if (falses != null) {
						for (int m = 0; m < falses.size(); m++, pos++) {
							sortedOrder[pos] = (Integer) falses.get(m);
						}
					}
					if (texts != null) {
						for (int m = texts.size() - 1; m >= 0; m--, pos++) {
							sortedOrder[pos] = ((LabelEntry) texts.get(m)).count;
						}
					}
					for (int m = numbers.size() - 1; m >= 0; m--, pos++) {
						sortedOrder[pos] = ((Measurement) numbers.get(m)).unit;
					}
				}
				// counted equals the child count, so the reordering keeps every child.
				ArrayList reordered = new ArrayList<>();
				for (int k = 0; k < counted; k++) {
					ListUtil.add(node.items.get(sortedOrder[k]), reordered);
				}
				node.items = reordered;
			}
		}
		int childCount = node.items.size();
		for (int k = 0; k < childCount; k++) {
			BorderStyle child = (BorderStyle) node.items.get(k);
			int axis = fields.axis;
			ArrayList childRows = child.rows;
			// a child is skipped when none of its rows is visible on the other axis
			boolean noVisibleRow = false;
			// A child is kept when some row passes every non-blank field of the other axis. For
			// one field, a row fails when its item position is at or beyond the field's item
			// count, or when the item found is hidden (flag 1) and not special. A field that has a
			// visible special item, or a grouped field whose column lies beyond the row, passes
			// every row.
			if (childRows != null && childRows.size() != 0) {
				FieldList other;
				if (axis == 1) {
					other = viewport.fieldSet.colFields;
				} else if (axis == 2) {
					other = viewport.fieldSet.rowFields;
				} else {
					other = null;
				}
				if (other != null && other.size() != 0) {
					int otherCount = other.size();
					ArrayList visibleFields = new ArrayList<>();
					for (int f = 0; f < otherCount; f++) {
						if (!other.get(f).isBlank()) {
							ListUtil.add(other.get(f), visibleFields);
						}
					}
					int visibleCount = visibleFields.size();
					if (visibleCount != 0) {
						int rowTotal = child.rows.size();
						int r = 0;
						ListEntry lastEntry = null;
						while (true) {
							if (r >= rowTotal) {
								noVisibleRow = true;
								break;
							}
							Object[] values = ((ValueRow) child.rows.get(r)).values;
							int matchedFields = 0;
							for (int f = 0; f < visibleCount; f++) {
								ConnectionRequest otherField = (ConnectionRequest) visibleFields.get(f);
								int column = otherField.index;
								PivotItemList otherEntries = otherField.entries;
								if (column < values.length || otherField.filter.settings == null) {
									boolean hasSpecial = false;
									for (int e = 0; e < otherEntries.size(); e++) {
										ListEntry item = otherEntries.get(e);
										if (item.isSpecial() && !item.hasFlag(1)) {
											hasSpecial = true;
											break;
										}
									}
									if (!hasSpecial) {
										int itemIndex = (Integer) values[column];
										ShapeSettings settings;
										ArrayList segments;
										if (itemIndex < otherEntries.size() || (settings = otherField.filter.settings) == null
												|| (segments = settings.segments) == null || segments.size() != otherEntries.size()) {
											if (itemIndex >= otherEntries.size()) {
												continue;
											}
											// The entry checked is the first whose index equals
											// the row's value, or the last entry when none does.
											for (int e = 0; e < otherEntries.size(); e++) {
												lastEntry = otherEntries.get(e);
												if (otherEntries.get(e).index == itemIndex) {
													break;
												}
											}
											if (lastEntry.hasFlag(1) && !lastEntry.isSpecial()) {
												continue;
											}
										}
									}
								}
								matchedFields++;
							}
							if (matchedFields == visibleCount) {
								break;
							}
							r++;
						}
					}
				}
			}
			if (!noVisibleRow) {
				// The child's key fills its level in the address. A blank field also ORs its item
				// index into bits 1 to 8 of address[3], which are cleared again after the child.
				// Example: item index 3 adds 6.
				address[level + 4] = child.key;
				if (blank) {
					int flags = address[3];
					int itemIndex = child.entry.index;
					address[3] = flags | itemIndex << 1;
					if (itemIndex > 255) {
						viewport.getClass();
					}
				}
				int next = level + 1;
				// At the last field a leaf range is emitted from address[0] to this level, and
				// address[0] then becomes this level so later siblings cover only their own label.
				// Example with two row fields: the first leaf has address[0] = 0 and covers both
				// labels, while its sibling starts at 1.
				if (next == fields.size()) {
					address[2] = next;
					emitRecord(address, child.rows);
					address[0] = level;
				} else if (child.entry.hasFlag(2)) {
					address[2] = next;
					for (; next < fieldCount; next++) {
						address[next + 4] = 32767;
					}
					if (this.headerMode == fields.axis && level < this.headerIndex) {
						// A group-start field first emits a range without a data field and then
						// one per data field from 0. Otherwise the first range carries data field
						// 0 at the values level, and the loop starts at 1.
						if (field.startsGroup()) {
							emitRecord(address, child.rows);
							int valuesLevel = this.headerIndex;
							address[2] = valuesLevel + 1;
							address[0] = valuesLevel;
							for (int d = 0; d < this.itemCount; d++) {
								address[3] |= d << 1;
								if (d > 255) {
									viewport.getClass();
								}
								address[this.headerIndex + 4] = d;
								emitRecord(address, child.rows);
								address[3] &= 0xfe01;
							}
						} else {
							address[this.headerIndex + 4] = 0;
							emitRecord(address, child.rows);
							int valuesLevel = this.headerIndex;
							address[2] = valuesLevel + 1;
							address[0] = valuesLevel;
							for (int d = 1; d < this.itemCount; d++) {
								address[3] |= d << 1;
								if (d > 255) {
									viewport.getClass();
								}
								address[this.headerIndex + 4] = d;
								emitRecord(address, child.rows);
								address[3] &= 0xfe01;
							}
						}
						address[0] = level;
					} else {
						// address[0] is only lowered here, so a range that started higher keeps
						// its earlier start.
						if (level < address[0]) {
							address[0] = level;
						}
						emitRecord(address, child.rows);
						address[0] = level;
					}
				} else if (blank) {
					// A blank field that is not the last, with headerMode 1 (values on rows),
					// emits a row-less header range and moves the start one level deeper for its
					// children.
					if (level != fieldCount - 1 && this.headerMode == 1) {
						address[0] = level;
						address[2] = next;
						emitRecord(address, null);
						address[0]++;
					}
					buildSortedLevel(child, fields, address, next, hasBlankField, traversal);
					// When headerMode is 2, the start returns to this level after the blank
					// child's subtree.
					if (this.headerMode == 2) {
						address[0] = level;
					}
				} else {
					ArrayList detailRows = null;
					boolean emittedGroup;
					if (fields.axis == 1) {
						// On the row axis, a group-start field under a non-group field emits a
						// range with this child's rows before its subtree, and later ranges start
						// one level deeper; the first child keeps the inherited start level.
						if (level > 0 && !fields.get(level - 1).startsGroup() && fields.get(level).startsGroup()) {
							if (k == 0) {
								address[2] = next;
								emitRecord(address, child.rows);
								address[0] = next;
							} else {
								address[0] = level;
								address[2] = next;
								emitRecord(address, child.rows);
								address[0] = next;
							}
							emittedGroup = false;
						} else if (field.startsGroup()) {
							// A group-start field emits a header range with all lower levels set
							// to 32767. The range carries the child's rows only when the field has
							// detail, and the start then moves one level deeper for the subtree.
							address[0] = level;
							address[2] = next;
							for (int f = next; f < fieldCount; f++) {
								address[f + 4] = 32767;
							}
							if (field.hasDetail()) {
								detailRows = child.rows;
							}
							emitRecord(address, detailRows);
							address[0]++;
							emittedGroup = true;
						} else {
							// A later sibling that has children restarts its ranges at this level
							// so its own label is shown.
							if (child.items.size() > 0 && k > 0) {
								address[0] = level;
							}
							emittedGroup = false;
						}
					} else {
						emittedGroup = false;
					}
					buildSortedLevel(child, fields, address, next, hasBlankField, traversal);
					// The first child of a group-start field that emitted no header still moves
					// the start one level deeper after its subtree.
					if (k == 0 && !emittedGroup && field.startsGroup()) {
						address[0]++;
					}
					if (child.items.size() > 0) {
						boolean deeperValues;
						// deeperValues is true when the values field lies on this axis below this
						// field and either is not the last field or sits at least two levels below
						// this field. Example: with four fields and the values field last (level
						// 3), the fields at levels 0 and 1 get it but level 2 does not.
						if (!hasBlankField || hasBlankField && fieldCount > 2 && !field.isEndOfGroup()) {
							ConnectionRequest valuesField = viewport.valuesField;
							if (valuesField != null && fields.axis == valuesField.kind && field.getLevel() < viewport.valuesField.getLevel()) {
								int valuesLevel = viewport.valuesField.getLevel();
								int lastLevel = fieldCount - 1;
								deeperValues = valuesLevel != lastLevel
										|| viewport.valuesField.getLevel() == lastLevel && field.getLevel() < fieldCount - 2;
							} else {
								deeperValues = false;
							}
						} else {
							deeperValues = false;
						}
						// plainSubtotal covers a field that neither starts nor ends a group and
						// has a non-blank next field; groupSubtotal covers a group-start field
						// without detail that has a non-blank next field.
						boolean plainSubtotal = !field.startsGroup() && !field.isEndOfGroup() && field.getLevel() + 1 < fields.size()
								&& !fields.get(field.getLevel() + 1).isBlank();
						boolean groupSubtotal = field.startsGroup() && !field.hasDetail() && field.getLevel() + 1 < fields.size()
								&& !fields.get(field.getLevel() + 1).isBlank();
						if (fields.axis == 2) {
							// columnSubtotal holds when a non-blank next field exists, unless the
							// axis has a blank field and either has at most two fields or this
							// field ends a group.
							boolean columnSubtotal = !(hasBlankField && (!hasBlankField || fieldCount <= 2 || field.isEndOfGroup())
									|| field.getLevel() + 1 >= fieldCount || fields.get(field.getLevel() + 1).isBlank());
							if (columnSubtotal || deeperValues || plainSubtotal || groupSubtotal) {
								address[0] = level;
								address[1] = 1;
								address[2] = 1;
								emitSubtotal(address, level, fields, field, child.rows);
							}
							if (hasBlankField) {
								address[0] = level;
							}
						} else if (deeperValues || plainSubtotal || groupSubtotal) {
							address[0] = level;
							emitSubtotal(address, level, fields, field, child.rows);
						}
					}
				}
				if (blank) {
					address[3] &= 0xfe01;
				}
				// Pinned row fields add a kind 14 range after each child except at the last level.
				// It is skipped when the previous range already has kind 14, so two never follow
				// each other, and filterRows gives kind 14 ranges no rows.
				if (!field.isBlank() && field.isPinned() && fields.axis == 1 && level != fields.size() - 1) {
					ArrayList emitted = this.records;
					if (emitted != null && emitted.size() > 0
							&& ((int[]) RecordUtil.fromEnd(this.records, 1))[1] != 14) {
						int kind = address[1];
						address[1] = 14;
						emitRecord(address, child.rows);
						address[1] = kind;
					}
				}
				// After the last child, this level and the ones below are reset to 32767, so the
				// parent's next sibling starts clean.
				if (k == childCount - 1) {
					int limit = fields.axis == 2 ? this.colCount : this.rowCount;
					for (int f = level; f < limit; f++) {
						address[f + 4] = 32767;
					}
				}
			}
		}
		address[0] = level;
		if (level == 0) {
			boolean totalsRow;
			// At level 0 a totals block per item of the last field is emitted when there are
			// several fields, the last field has neither hasSubtotal(1) nor hasSubtotal(0), and
			// either at most one data field exists or the last field is not the values field.
			if (fields.size() > 1) {
				ConnectionRequest lastField = fields.get(fields.size() - 1);
				totalsRow = (this.itemCount <= 1 || lastField != viewport.valuesField) && !lastField.hasSubtotal(1)
						&& !lastField.hasSubtotal(0);
			} else {
				totalsRow = false;
			}
			if (totalsRow) {
				ArrayList all = new ArrayList<>();
				int total = visibleRows.size();
				boolean[] used = new boolean[total];
				cursor = 0;
				for (int r = 0; r < total; r++) {
					ListUtil.add(visibleRows.get(r), all);
				}
				int lastLevel = fields.size() - 1;
				ConnectionRequest lastField = fields.get(lastLevel);
				address[0] = lastLevel;
				int size = fields.size();
				for (int f = 0; f < size - 1; f++) {
					address[f + 4] = 32767;
				}
				// Each visible item of the last field gets a subtotal range over the visible rows
				// whose last-field column equals the item's position e; collectMatches shares used
				// and cursor across the items.
				int entryCount = lastField.entries.size();
				for (int e = 0; e < entryCount; e++) {
					ListEntry item = lastField.entries.get(e);
					if (!item.hasFlag(1)) {
						address[size + 4 - 1] = item.index;
						emitSubtotal(address, lastLevel, fields, lastField, collectMatches(all, lastField.index, e, used));
					}
				}
			}
			// A single field with index -2 or 65534 on this axis gets no grand total line.
			if (this.colCount == 1 && (viewport.fieldSet.colFields.get(0).index == -2 || viewport.fieldSet.colFields.get(0).index == 65534)
					&& fields.axis == 2
					|| this.rowCount == 1 && (viewport.fieldSet.rowFields.get(0).index == -2 || viewport.fieldSet.rowFields.get(0).index == 65534)
					&& fields.axis == 1) {
				return;
			}
			// The grand total line has kind 13 and covers level 0 to 1, with key 0 at level 0 and
			// 32767 below. It adds 0xa00 to the flags, which includes the 0x200 bit emitSubtotal
			// uses, and bit 0 is set when the values field is on this axis. In that case one line
			// per data field is emitted through emitRow.
			if (viewport.hasColGrandTotals() && fields.axis == 2 || viewport.hasRowGrandTotals() && fields.axis == 1) {
				// grand total line
				if (fields.hasDataFields() && fields.axis == 1) {
					ArrayList emitted = this.records;
					if (emitted != null && emitted.size() > 0
							&& ((int[]) RecordUtil.fromEnd(this.records, 1))[1] != 14) {
						int kind = address[1];
						address[1] = 14;
						emitRecord(address, visibleRows);
						address[1] = kind;
					}
				}
				ConnectionRequest valuesField = viewport.valuesField;
				if (valuesField != null && valuesField.kind == 1 && fields.axis == 1
						|| valuesField != null && valuesField.kind == 2 && fields.axis == 2) {
					address[3] |= 1;
				}
				address[0] = 0;
				address[1] = 13;
				address[2] = 1;
				address[3] |= 0xa00;
				address[4] = 0;
				for (int f = 1; f < fieldCount; f++) {
					address[f + 4] = 32767;
				}
				if (this.headerMode == fields.axis) {
					emitRow(address);
				} else {
					emitRecord(address, visibleRows);
				}
			}
		}
	}

	/**
	 * Emits one item range per data field.
	 */
	public final void emitRow(int[] address) {
		// The data index sits in bits 1 to 8 of address[3] only for each step of the loop. A
		// calculated field is emitted with all visible rows; any other field's header gets no
		// rows.
		for (int d = 0; d < this.itemCount; d++) {
			ConnectionRequest dataField = viewport.fieldSet.pageFields.get(d);
			address[3] |= d << 1;
			if (d > 255) {
				viewport.getClass();
			}
			if (dataField.isCalculated()) {
				emitRecord(address, visibleRows);
			} else {
				// Mirrors emitRecord, but builds the header from the address alone.
				ListUtil.add(IntParser.encode(address), records);
				ListUtil.add(new NodeHeader(address), headers);
				ListUtil.add(new NodeHeader(address, 0), keys);
			}
			address[3] &= 0xfe01;
		}
	}

	/**
	 * Emits one subtotal range per subtotal function enabled on {@code field}.
	 */
	public final void emitSubtotal(int[] address, int level, FieldList fields, ConnectionRequest field, ArrayList rows) {
		// Each subtotal range is marked with bit 0x200 and ends just below this level. Bit 2 gives
		// kind 2, then 128 kind 3, 4 kind 4, 8 kind 5, 16 kind 6, 32 kind 7, 64 kind 8, 256 kind
		// 9, 512 kind 10, 1024 kind 11 and 2048 kind 12. Example: a field with bits 2 and 8 yields
		// kinds 2 and 5. hasSubtotal(0) suppresses all of them, and with source filters or an
		// expanded-only field a single kind 1 range replaces them.
		address[2] = level + 1;
		address[3] |= 0x200;
		// When the values field lies deeper on this axis, each subtotal becomes one range per data
		// field through emitRow.
		if (fields.axis == headerMode && level < headerIndex) {
			if (!field.hasSubtotal(0)) {
				if (!hasFilters && !field.isExpandedOnly()) {
					if (field.hasSubtotal(2)) {
						address[1] = 2;
						emitRow(address);
					}
					if (field.hasSubtotal(128)) {
						address[1] = 3;
						emitRow(address);
					}
					if (field.hasSubtotal(4)) {
						address[1] = 4;
						emitRow(address);
					}
					if (field.hasSubtotal(8)) {
						address[1] = 5;
						emitRow(address);
					}
					if (field.hasSubtotal(16)) {
						address[1] = 6;
						emitRow(address);
					}
					if (field.hasSubtotal(32)) {
						address[1] = 7;
						emitRow(address);
					}
					if (field.hasSubtotal(64)) {
						address[1] = 8;
						emitRow(address);
					}
					if (field.hasSubtotal(256)) {
						address[1] = 9;
						emitRow(address);
					}
					if (field.hasSubtotal(512)) {
						address[1] = 10;
						emitRow(address);
					}
					if (field.hasSubtotal(1024)) {
						address[1] = 11;
						emitRow(address);
					}
					if (field.hasSubtotal(2048)) {
						address[1] = 12;
						emitRow(address);
					}
				} else {
					address[1] = 1;
					emitRow(address);
				}
				address[1] = 0;
			}
		} else if (!field.hasSubtotal(0)) {
			if (!hasFilters && !field.isExpandedOnly()) {
				if (field.hasSubtotal(2)) {
					address[1] = 2;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(128)) {
					address[1] = 3;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(4)) {
					address[1] = 4;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(8)) {
					address[1] = 5;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(16)) {
					address[1] = 6;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(32)) {
					address[1] = 7;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(64)) {
					address[1] = 8;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(256)) {
					address[1] = 9;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(512)) {
					address[1] = 10;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(1024)) {
					address[1] = 11;
					emitRecord(address, rows);
				}
				if (field.hasSubtotal(2048)) {
					address[1] = 12;
					emitRecord(address, rows);
				}
			} else {
				address[1] = 1;
				emitRecord(address, rows);
			}
		}
		// Bit 0x200 is cleared and the kind reset to 0, so later ranges are not marked as
		// subtotals.
		address[3] &= 0xfdff;
		address[1] = 0;
	}

	/**
	 * Returns pairs of source column and selected item index; a negative {@code count} counts them first.
	 */
	public final int[][] buildKeyPairs(int count) {
		// layout passes -1. A data field qualifies when its sub index is a valid item position,
		// and it yields its source column and that item's index. With no qualifying field the
		// result is null, which collectHiddenKeys reads as no page filter.
		if (count < 0) {
			count = 0;
			for (int i = 0; i < pointCount; i++) {
				ConnectionRequest field = viewport.fieldSet.dataFields.get(i);
				if (field.getSubIndex() >= 0 && field.getSubIndex() < field.entries.size()) {
					count++;
				}
			}
		}
		if (count == 0) {
			return null;
		}
		int[][] pairs = new int[count][];
		int next = 0;
		for (int i = 0; i < pointCount; i++) {
			ConnectionRequest field = viewport.fieldSet.dataFields.get(i);
			if (field.getSubIndex() >= 0 && field.getSubIndex() < field.entries.size()) {
				ListEntry item = field.entries.get(field.getSubIndex());
				int[] pair = new int[2];
				pairs[next] = pair;
				pair[0] = field.ref.index;
				pair[1] = item.index;
				next++;
			}
		}
		return pairs;
	}

	/**
	 * Returns the rows that belong to the item range described by {@code header}.
	 */
	public final ArrayList filterRows(ArrayList rows, NodeHeader header, boolean skipValuesLevel, FieldList fields) {
		// Kind 14 ranges select no rows, hidden ranges select the given list itself, and null
		// input selects nothing.
		ArrayList selection = new ArrayList<>();
		if (header.kind == 14) {
			return selection;
		}
		if (header.isHidden()) {
			return rows;
		}
		if (rows == null) {
			return selection;
		}
		int size = rows.size();
		for (int i = 0; i < size; i++) {
			ValueRow row = (ValueRow) rows.get(i);
			int lvl;
			// Column ranges check every level from 0, while row ranges start at the range's own
			// start level; with skipValuesLevel the values level is ignored.
			if (fields.axis == 2) {
				lvl = 0;
			} else {
				lvl = header.offset;
			}
			boolean found = true;
			for (; lvl < header.extra; lvl++) {
				if (!skipValuesLevel || lvl != headerIndex) {
					ConnectionRequest field = fields.get(lvl);
					// A level does not restrict the row when its item position lies outside the
					// field, when its field has a negative index, or when its item is special.
					if (header.payload[lvl] < field.entries.size() && field.index >= 0) {
						ListEntry item = field.entries.get(header.payload[lvl]);
						if (!item.isSpecial()) {
							ShapeSettings settings = field.filter.settings;
							// A grouped field of kind 2 with a base column matches a row when the
							// row's base value equals that of any row under the range. A failed
							// match clears found, but the loop goes on checking the later levels.
							if (settings != null && field.kind == 2) {
								int baseColumn = settings.startIndex;
								if (baseColumn != -1) {
									// grouped field: match on the base column of the rows under the header
									ArrayList children = header.children;
									int childCount = children == null ? 0 : children.size();
									boolean matched = false;
									for (int c = 0; c < childCount; c++) {
										ValueRow other = (ValueRow) header.children.get(c);
										Object value = row.values[baseColumn];
										if (value == null) {
											break;
										}
										Object otherValue = other.values[baseColumn];
										if (otherValue == null) {
											break;
										}
										if (((Integer) value).intValue() == ((Integer) otherValue).intValue()) {
											matched = true;
											break;
										}
									}
									if (!matched) {
										found = false;
									}
									continue;
								}
							}
							// Any other field requires the row's value in the field's column to
							// equal the item index; a null value fails.
							Object value = row.values[field.index];
							if (value == null || ((Integer) value).intValue() != item.index) {
								found = false;
								break;
							}
						}
					}
				}
			}
			if (found) {
				ListUtil.add(row, selection);
			}
		}
		return selection;
	}

	/**
	 * Does nothing while the data source has no render state. buildKeyPairs has to run before
	 * collectHiddenKeys, which reads pageFilters, and the trees from buildFilters must exist
	 * before buildRowsAndCols walks them.
	 */
	public final void layout(Traversal traversal) {
		if (viewport.dataSource.getRenderState() == null) {
			return;
		}
		this.pageFilters = buildKeyPairs(-1);
		collectHiddenKeys();
		buildFilters(traversal);
		buildRowsAndCols(traversal);
		PivotTable2 table = viewport;
		// The old bounds are kept so cells the shrunken table no longer covers can be reset with a
		// fresh default style and cleared contents. Example: lastRow going from 20 to 15 clears
		// rows 16 to 20 across the old width.
		int lastRow = table.lastRow;
		int lastCol = table.lastCol;
		computeRowColumnSpans();
		PivotTable2 resized = viewport;
		if (lastRow > resized.lastRow || lastCol > resized.lastCol) {
			// clear the cells the table no longer covers
			Workbook3 book = this.context;
			int style = book.styles.addStyle(new CellStyle2(book));
			for (int r = viewport.firstRow; r <= lastRow; r++) {
				for (int c = viewport.firstCol; c <= lastCol; c++) {
					PivotTable2 current = viewport;
					if (r > current.lastRow || c > current.lastCol) {
						Cell7 cell = grid.getCell(r, c, false);
						cell.setStyleIndex(style);
						cell.clearContents();
					}
				}
			}
		}
	}

	/**
	 * Computes the outer bounds and the start of the data area of the pivot table.
	 */
	public final void computeRowColumnSpans() {
		// Sets lastRow, lastCol, headerRow, dataRow and dataCol of the table from the field
		// counts, rowCountAdjust and the emitted row and column ranges, so those range lists must
		// already be built.
		PivotTable2 table = viewport;
		int top = table.firstRow;
		int left = table.firstCol;
		// An empty layout gets a fixed box of 14 rows by 7 columns from the corner, or 18 rows by
		// 3 columns in the extended format, with data starting one row down and one column in.
		if (this.emptyLayout) {
			PivotTable2 target;
			int lastCol;
			if (!engine.isExtendedFormat()) {
				target = viewport;
				target.lastRow = top + 13;
				lastCol = left + 6;
			} else {
				target = viewport;
				target.lastRow = top + 17;
				lastCol = left + 2;
			}
			target.lastCol = lastCol;
			target.headerRow = target.dataRow = top + 1;
			target.dataCol = left + 1;
			return;
		}
		int nextRow = top + 1;
		int zero = 0;
		boolean valuesNotOnRows;
		// valuesNotOnRows is true only with refreshOnLoad and a values field that is missing or
		// not on rows.
		if (table.refreshOnLoad) {
			ConnectionRequest valuesField = table.valuesField;
			valuesNotOnRows = valuesField == null || valuesField.kind != 1;
		} else {
			valuesNotOnRows = false;
		}
		int cols = this.colCount;
		boolean multipleCols = cols > 1 && table.mergeLabels;
		boolean singleCol = cols == 1 && table.fieldSet.colFields.get(0).index != -2
				&& viewport.fieldSet.colFields.get(0).index != 65534;
		boolean singleSpecialCol = this.colCount == 1 && (viewport.fieldSet.colFields.get(0).index == -2
				|| viewport.fieldSet.colFields.get(0).index == 65534) && !viewport.compactLayout;
		int labelRow;
		// Labels sit on the first row only when none of these holds: valuesNotOnRows, several
		// column fields with merged labels, one ordinary column field, or one column field with
		// index -2 or 65534 outside compact layout. Otherwise they move one row down.
		if (!valuesNotOnRows && !multipleCols && !singleCol && !singleSpecialCol) {
			labelRow = top;
		} else {
			labelRow = nextRow;
		}
		if (simpleMode) {
			// Without data fields the result is a 14-row placeholder whose last column lies five
			// past the data column.
			if (this.itemCount == 0 && !viewport.cellRangeBreak()) {
				PivotTable2 target = viewport;
				target.lastRow = top + 13;
				int dataCol = left + this.rowCountAdjust;
				target.lastCol = dataCol + 5;
				target.headerRow = labelRow;
				int colFields = this.colCount;
				target.dataRow = top + (colFields != 0 ? colFields : 1);
				target.dataCol = dataCol;
			} else {
				PivotTable2 target = viewport;
				// The row label columns are skipped, moving the data column right, unless there
				// are no row fields, refreshOnLoad is off and the single column field has a
				// negative index.
				if (!(!target.refreshOnLoad && rowCount == 0 && this.colCount == 1
						&& target.fieldSet.colFields.get(0).index < 0)) {
					left += this.rowCountAdjust;
				}
				viewport.dataCol = left;
				// The header row drops one below the label row when there are no column fields,
				// refreshOnLoad or the non-extended format holds, and the values field is not on
				// rows.
				if (this.colCount == 0 && (viewport.refreshOnLoad || !engine.isExtendedFormat())
						&& (viewport.valuesField == null || viewport.valuesField.kind != 1)) {
					viewport.headerRow = labelRow + 1;
				} else {
					PivotTable2 current = viewport;
					current.headerRow = labelRow;
					// Without column fields, the header also moves down when there is neither a
					// values field nor refreshOnLoad, or when the values field is on rows with
					// refreshOnLoad or merged labels.
					if (this.colCount == 0) {
						ConnectionRequest valuesField = current.valuesField;
						if (valuesField == null && !current.refreshOnLoad
								|| valuesField != null && valuesField.kind == 1 && (current.refreshOnLoad || current.mergeLabels)) {
							current.headerRow = labelRow + 1;
						}
					}
				}
				int colFields = this.colCount;
				if (colFields != 0) {
					PivotTable2 current = viewport;
					current.lastCol = androidx.activity.m_2.d(current.colItemRanges, current.dataCol, 1);
					// Without column ranges, the last column falls back to one column per column
					// field, starting at the data column.
					if (viewport.colItemRanges.size() == 0) {
						PivotTable2 empty = viewport;
						empty.lastCol = empty.dataCol + this.colCount - 1;
					}
					PivotTable2 spans = viewport;
					boolean merge = spans.mergeLabels;
					boolean extraRow = false;
					// extraRow asks for a row between the column labels and the data. It is set
					// with merged labels and zero or at least two data fields, with refreshOnLoad,
					// or with exactly one data field. Example: two column fields, merged labels,
					// three data fields, values on columns and refreshOnLoad off give count 2,
					// which exceeds 1, so dataRow = top + 3.
					if (merge && (this.itemCount == 0 || this.itemCount >= 2)) {
						extraRow = true;
					} else if (spans.refreshOnLoad || this.itemCount == 1) {
						extraRow = true;
					}
					int dataRow;
					if (extraRow) {
						ConnectionRequest valuesField = spans.valuesField;
						if (valuesField != null) {
							int kind = valuesField.kind;
							if (kind == 2 || !merge) {
								int count = this.colCount;
								// The extra row is dropped only with at most one column field and
								// refreshOnLoad off, and only when merged labels, a single column
								// field and the values field on columns do not all hold together
								// outside compact layout.
								if (count <= 1 && !spans.refreshOnLoad && (spans.compactLayout || !merge || count != 1 || kind != 2)) {
									dataRow = top + this.colCount;
								} else {
									dataRow = top + this.colCount + 1;
								}
							} else {
								dataRow = top + this.colCount + 1;
							}
						} else {
							dataRow = top + this.colCount + 1;
						}
					} else {
						dataRow = top + this.colCount;
					}
					spans.dataRow = dataRow;
				} else {
					// Without column fields: no data fields with refreshOnLoad gives seven columns
					// from the data column; no data fields with a row label column ends the table
					// one column before the data column; otherwise the table ends at the data
					// column.
					int pages = this.itemCount;
					PivotTable2 current;
					if (pages == 0 && (current = viewport).refreshOnLoad) {
						current.lastCol = current.dataCol + 6;
					} else {
						PivotTable2 bounds = viewport;
						if (this.rowCountAdjust != 0 && pages == 0 && colFields == 0) {
							bounds.lastCol = bounds.dataCol - 1;
						} else {
							bounds.lastCol = bounds.dataCol;
						}
					}
					PivotTable2 spans = viewport;
					boolean refresh = spans.refreshOnLoad;
					// The data row sits one below the label row when refreshOnLoad holds or
					// engine.formatId is neither 6 nor 8, and the values field is not on rows.
					// Otherwise it stays on the label row and moves down under the same
					// values-field tests as the header row.
					if ((refresh || engine.formatId != 6 && engine.formatId != 8)
							&& (spans.valuesField == null || spans.valuesField.kind != 1)) {
						spans.dataRow = labelRow + 1;
					} else {
						spans.dataRow = labelRow;
						if (colFields == 0) {
							ConnectionRequest valuesField = spans.valuesField;
							if (valuesField == null && !refresh
									|| valuesField != null && valuesField.kind == 1 && (refresh || spans.mergeLabels)) {
								spans.dataRow = labelRow + 1;
							}
						}
					}
				}
				PivotTable2 bounds = viewport;
				int lastRow;
				// With row fields the last row comes from the row ranges starting at dataRow; with
				// neither row nor data fields a 13-row placeholder is kept below the data row.
				if (rowCount != 0) {
					lastRow = androidx.activity.m_2.d(bounds.rowItemRanges, bounds.dataRow, 1);
				} else if (this.itemCount == 0) {
					lastRow = bounds.dataRow + 13;
				} else {
					lastRow = bounds.dataRow;
				}
				bounds.lastRow = lastRow;
			}
		} else if (this.itemCount == 0 && !viewport.cellRangeBreak()) {
			// Non-simple mode without data fields gives a 14-row box whose last column lies five
			// past the data column.
			PivotTable2 target = viewport;
			top += 13;
			target.lastRow = top;
			target.dataRow = labelRow;
			target.headerRow = labelRow;
			int adjust = this.rowCountAdjust;
			target.dataCol = left + adjust;
			left += 5;
			target.lastCol = left + adjust;
		} else {
			// Otherwise there is one column per data field from the data column, with data
			// starting on the second row. Example: firstCol 0, rowCountAdjust 2 and three data
			// fields give dataCol 2 and lastCol 4.
			PivotTable2 target = viewport;
			int dataCol = target.dataCol = left + this.rowCountAdjust;
			target.headerRow = labelRow;
			int pages = this.itemCount;
			target.lastCol = dataCol + (pages != 0 ? pages - 1 : zero);
			target.dataRow = nextRow;
			if (rowCount != 0) {
				target.lastRow = androidx.activity.m_2.d(target.rowItemRanges, nextRow, 1);
			} else {
				target.lastRow = nextRow;
			}
		}
	}

	/**
	 * Collects the source rows that pass the page selections and hidden items into {@link #visibleRows}.
	 */
	public final void collectHiddenKeys() {
		// Builds one hidden-item map per source column, keyed by item index, then keeps each
		// source row that passes the page selections and holds no hidden item. Without a render
		// state it does nothing, and visibleRows stays empty when there are no source rows or no
		// hiddenFlags.
		if (viewport.dataSource.getRenderState() == null) {
			return;
		}
		this.hiddenFlags = viewport.dataSource.getRenderState().indexed;
		this.visibleRows = new ArrayList<>();
		ArrayList sourceRows = viewport.dataSource.getRenderState().rows;
		if (sourceRows != null) {
			boolean[] flags = this.hiddenFlags;
			if (flags != null) {
				int length = flags.length;
				// hidden[c] is created only when needed, and hiddenMapCount lets the row scan skip
				// the column check when no map exists.
				HashMap[] hidden = new HashMap[length];
				int hiddenMapCount = 0;
				for (int r = 0; r < rowCount; r++) {
					ConnectionRequest field = viewport.fieldSet.rowFields.get(r);
					if (!field.isBlank()) {
						Cell4 filter = field.filter;
						if (filter != null) {
							ShapeSettings settings = filter.settings;
							// Grouped fields (a base start index other than -1) contribute no
							// hidden items here.
							if (settings != null && settings.startIndex != -1) {
								continue;
							}
						}
						int entryCount = field.entries.size();
						for (int e = 0; e < entryCount; e++) {
							ListEntry item = field.entries.get(e);
							// A flag 1 item stays visible when a data source filter condition
							// refers to it; see isHiddenKey.
							if (field.entries.get(e).hasFlag(1) && !isHiddenKey(field.ref.index, e)) {
								HashMap map = hidden[field.ref.index];
								if (map == null) {
									map = new HashMap<>();
									hidden[field.ref.index] = map;
									hiddenMapCount++;
								}
								map.put(item.index, Boolean.TRUE);
							}
						}
					}
				}
				for (int c = 0; c < colCount; c++) {
					ConnectionRequest field = viewport.fieldSet.colFields.get(c);
					if (!field.isBlank()) {
						Cell4 filter = field.filter;
						if (filter != null) {
							ShapeSettings settings = filter.settings;
							if (settings != null && settings.startIndex != -1) {
								continue;
							}
						}
						int entryCount = field.entries.size();
						for (int e = 0; e < entryCount; e++) {
							ListEntry item = field.entries.get(e);
							if (field.entries.get(e).hasFlag(1) && !isHiddenKey(field.ref.index, e)) {
								HashMap map = hidden[field.ref.index];
								if (map == null) {
									map = new HashMap<>();
									hidden[field.ref.index] = map;
									hiddenMapCount++;
								}
								map.put(item.index, Boolean.TRUE);
							}
						}
					}
				}
				for (int p = 0; p < pointCount; p++) {
					ConnectionRequest field = viewport.fieldSet.dataFields.get(p);
					if (!field.isBlank()) {
						Cell4 filter = field.filter;
						if (filter != null) {
							ShapeSettings settings = filter.settings;
							if (settings != null && settings.startIndex != -1) {
								continue;
							}
						}
						int entryCount = field.entries.size();
						for (int e = 0; e < entryCount; e++) {
							ListEntry item = field.entries.get(e);
							// Data fields from the data source hide their flagged items. Other
							// data fields hide every item except their selected sub index, and
							// hide nothing when the sub index is 32765.
							if (field.isDataSource && field.entries.get(e).hasFlag(1)
									|| !field.isDataSource && field.getSubIndex() != 32765 && field.getSubIndex() != e) {
								HashMap map = hidden[field.ref.index];
								if (map == null) {
									map = new HashMap<>();
									hidden[field.ref.index] = map;
									hiddenMapCount++;
								}
								map.put(item.index, Boolean.TRUE);
							}
						}
					}
				}
				RecordList layout = viewport.colLayout;
				if (layout != null && layout.count() > 0) {
					int strokeCount = viewport.colLayout.count();
					for (int s = 0; s < strokeCount; s++) {
						PivotFilter stroke = (PivotFilter) viewport.colLayout.items.get(s);
						int kind = stroke.kind;
						boolean valueFilter;
						switch (kind) {
							case 56:
							case 57:
							case 58:
							case 59:
							case 60:
							case 61:
							case 62:
							case 63:
								valueFilter = true;
								break;
							default:
								valueFilter = false;
								break;
						}
						if (!valueFilter) {
							// label filters replace the manually hidden items of their field
							int fieldIndex = stroke.index;
							FontInfo rule = stroke.filter;
							ConnectionRequest field = viewport.fieldSet.allFields.get(fieldIndex);
							// A label filter (any kind outside 56 to 63) on a non-blank field of
							// kind other than 0 replaces that field's hidden items. An existing
							// map is emptied and every item's flag 1 cleared, then the items whose
							// value the rule matches are hidden, with a null value tested as the
							// blank label.
							if (!field.isBlank() && field.kind != 0) {
								int column = field.ref.index;
								if (column < length) {
									HashMap map = hidden[column];
									if (map != null) {
										map.clear();
										for (int e = 0; e < field.entries.size(); e++) {
											field.entries.get(e).setFlag(1, false);
										}
									}
								}
								int entryCount = field.entries.size();
								for (int e = 0; e < entryCount; e++) {
									ListEntry item = field.entries.get(e);
									Object value = item.getValue();
									if (value == null) {
										value = blankLabel;
									}
									if (rule.matches(value)) {
										HashMap map = hidden[field.ref.index];
										if (map == null) {
											map = new HashMap<>();
											hidden[field.ref.index] = map;
											hiddenMapCount++;
										}
										map.put(item.index, Boolean.TRUE);
									}
								}
							}
						}
					}
				}
				// Kind 0 fields named by table styles of the same data source also hide their
				// flagged items; the data source indices are compared as unsigned 32-bit values.
				// The styles come from parentSheet's row store when it is set, else from the
				// workbook's sheet cache.
				ArrayList related = new ArrayList<>();
				PivotTable2 table = viewport;
				int sourceIndex = table.dataSource.index;
				Worksheet2 parent = parentSheet;
				if (parent != null) {
					DataCollection collection = parent.getRowStore();
					int sectionCount = collection.count();
					for (int k = 0; k < sectionCount; k++) {
						TableStyleBuilder style = collection.getSection(k).tableStyle;
						if ((style.tableIndex & 0xffffffffL) == sourceIndex) {
							ListUtil.add(style, related);
						}
					}
				} else {
					TileList tiles = table.getWorkbook().getSheetCache();
					int tileCount = tiles.count();
					for (int k = 0; k < tileCount; k++) {
						TableStyleBuilder style = tiles.getTile(k);
						if ((style.tableIndex & 0xffffffffL) == sourceIndex) {
							ListUtil.add(style, related);
						}
					}
				}
				int relatedCount = related.size();
				FieldList allFields = viewport.fieldSet.allFields;
				ArrayList relatedFields = new ArrayList<>();
				for (int k = 0; k < relatedCount; k++) {
					ConnectionRequest field = allFields.findById(((TableStyleBuilder) related.get(k)).fieldIndex);
					if (field != null && field.kind == 0) {
						ListUtil.add(field, relatedFields);
					}
				}
				int relatedFieldCount = relatedFields.size();
				if (relatedFieldCount > 0) {
					for (int k = 0; k < relatedFieldCount; k++) {
						ConnectionRequest field = (ConnectionRequest) relatedFields.get(k);
						int entryCount = field.entries.size();
						for (int e = 0; e < entryCount; e++) {
							ListEntry item = field.entries.get(e);
							if (field.entries.get(e).hasFlag(1)) {
								HashMap map = hidden[field.ref.index];
								if (map == null) {
									map = new HashMap<>();
									hidden[field.ref.index] = map;
									hiddenMapCount++;
								}
								map.put(item.index, Boolean.TRUE);
							}
						}
					}
				}
				int total = sourceRows.size();
				nextRow:
				for (int r = 0; r < total; r++) {
					Object[] values = (Object[]) sourceRows.get(r);
					boolean keep = true;
					// A page pair drops a row whose value in that column is another item; a null
					// value passes. Example: pair [2, 5] keeps rows with 5 or null in column 2 and
					// drops a row with 3.
					int[][] pairs = this.pageFilters;
					if (pairs != null) {
						int pairCount = pairs.length;
						for (int k = 0; k < pairCount; k++) {
							int[] pair = this.pageFilters[k];
							Object value = values[pair[0]];
							if (value != null && ((Integer) value).intValue() != pair[1]) {
								continue nextRow;
							}
						}
					}
					if (hiddenMapCount != 0) {
						for (int c = 0; c < length; c++) {
							HashMap map = hidden[c];
							if (map != null) {
								Object value = values[c];
								// A row is dropped if any column holds an Integer found in that
								// column's hidden map.
								if (value != null && value instanceof Integer && map.get((Integer) value) != null) {
									keep = false;
									break;
								}
							}
						}
						if (!keep) {
							continue;
						}
					}
					ListUtil.add(new ValueRow(values), this.visibleRows);
				}
			}
		}
	}

	/**
	 * Builds the row ranges, then the column ranges, each from the item tree made by buildFilters.
	 * Each axis gets a fresh address of field count + 4 slots with every level set to 32767, plus
	 * bit 0x1000 when the values field is on that axis. records, headers and keys are pointed at
	 * fresh lists that also become the table's rowItemRanges or colItemRanges, so the row pass has
	 * to finish before the column pass starts.
	 */
	public final void buildRowsAndCols(Traversal traversal) {
		int rows = this.rowCount;
		if (rows > 0) {
			rows += 4;
			int[] address = new int[rows];
			boolean hasBlankField = false;
			for (int i = 0; i < this.rowCount; i++) {
				if (viewport.fieldSet.rowFields.get(i).isBlank()) {
					hasBlankField = true;
				}
				address[i + 4] = 32767;
			}
			if (headerMode == 1) {
				address[3] |= 0x1000;
			}
			viewport.rowItemRanges = records = new ArrayList<>();
			rowHeaders = headers = new ArrayList<>();
			rowKeys = keys = new ArrayList<>();
			FieldList fields = viewport.fieldSet.rowFields;
			int count = fields.size();
			// With several fields, each field gets prepareForGroupItem before the walk.
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					fields.prepareForGroupItem(i);
				}
			}
			buildSortedLevel(rowGroupTree, viewport.fieldSet.rowFields, address, 0, hasBlankField, traversal);
		} else {
			// An axis without fields still gets an empty range list.
			viewport.rowItemRanges = records = new ArrayList<>();
			rowKeys = new ArrayList<>();
		}
		int cols = this.colCount;
		if (cols > 0) {
			cols += 4;
			int[] address = new int[cols];
			boolean hasBlankField = false;
			for (int i = 0; i < this.colCount; i++) {
				if (viewport.fieldSet.colFields.get(i).isBlank()) {
					hasBlankField = true;
				}
				address[i + 4] = 32767;
			}
			if (headerMode == 2) {
				address[3] |= 0x1000;
			}
			viewport.colItemRanges = records = new ArrayList<>();
			colHeaders = headers = new ArrayList<>();
			colKeys = keys = new ArrayList<>();
			FieldList fields = viewport.fieldSet.colFields;
			int count = fields.size();
			if (count > 1) {
				for (int i = 0; i < count; i++) {
					fields.prepareForGroupItem(i);
				}
			}
			buildSortedLevel(colGroupTree, viewport.fieldSet.colFields, address, 0, hasBlankField, traversal);
		} else {
			viewport.colItemRanges = records = new ArrayList<>();
			colKeys = new ArrayList<>();
		}
		ArrayList rowList = rowHeaders;
		if (rowList == null || rowList.size() <= 0) {
			ArrayList colList = colHeaders;
			if (colList == null || colList.size() <= 0) {
				return;
			}
		}
		ArrayList rowList2 = rowHeaders;
		int height = rowList2 != null && rowList2.size() != 0 ? rowHeaders.size() : 1;
		ArrayList colList2 = colHeaders;
		int width = colList2 != null && colList2.size() != 0 ? colHeaders.size() : 1;
		double[][] positions = new double[height][width];
	}

	/**
	 * Draws the outline border around the pivot table.
	 */
	public final void drawBorders() {
		// The first and last columns get left and right borders on the rows strictly between the
		// first and last row, and the first and last rows get top and bottom borders on the
		// columns strictly between. The four corners get both of their borders at the end.
		// Example: rows 0 to 5 give side borders on rows 1 to 4.
		CellStyle2 left = new CellStyle2(context);
		left.setBorder(1, Color2.defaultColor());
		int row = viewport.firstRow + 1;
		while (true) {
			PivotTable2 table = viewport;
			if (row >= table.lastRow) {
				break;
			}
			this.grid.getCell(row, table.firstCol, false).applyFormat(left);
			row++;
		}
		CellStyle2 right = new CellStyle2(context);
		right.setBorder(2, Color2.defaultColor());
		int row2 = viewport.firstRow + 1;
		while (true) {
			PivotTable2 table = viewport;
			if (row2 >= table.lastRow) {
				break;
			}
			this.grid.getCell(row2, table.lastCol, false).applyFormat(right);
			row2++;
		}
		CellStyle2 top = new CellStyle2(context);
		top.setBorder(4, Color2.defaultColor());
		int col = viewport.firstCol + 1;
		while (true) {
			PivotTable2 table = viewport;
			if (col >= table.lastCol) {
				break;
			}
			this.grid.getCell(table.firstRow, col, false).applyFormat(top);
			col++;
		}
		CellStyle2 bottom = new CellStyle2(context);
		bottom.setBorder(8, Color2.defaultColor());
		int col2 = viewport.firstCol + 1;
		PivotTable2 table;
		while (true) {
			table = viewport;
			if (col2 >= table.lastCol) {
				break;
			}
			this.grid.getCell(table.lastRow, col2, false).applyFormat(bottom);
			col2++;
		}
		Cell7 topLeft = this.grid.getCell(table.firstRow, table.firstCol, false);
		CellStyle2 topLeftFormat = new CellStyle2(context);
		topLeftFormat.setBorder(1, Color2.defaultColor());
		topLeftFormat.setBorder(4, Color2.defaultColor());
		topLeft.applyFormat(topLeftFormat);
		PivotTable2 current = viewport;
		Cell7 topRight = this.grid.getCell(current.firstRow, current.lastCol, false);
		CellStyle2 topRightFormat = new CellStyle2(context);
		topRightFormat.setBorder(2, Color2.defaultColor());
		topRightFormat.setBorder(4, Color2.defaultColor());
		topRight.applyFormat(topRightFormat);
		PivotTable2 current2 = viewport;
		Cell7 bottomLeft = this.grid.getCell(current2.lastRow, current2.firstCol, false);
		CellStyle2 bottomLeftFormat = new CellStyle2(context);
		bottomLeftFormat.setBorder(1, Color2.defaultColor());
		bottomLeftFormat.setBorder(8, Color2.defaultColor());
		bottomLeft.applyFormat(bottomLeftFormat);
		PivotTable2 current3 = viewport;
		Cell7 bottomRight = this.grid.getCell(current3.lastRow, current3.lastCol, false);
		CellStyle2 bottomRightFormat = new CellStyle2(context);
		bottomRightFormat.setBorder(2, Color2.defaultColor());
		bottomRightFormat.setBorder(8, Color2.defaultColor());
		bottomRight.applyFormat(bottomRightFormat);
	}

	/**
	 * Builds the column and row item trees from the visible source rows.
	 */
	public final void buildFilters(Traversal traversal) {
		// The column tree is built first, then the row tree, both rooted at the visible rows. Each
		// root's row list is dropped afterwards while the children keep theirs. Resetting
		// layoutCached at the end makes the next pass compute fresh sort orders, while both trees
		// of this pass share one computation.
		if (colCount != 0) {
			(this.colGroupTree = new BorderStyle()).rows = visibleRows;
			boolean filtered = hasActiveFilter();
			ConnectionRequest first = viewport.fieldSet.colFields.get(0);
			BorderStyle tree = this.colGroupTree;
			FieldList fields;
			boolean clearHidden;
			boolean takeAll;
			boolean includeEmpty;
			// clearHidden is set only when no column field has a filter ref and row fields exist;
			// includeEmpty and takeAll come from the first column field in both cases.
			if (filtered) {
				fields = viewport.fieldSet.colFields;
				includeEmpty = first.showsEmptyItems();
				takeAll = first.isCollapsed();
				clearHidden = false;
			} else {
				fields = viewport.fieldSet.colFields;
				includeEmpty = first.showsEmptyItems();
				takeAll = first.isCollapsed();
				if (rowCount != 0) {
					clearHidden = true;
				} else {
					clearHidden = false;
				}
			}
			buildLevel(tree, fields, 0, includeEmpty, takeAll, clearHidden, traversal);
			this.colGroupTree.rows = null;
		}
		if (rowCount != 0) {
			(rowGroupTree = new BorderStyle()).rows = visibleRows;
			ConnectionRequest first = viewport.fieldSet.rowFields.get(0);
			buildLevel(rowGroupTree, viewport.fieldSet.rowFields, 0, first.showsEmptyItems(), first.isCollapsed(), false, traversal);
			rowGroupTree.rows = null;
		}
		layoutCached = false;
	}

	/**
	 * True when any column field has a filter ref other than -1.
	 */
	public final boolean hasActiveFilter() {
		FieldList fields = viewport.fieldSet.colFields;
		int count = fields.size();
		for (int i = 0; i < count; i++) {
			if (fields.get(i).getFilterRef() != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets the cell styles of the area covered by the pivot table.
	 */
	public final void clearStyles() {
		// Drops the table's cached labels and values, then gives every cell in the table bounds a
		// fresh default style unless its style index is -1 or 15.
		PivotTable2 table = viewport;
		table.rowLabelCache = null;
		table.colLabelCache = null;
		table.valueCache = null;
		Workbook3 book = this.context;
		int style = book.styles.addStyle(new CellStyle2(book));
		int row = viewport.firstRow;
		while (true) {
			PivotTable2 current = viewport;
			if (row > current.lastRow) {
				break;
			}
			for (int col = current.firstCol; col <= viewport.lastCol; col++) {
				int type = grid.getStyleIndex(row, col);
				if (type != -1 && type != 15) {
					grid.getCell(row, col, false).setStyleIndex(style);
				}
			}
			row++;
		}
		// The page selector cells get the same style: two adjacent cells per data field, with the
		// groups three columns apart. With auto-sort flag 0 the fields fill down a column group
		// before moving right; otherwise they fill across a row before moving down. Example:
		// region rows 2 to 3 from column 0 with three fields and flag 0 gives cells (2,0), (3,0)
		// and (2,3), each with its neighbour to the right.
		if (pointCount > 0) {
			CellArea area = computeRegion();
			if (viewport.getAutoSortFlag() == 0) {
				int col = area.startColumn;
				int placed = 0;
				for (; col <= area.endColumn && placed < pointCount; col += 3) {
					int r = area.startRow;
					for (; r <= area.endRow && placed < pointCount; placed++, r++) {
						grid.getCell(r, col, false).setStyleIndex(style);
						grid.getCell(r, col + 1, false).setStyleIndex(style);
					}
				}
			} else {
				int r = area.startRow;
				int placed = 0;
				for (; r <= area.endRow && placed < pointCount; r++) {
					int col = area.startColumn;
					for (; col <= area.endColumn && placed < pointCount; placed++, col += 3) {
						grid.getCell(r, col, false).setStyleIndex(style);
						grid.getCell(r, col + 1, false).setStyleIndex(style);
					}
				}
			}
		}
	}

	/**
	 * Builds a formula referencing a cell or a range on the named sheet.
	 */
	public static String buildRangeFormula(int row1, int col1, int row2, int col2, String sheetName) {
		// Writes "=", the sheet name as given, "!" and the first cell name, and adds ":" and the
		// second cell name only when the two corners differ.
		StringBuilder builder = new StringBuilder();
		builder.append('=');
		builder.append(sheetName);
		builder.append('!');
		CellNames.appendCellName(row1, col1, builder);
		if (row1 != row2 || col1 != col2) {
			builder.append(':');
			CellNames.appendCellName(row2, col2, builder);
		}
		return TextUtil.valueOf(builder);
	}

	/**
	 * A null byte array yields an empty value; otherwise the bytes are parsed as a formula and
	 * evaluated with the traversal.
	 */
	public static Selectable readValue(byte[] bytes, Traversal traversal) {
		if (bytes == null) {
			return EmptyValue.INSTANCE;
		}
		return FormulaParser.parse(traversal, bytes, bytes.length).evaluate(traversal);
	}

	/**
	 * Computes the area above the table that holds the page field selectors.
	 */
	public final CellArea computeRegion() {
		// The area ends two rows above firstRow and stays a default CellArea when there are no
		// data fields. With auto-sort flag 0 it starts axisPosition + 1 rows above firstRow, at
		// firstCol. Otherwise one row per line of fields is stacked above the table, and the
		// columns hold axisPosition groups of three minus a trailing gap.
		CellArea area = new CellArea();
		int count = this.pointCount;
		if (count > 0) {
			int perLine = viewport.getAxisPosition() == 0 ? count : viewport.getAxisPosition();
			boolean partial = count % perLine != 0;
			int full = this.pointCount / perLine;
			int endColumn;
			if (viewport.getAutoSortFlag() == 0) {
				PivotTable2 table = viewport;
				area.startRow = table.firstRow - table.getAxisPosition() - 1;
				PivotTable2 current = viewport;
				area.endRow = current.firstRow - 1 - 1;
				int firstCol = current.firstCol;
				area.startColumn = firstCol;
				// When full is 0, or is 1 with no partial group, the area is two columns wide.
				// Otherwise the end comes from the column helper, plus 2 for a partial group or
				// minus 1 without one.
				endColumn = full <= 1 && (full != 1 || !partial) ? firstCol + 1
						: (area.endColumn = androidx.fragment.app.l0_2.a(full, 1, 3, firstCol + 2)) + (partial ? 2 : -1);
			} else {
				PivotTable2 table = viewport;
				int firstRow = table.firstRow;
				// Example: five data fields, axis position 2 and firstRow 10 give full 2 and a
				// partial line, so rows 6 to 8 hold lines of 2, 2 and 1 fields. With firstCol 0
				// the end column is (2 - 1) * 3 + 2 - 1 = 4, covering the column pairs 0 to 1 and
				// 3 to 4.
				area.startRow = (area.startRow = firstRow - 1 - full) + (partial ? -1 : 0);
				area.endRow = firstRow - 1 - 1;
				int firstData = (area.startColumn = table.firstCol) + 2;
				endColumn = (table.getAxisPosition() - 1) * 3 + firstData - 1;
			}
			area.endColumn = endColumn;
		}
		return area;
	}

	/**
	 * Returns the not yet matched rows whose value in {@code column} equals {@code key} and marks them as matched.
	 */
	public final ArrayList collectMatches(ArrayList rows, int column, int key, boolean[] matched) {
		// The cursor first moves past the leading run of marked rows, so repeated per-item calls
		// on the same matched array skip the consumed prefix. Example: marks [true, true, false,
		// false] with cursor 0 move the cursor to 2, and the scan then starts at row 2.
		ArrayList result = new ArrayList<>();
		int size = rows.size();
		int start = cursor;
		int first = start;
		for (; start < size && matched[start]; start++) {
			first++;
		}
		cursor = first;
		for (; first < size; first++) {
			if (!matched[first]) {
				ValueRow row = (ValueRow) rows.get(first);
				Object value = row.values[column];
				if (value != null && ((Integer) value).intValue() == key) {
					ListUtil.add(row, result);
					matched[first] = true;
				}
			}
		}
		return result;
	}

	/**
	 * Appends the encoded address, a header with rows and a row-less header, keeping records,
	 * headers and keys index-aligned for the current axis.
	 */
	public final void emitRecord(int[] address, ArrayList rows) {
		ListUtil.add(IntParser.encode(address), records);
		ListUtil.add(new NodeHeader(rows, address), headers);
		ListUtil.add(new NodeHeader(address, 0), keys);
	}

	/**
	 * Checks whether a filter of the data source refers to the given item of the given column.
	 */
	public final boolean isHiddenKey(int column, int item) {
		// Compares only the low 16 bits of each reference's field and item, and returns on the
		// first condition of any filter that names this pair.
		FilterList filters = viewport.dataSource.filters;
		if (filters != null && filters.count() != 0) {
			int filterCount = filters.count();
			for (int f = 0; f < filterCount; f++) {
				FilterEntry entry = filters.get(f);
				RecordList2<Condition> conditions = entry.conditions;
				if (conditions != null) {
					int conditionCount = conditions.count();
					for (int c = 0; c < conditionCount; c++) {
						Condition condition = entry.conditions.get(c);
						if (condition.refs().count() != 0) {
							int refCount = condition.refs().count();
							for (int r = 0; r < refCount; r++) {
								FieldItemRef ref = condition.refs().get(r);
								if ((ref.item & 0xffff) == item && (ref.field & 0xffff) == column) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Orders item nodes by their key.
	 */
	public final class SortComparator implements Comparator {
		public boolean ascending;

		public SortComparator(boolean ascending) {
			this.ascending = ascending;
		}

		@Override
		public final int compare(Object first, Object second) {
			// Item nodes compare by key, reversed when ascending is false; buildLevel sorts
			// grouped children with it.
			if (first instanceof BorderStyle && second instanceof BorderStyle) {
				return ascending ? Integer.compare(((BorderStyle) first).key, ((BorderStyle) second).key)
						: Integer.compare(((BorderStyle) second).key, ((BorderStyle) first).key);
			}
			// A pair that is not two item nodes compares as 1 when ascending and as -1 otherwise.
			return ascending ? 1 : -1;
		}
	}

	/** The chart series builder's name for buildRangeFormula. */
	public static String buildReference(int row1, int col1, int row2, int col2, String sheetName) {
		return buildRangeFormula(row1, col1, row2, col2, sheetName);
	}

	/** collectRowLabels under the name the chart's series setup uses. */
	public final ArrayList collectLabels(String[] caption) {
		return collectRowLabels(caption);
	}
}
