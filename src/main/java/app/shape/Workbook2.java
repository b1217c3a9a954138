/*
 * Holds a spreadsheet workbook in memory: its sheet collection, settings, name tables and the
 * formula encoding in use (version 0 or 1). The path constructor reads a file through
 * WorkbookLoader, and the no-argument constructor builds an empty book. To save, saveWithOptions
 * settles the format code and opens the target, then writeToStream maps that code to a format id.
 * It calls setVersion, which may rewrite every stored formula through exportTo, and passes the
 * book to a FrameSink. writeData is the shared walk over each stored formula byte array, and
 * exportTo, dispatch and others drive it with a processor.
 */
package app.shape;

import android.support.v4.media.g_2;
import app.io.StreamConstants;
import app.io.FileInfo;
import app.io.FileSource;
import files.FileSources;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import app.core.Disposable;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;

public final class Workbook2 implements Disposable {
	public static final byte[] ENCODED_TEXT = { 14, 61, 42, 39, 62, 42, 63, 34, 36, 37, 107, 4, 37, 39, 50, 101, 107, 8, 57, 46, 42, 63, 46, 47, 107, 60, 34, 63, 35, 107, 111, 48, 27, 54, 101, 8, 36, 59, 50, 57, 34, 44, 35, 63, 107, 121, 123, 123, 120, 107, 102, 107, 121, 123, 122, 125, 107, 10, 56, 59, 36, 56, 46, 107, 27, 63, 50, 107, 7, 63, 47, 101 };
	/**
	 * The sheet collection; reset replaces it with a fresh empty one, so do not hold on to this
	 * reference across a reset.
	 */
	public Workbook3 sheets;
	public DocumentConfig settings;
	public DiskCacheBinding formulaTable;
	public PropertyList activeView;
	public final TextLayoutHolder handler;
	public DocumentInfo pivot;
	public ThemeSet flags;
	/**
	 * Formula encoding and grid size: 1 selects the larger limits in getMaxRows and getMaxColumns
	 * and the ExtendedFormulaReader in createWriter; any other value selects the smaller limits
	 * and BinaryFormulaReader.
	 */
	public int version;
	/**
	 * Format code last chosen by setVersion; it starts at 6, and writeToStream copies it into the
	 * options' size before it can change.
	 */
	public int formatId;
	public IdentifiedEntry activeBook;
	public ConnectionList nameTable;
	public String fileName;
	/**
	 * Its B(n) result is polled during writeData; a true answer ends the pass early and leaves the
	 * remaining formulas untouched.
	 */
	public androidx.fragment.app.z_2 defaultPresenter;
	public String title;
	/**
	 * Loads the file at s with default load options.
	 */
	public Workbook2(final String s) throws IOException {
		this(s, new TextStyle());
	}

	/** Reads the workbook at s with the load options style (its name is the password of an encrypted file). */
	public Workbook2(final String s, final TextStyle style) throws IOException {
		// Fields are set before loading because WorkbookLoader receives this object and reads
		// them. settings is not created here, unlike in the empty constructor.
		super();
		this.pivot = null;
		this.fileName = "";
		this.flags = null;
		this.formatId = 6;
		this.version = 1;
		this.defaultPresenter = FragmentHolder.INSTANCE;
		this.handler = new TextLayoutHolder(this);
		this.fileName = s;
		this.sheets = new Workbook3(this, true);
		final FileSource source = new FileSource(s, 3, 1);
		// The source is closed in the finally block, so it is released even when loading throws
		// IOException.
		try {
			new WorkbookLoader(this).load(s, source, style);
		} finally {
			source.close();
		}
	}

	/**
	 * Builds an empty book: format 6, with the version resolved from it through FormatUtil with
	 * compatibility off, and empty settings, sheets and theme set.
	 */
	public Workbook2() {
		this.pivot = null;
		this.fileName = "";
		this.flags = null;
		this.formatId = 6;
		this.version = 1;
		this.defaultPresenter = FragmentHolder.INSTANCE;
		LockRegistry.instance.getClass();
		this.formatId = 6;
		this.version = FormatUtil.resolveVersion(this.formatId, this.version, false);
		this.settings = new DocumentConfig(this);
		this.sheets = new Workbook3(this, false);
		this.flags = new ThemeSet(true);
		this.handler = new TextLayoutHolder(this);
	}

	/**
	 * The log list is sheets.revisions, or getRevisions() when pivot carries revision info. A
	 * non-empty list counts only if at least one log's store is non-empty. Otherwise the book
	 * counts as having a log when the revision part's root has a "Revision Log" key.
	 */
	public final boolean hasRevisionLog() {
		boolean b;
		RecordList2 a = this.sheets.revisions;
		if (this.pivot != null && this.pivot.revisionInfo != null) {
			a = this.sheets.getRevisions();
		}
		b = a != null && a.count() > 0;
		if (b) {
			b = false;
			RecordList2 d;
			// Each store's emptiness is ORed into b and the loop does not stop early, so every log
			// is visited.
			for (Iterator<RevisionLog> iterator = a.iterator(); iterator.hasNext(); b |= (d != null && d.count() > 0)) {
				d = iterator.next().store;
			}
		} else if (this.sheets.revisionPart != null) {
			int a2 = this.sheets.revisionPart.root.indexOfKey("Revision Log");
			b = false;
			if (a2 >= 0) {
				b = true;
			}
		} else {
			b = (this.settings.showHeaders && this.sheets.revisionPart != null && this.sheets.revisionPart.root.findCell("Revision Log") != null);
		}
		return b;
	}

	/**
	 * Caller index 0..55 maps to palette slots 8..63; for example i = 0 sets slot 8 and i = 55
	 * sets slot 63. Any other index throws before the palette is touched.
	 */
	public final void setFormat(final int i, final Color2 color) {
		if (i < 0 || i > 55) {
			throw new IllegalArgumentException("Index is out of range.");
		}
		this.settings.palette.setColor(i + 8, color);
	}

	public final String getTitle() {
		// The evaluation notice (LicenseOptions), only while the workbook runs as an evaluation copy.
		final LicenseOptions licence = this.sheets.options;
		return licence.getFlags()[0] ? licence.getNotice() : null;
	}

	/**
	 * Does nothing unless settings.compact is set. Otherwise it runs recalculate with a mode-1
	 * parser whose change tracking is the inverse of b, and recalculate clears compact, so a
	 * second call is a no-op. dispose calls this with false, which means tracking on.
	 */
	public final void saveRevisionLog(final boolean b) {
		if (!this.settings.compact) {
			return;
		}
		FormulaParser2 t = new FormulaParser2(this, 1, false);
		t.trackChanges = !b;
		this.recalculate(t);
		t.dispose();
	}

	/**
	 * Saves with default DocumentEditor options; the target format comes from those options and
	 * from the file extension in saveWithOptions.
	 */
	public final void save(final String s) {
		final DocumentEditor m = new DocumentEditor(null);
		this.saveWithOptions(s, m);
	}

	public final void saveWithOptions(final String name, final CopyableOptions copyableOptions) {
		// The name stays on the options only for the duration of the write, because writeToStream
		// sets it back to null in its finally block.
		copyableOptions.name = name;
		// With lockedFlag set, any missing parent directories of the target path are created
		// first.
		if (copyableOptions.lockedFlag) {
			final String e = FileInfo.getDirectory(name);
			if (!new File(e).isDirectory()) {
				new File(e).mkdirs();
			}
		}
		int d;
		// For ConfigCopy options, a count already in 6..10 is kept. Otherwise the file extension
		// decides, but only when it maps into 6..10. For example, count 0 with an extension that
		// maps to 7 becomes 7; an extension that maps to 3 leaves the count at 0.
		if (copyableOptions instanceof ConfigCopy) {
			switch (copyableOptions.count) {
				case 6:
				case 7:
				case 8:
				case 9:
				case 10: {
					break;
				}
				default: {
					d = FormatUtil.fromExtension(FileInfo.getExtension(name));
					switch (d) {
						case 6:
						case 7:
						case 8:
						case 9:
						case 10: {
							copyableOptions.count = d;
							break;
						}
						default:
							break;
					}
					break;
				}
			}
		} else if (copyableOptions instanceof XlsxSaveOptions && ".xlt".equals(FileInfo.getExtension(name))) {
			((XlsxSaveOptions)copyableOptions).isTemplate = true;
		}
		d = copyableOptions.count;
		// For the listed codes (13, 28, 51, 258, 322, 20, 21, 513, 514) and for 261 to 263, the
		// workbook's fileName is left unchanged. Any other code records the new name, unless it is
		// null or empty.
		if (d != 13 && d != 28 && d != 51 && d != 258 && d != 322 && d != 20 && d != 21 && d != 513 && d != 514) {
			switch (d) {
				case 261:
				case 262:
				case 263:
					break;
				default:
					if (!StringUtil.isNullOrEmpty(name)) {
						this.fileName = name;
					}
					break;
			}
		}
		// The source is closed in the finally block even if writing throws.
		final FileSource source = FileSources.open(name);
		try {
			this.writeToStream(source, copyableOptions);
		} finally {
			source.close();
		}
	}
	
	public final void writeToStream(final FileSource fileSource, final CopyableOptions copyableOptions) {
		int n = 6;
		if (copyableOptions instanceof ConfigCopy) {
			// A ConfigCopy with no format (count 0) on a version-0 book is written as format 6.
			if (copyableOptions.count == 0 && this.version == 0) {
				copyableOptions.count = 6;
			}
			ConfigCopy sb = (ConfigCopy)copyableOptions;
		}
		copyableOptions.size = this.formatId;
		// Sheets are renumbered to their current positions, so the index each sheet carries
		// matches the order in which it is written.
		for (int i = 0; i < this.sheets.count(); ++i) {
			this.sheets.getSheet(i).sheetIndex = i;
		}
		// Maps the option code to the format id n. Most codes map to themselves; 0 maps to 6, 263
		// to 54, 61 to 26 and 62 to 27. Any unlisted code, such as 28, keeps the current formatId.
		final int j = copyableOptions.count;
		switch (j) {
			case 0: {
				n = 6;
				break;
			}
			case 1: {
				n = 1;
				break;
			}
			case 51:
			case 258:
			case 322:
			case 262:
			case 513:
			case 514: {
				n = j;
				break;
			}
			case 263: {
				n = 54;
				break;
			}
			case 5: {
				n = 5;
				break;
			}
			case 6: {
				n = 6;
				break;
			}
			case 7: {
				n = 7;
				break;
			}
			case 8: {
				n = 8;
				break;
			}
			case 9: {
				n = 9;
				break;
			}
			case 10: {
				n = 10;
				break;
			}
			case 11: {
				n = 11;
				break;
			}
			case 12: {
				n = 12;
				break;
			}
			case 13: {
				n = 13;
				break;
			}
			case 14: {
				n = 14;
				break;
			}
			case 15: {
				n = 15;
				break;
			}
			case 16: {
				n = 16;
				break;
			}
			case 17: {
				n = 17;
				break;
			}
			case 59: {
				n = 59;
				break;
			}
			case 60: {
				n = 60;
				break;
			}
			case 61: {
				n = 26;
				break;
			}
			case 62: {
				n = 27;
				break;
			}
			default: {
				n = this.formatId;
				break;
			}
		}
		// The third argument is true, so stored formulas are re-encoded whenever the resolved
		// version differs from the current one. The compatibility flag is read only from
		// CompatibilityOptions.
		this.setVersion(n, copyableOptions instanceof CompatibilityOptions && ((CompatibilityOptions)copyableOptions).compatible, true);
		try {
			// The task is flushed in the finally block even if handling the source fails.
			final FrameSink task = FormulaTask.create(this, n, copyableOptions);
			try {
				task.handleEvent(fileSource);
			} finally {
				task.flush();
			}
			// The book is reset only after a write that did not throw, because an exception skips
			// this step.
			if (copyableOptions.enabledFlag) {
				this.reset();
			}
		} finally {
			copyableOptions.name = null;
		}
	}

	/**
	 * Each formula group is visited only if processor.supports(code) accepts that group's code.
	 * For each non-null byte array, writeChunk(0, -1, bytes) returning true means the stored bytes
	 * are replaced by getPayload(). When isWorksheet() is true, the owner of each formula is put
	 * into the default handler first. The sheet loop polls B(10), and the rest polls B(100).
	 */
	public final void writeData(final g_2 processor) {
		// Name-table entries: only fill-style values of kind 0 with non-null bytes are passed on.
		if (this.nameTable != null && this.nameTable.count() > 0 && processor.supports(14))
			for (final BaseCell entry : (Iterable<BaseCell>) this.nameTable) {
				if (entry.fillStyle != null) {
					if (entry.fillStyle.count() <= 0) {
						continue;
					}
					for (final CellValue value : (Iterable<CellValue>) entry.fillStyle) {
						if (value.kind != 0) {
							continue;
						}
						if (value.value == null) {
							continue;
						}
						if (processor.isWorksheet()) {
							processor.getDefaultHandler().value = value;
						}
						if (!processor.writeChunk(0, -1, (byte[])value.value)) {
							continue;
						}
						value.value = processor.getPayload();
					}
				}
			}
		if (this.defaultPresenter.B(100)) {
			return;
		}
		final SheetNameTable names = this.sheets.names;
		// Sheet-name records: entries whose record has no data are skipped.
		if (names.count() > 0 && processor.supports(2)) {
			final int total = names.count();
			final boolean specialCase = processor.isWorksheet();
			final FormulaToken2 defaultHandler = processor.getDefaultHandler();
			for (int k = 0; k < total; ++k) {
				final RecordBuffer c = names.getEntryAt(k).record;
				if (c.data != null) {
					if (this.defaultPresenter.B(100)) {
						return;
					}
					if (specialCase) {
						defaultHandler.value = c;
					}
					if (!processor.writeChunk(0, -1, c.data)) {
						continue;
					}
					c.data = processor.getPayload();
				}
			}
		}
		final RecordList2 linkTable = this.sheets.linkTable;
		// Link-table items hand themselves to the processor through accept, rather than being
		// written chunk by chunk here.
		if (linkTable != null && linkTable.count() > 0 && processor.supports(12)) {
			final Iterator iterator = this.sheets.linkTable.iterator();
			while (iterator.hasNext()) {
				if (this.defaultPresenter.B(10)) {
					return;
				}
				((ImageStreamBase)iterator.next()).accept(processor);
			}
		}
		for (final Worksheet2 sheet : (Iterable<Worksheet2>) this.sheets) {
			if (!processor.acceptsSheet(sheet)) {
				continue;
			}
			// For a sheet of type 2 with formulas, only its first formula is processed, and the
			// sheet's remaining groups are skipped.
			if (sheet.sheetType == 2 && sheet.formulas.count() > 0 && processor.supports(3)) {
				sheet.formulas.itemAt(0).accept(processor);
				continue;
			}
			if (this.defaultPresenter.B(10)) {
				return;
			}
			if (sheet.cellTable != null && sheet.cellTable.count() > 0 && processor.supports(6)) {
				sheet.getCellTable()
				  .processFormulas(processor);
			}
			if (this.defaultPresenter.B(10)) {
				return;
			}
			// Drawings are handled in two passes: name bytes under code 5, then the data of each
			// box's listener entries under code 4.
			if (sheet.drawings != null && sheet.drawings.count() > 0) {
				if (processor.supports(5)) {
					processor.isWorksheet();
					final FormulaToken2 defaultHandler2 = processor.getDefaultHandler();
					for (final LayoutBox box : (Iterable<LayoutBox>) sheet.drawings) {
						if (box.nameBytes != null) {
							if (processor.isWorksheet()) {
								defaultHandler2.value = box;
							}
							if (!processor.writeChunk(0, -1, box.nameBytes)) {
								continue;
							}
							box.nameBytes = processor.getPayload();
						}
					}
				}
				if (processor.supports(4)) {
					processor.isWorksheet();
					final FormulaToken2 defaultHandler3 = processor.getDefaultHandler();
					final Iterator boxes = sheet.drawings.iterator();
					while (boxes.hasNext()) {
						for (final CellRangeResolver resolver : (Iterable<CellRangeResolver>) (Iterable) ((LayoutBox)boxes.next()).listener) {
							if (processor.isWorksheet()) {
								defaultHandler3.value = resolver;
							}
							if (resolver.data != null) {
								if (!processor.writeChunk(0, -1, resolver.data)) {
									continue;
								}
								resolver.data = processor.getPayload();
							}
						}
					}
				}
			}
			final ItemList5 drawingList = sheet.cellData.drawingList;
			// The list is walked from the end because entries can be removed during the loop;
			// going downward keeps the unvisited lower indices valid. Linked entries are skipped
			// here and handled by recalculate.
			if (drawingList.size > 0 && processor.supports(1) && drawingList.limit >= 1) {
				final androidx.fragment.app.z_2 presenter = ((Worksheet2)drawingList.owner).workbook.book.defaultPresenter;
				final FormulaToken2 defaultHandler4 = processor.getDefaultHandler();
				final boolean specialCase2 = processor.isWorksheet();
				for (int l = drawingList.limit - 1; l > -1; --l) {
					final BoxedValue boxedValue = ((BoxedValue[])drawingList.items)[l];
					if (boxedValue == null || boxedValue.isLinked()) {
						continue;
					}
					// This stop check uses the presenter of the workbook that owns the list's
					// sheet, not this book's field, and it only breaks out of this sheet's loop.
					if (presenter.B(100)) {
						break;
					}
					if (specialCase2) {
						defaultHandler4.row = boxedValue.row;
						defaultHandler4.column = boxedValue.column;
						defaultHandler4.value = boxedValue;
					}
					if (processor.writeChunk(0, -1, boxedValue.tokens)) {
						final byte[] data = boxedValue.tokens = processor.getPayload();
						// A null payload in worksheet mode replaces the formula with its cached
						// result. The cell's value type becomes boxedValue.kind, and kind 4 passes
						// the payload string through the calc engine. The row cursor is updated
						// and the entry is dropped from the list.
						if (specialCase2 && data == null) {
							final Cell7 cell = defaultHandler4.sheet.cellData.getCell(boxedValue.row, boxedValue.column);
							if (cell != null) {
								final CellValue2 cellValue = cell.value;
								cellValue.value = ((cellValue.valueType = boxedValue.kind) == 4) ? defaultHandler4.getSheetLookup().calcEngine.acquire((String)boxedValue.payload) : boxedValue.payload;
								cell.owner.rowCursor.setRange(cell.index, 4, cell.value);
								drawingList.removeAt(l);
							}
						}
					}
					// An array or table formula also carries a second byte array. When that array
					// comes back null in worksheet mode, applyStyle is run on the sheet's cell
					// data.
					if (boxedValue.isArrayFormula()) {
						final RawCell raw = (RawCell)boxedValue;
						if (processor.writeChunk(0, -1, raw.extraFormula)) {
							final byte[] extra = raw.extraFormula = processor.getPayload();
							if (specialCase2 && extra == null) {
								raw.applyStyle(defaultHandler4.sheet.cellData, true);
							}
						}
					}
					else if (boxedValue.isTableFormula()) {
						// dirty is raised only around the table-formula chunk, so the processor
						// can tell that case apart from array formulas.
						if (specialCase2) {
							defaultHandler4.dirty = true;
						}
						final RawCell raw2 = (RawCell)boxedValue;
						if (processor.writeChunk(0, -1, raw2.extraFormula)) {
							final byte[] extra2 = raw2.extraFormula = processor.getPayload();
							if (specialCase2 && extra2 == null) {
								raw2.applyStyle(defaultHandler4.sheet.cellData, true);
							}
						}
						if (specialCase2) {
							defaultHandler4.dirty = false;
						}
					}
				}
			}
			final RecordList2 sheetRanges = sheet.sheetRanges;
			// Validation ranges: the primary and secondary compiled formulas are each replaced
			// independently when present.
			if (sheetRanges.count() > 0 && processor.supports(9)) {
				final FormulaToken2 defaultHandler5 = processor.getDefaultHandler();
				final boolean specialCase3 = processor.isWorksheet();
				for (final CellValidation cellFormula2 : (Iterable<CellValidation>) sheetRanges) {
					if (specialCase3) {
						cellFormula2.loadState(defaultHandler5);
						defaultHandler5.value = cellFormula2;
					}
					if (cellFormula2.compiledFormula != null && processor.writeChunk(0, -1, cellFormula2.compiledFormula)) {
						cellFormula2.compiledFormula = processor.getPayload();
					}
					if (cellFormula2.compiledSecondary != null) {
						if (!processor.writeChunk(0, -1, cellFormula2.compiledSecondary)) {
							continue;
						}
						cellFormula2.compiledSecondary = processor.getPayload();
					}
				}
			}
			final RecordList2 conditionalFormats = sheet.conditionalFormats;
			if (conditionalFormats != null && conditionalFormats.count() > 0 && processor.supports(8)) {
				final FormulaToken2 defaultHandler6 = processor.getDefaultHandler();
				final boolean specialCase4 = processor.isWorksheet();
				// In worksheet mode, each format's first range is loaded into the handler before
				// its rules are visited, and the rules are visited from last to first.
				for (final ConditionalFormats formats : (Iterable<ConditionalFormats>) conditionalFormats) {
					if (specialCase4) {
						formats.fillFirstRange(defaultHandler6);
					}
					for (int n4 = formats.ruleCount - 1; n4 > -1; --n4) {
						final ConditionalFormatRule rule = formats.getRule(n4);
						if (specialCase4) {
							defaultHandler6.value = rule;
						}
						if (rule.formula1 != null && processor.writeChunk(0, -1, rule.formula1)) {
							rule.formula1 = processor.getPayload();
						}
						if (rule.formula2 != null && processor.writeChunk(0, -1, rule.formula2)) {
							rule.formula2 = processor.getPayload();
						}
						// After both rule formulas, nested references are adjusted by rule type: 2
						// handles up to three color-scale blocks, 3 handles the bar minimum and
						// maximum, and 4 handles every tick formula. A missing color scale or bar
						// option moves straight on to the next rule.
						switch (rule.type) {
							case 2: {
								final SeriesState triple = rule.colorScale;
								if (triple == null) {
									continue;
								}
								if (triple.block1 != null) {
									triple.block1.adjustReferences(processor);
								}
								if (rule.colorScale.current != null) {
									rule.colorScale.current.adjustReferences(processor);
								}
								if (rule.colorScale.block2 != null) {
									rule.colorScale.block2.adjustReferences(processor);
								}
								break;
							}
							case 3: {
								final BarOptions pair = rule.barOptions;
								if (pair == null) {
									continue;
								}
								if (pair.minValue != null) {
									pair.minValue.adjustReferences(processor);
								}
								if (rule.barOptions.maxValue != null) {
									rule.barOptions.maxValue.adjustReferences(processor);
								}
								break;
							}
							case 4: {
								final TickMarkManager list = rule.tickMarks;
								if (list != null) {
									final Iterator blocks = list.tickList.iterator();
									while (blocks.hasNext()) {
										((CellFormula)blocks.next()).adjustReferences(processor);
									}
								}
								break;
							}
							default: {
								break;
							}
						}
					}
				}
			}
			final RecordList2 charts = sheet.tables;
			// Table columns: both the source bytes and the text bytes of each column are replaced
			// when the processor accepts them.
			if (charts != null && charts.count() > 0 && processor.supports(13)) {
				final Iterator chartIterator = charts.iterator();
				while (chartIterator.hasNext()) {
					for (final TableColumn node : (Iterable<TableColumn>) ((NamedRange2)chartIterator.next()).ref) {
						if (node.sourceBytes != null && processor.writeChunk(0, -1, node.sourceBytes)) {
							node.sourceBytes = processor.getPayload();
						}
						if (node.textBytes != null) {
							if (!processor.writeChunk(0, -1, node.textBytes)) {
								continue;
							}
							node.textBytes = processor.getPayload();
						}
					}
				}
			}
		}
	}

	public final boolean isBusy() {
		final Workbook3 sheets = this.sheets;
		boolean b = true;
		// The result is true when a VBA project is set or any sheet has type 3. Otherwise it is
		// always false.
		if (sheets.vbaProject != null) {
			return true;
		}
		final Iterator iterator = this.sheets.iterator();
		while (iterator.hasNext()) {
			if (((Worksheet2)iterator.next()).sheetType == 3) {
				return true;
			}
		}
		// This flag check does not affect the result, because the method reaches its final return
		// either way.
		if (this.sheets.revisionPart == null || (0xFF & this.sheets.flags & 0x1) == 0x0) {
			b = false;
		}
		if (b) {
			this.sheets.getClass();
		}
		return false;
	}

	/**
	 * Runs only when settings.visible is set. For every sheet it drops the drawing list's listener
	 * before resetting the list.
	 */
	public final void clearEntries() {
		if (this.settings.visible) {
			final Iterator iterator = this.sheets.iterator();
			while (iterator.hasNext()) {
				final ItemList5 drawingList = ((Worksheet2)iterator.next()).cellData.drawingList;
				drawingList.listener = null;
				drawingList.resetAll();
			}
		}
	}

	/**
	 * A new two-element array {true, false} is returned on each call, so callers may change it
	 * without affecting the book.
	 */
	public final boolean[] getDefaultFlags() {
		final boolean hasBlankRow = this.settings.hasBlankRow;
		return new boolean[] { true, false };
	}

	public final void setVersion(final int n, final boolean b, final boolean b2) {
		// These format codes, including 261 and 262, leave both formatId and version untouched.
		if (n == 13 || n == 51 || n == 54 || n == 322 || n == 514 || n == 26 || n == 27 || n == 258 || n == 259) {
			return;
		}
		if (n == 261 || n == 262) {
			return;
		}
		this.formatId = n;
		final int resolved = FormatUtil.resolveVersion(n, this.version, b);
		// Stored formulas are converted only when the caller asks for it (b2) and the resolved
		// version really changes. Going from 0 to 1 uses BinaryFormulaReader with b3 false, and
		// going from 1 to 0 uses ExtendedFormulaReader with b3 true.
		if (b2 && resolved != this.version) {
			final int version = this.version;
			boolean b3 = true;
			FormulaTokenReader reader;
			if (version == 0) {
				if (resolved == 1) {
					reader = new BinaryFormulaReader();
					b3 = false;
					this.exportTo(reader, b3);
				}
			}
			else if (version == 1 && resolved == 0) {
				reader = new ExtendedFormulaReader();
				this.exportTo(reader, b3);
			}
		}
		// The version is stored even when b2 is false; in that case only the number changes and
		// the stored formulas keep their old encoding.
		this.version = resolved;
	}
	
	public final int getMaxColumns() {
		// Largest column index: 16383 (0x3FFF) for version 1, 255 otherwise.
		return (this.version == 1) ? '\u3fff' : '\u00ff';
	}
	
	public final int getMaxRows() {
		return (this.version == 1) ? 1048575 : 65535;
	}
	
	/**
	 * Despite its name, this returns the directory part of fileName up to the file name. For
	 * example, if FileInfo.getFileName gives "book.xlsx" for "/data/book.xlsx", the result is
	 * "/data/". It returns null when fileName is empty or has no directory part.
	 */
	public final String getBaseName() {
		if (this.fileName != null && !"".equals(this.fileName)) {
			final String b = FileInfo.getFileName(this.fileName);;
			String substring;
			if (b.length() == this.fileName.length()) {
				substring = null;
			}
			else {
				substring = this.fileName.substring(0, this.fileName.length() - b.length() + 0);
			}
			return substring;
		}
		return null;
	}
	
	public final DocumentConfig getSettings() {
		return this.settings;
	}
	
	public final boolean isExtendedFormat() {
		return this.version == 1;
	}
	
	public final Workbook3 getSheets() {
		return this.sheets;
	}
	
	/**
	 * Re-encodes the book's formulas for reader u in three steps: it rewrites the length prefix of
	 * each external name record, compiles SUBTOTAL formulas for table total columns in wide mode,
	 * then runs writeData through a FormulaConverter. The revision logs are converted last, when
	 * hasRevisionLog is true.
	 */
	public final void exportTo(final FormulaTokenReader u, final boolean b) {
		final FormulaParser2 t = new FormulaParser2(this, 0, this.formatId, b);
		t.trackChanges = false;
		final Iterator tables = this.sheets.externalSheets.iterator();
		while (tables.hasNext()) {
			final ArrayList b2 = ((NameTable)tables.next()).externalNames;
			if (b2 != null && b2.size() > 0) {
				final Iterator entries = b2.iterator();
				while (entries.hasNext()) {
					final RecordBuffer nameRecord = ((ExternalNameEncoder)entries.next()).buffer;
					// Records of two bytes or fewer are left alone. In wide mode a record whose
					// first four bytes read as length L becomes L + 2 bytes: its first two bytes
					// are kept and the bytes from offset 4 follow. Otherwise a two-byte length L
					// gives L + 4 bytes, with the body moved to offset 4.
					if (nameRecord.data != null && nameRecord.data.length > 2) {
						if (t.wideChars) {
							final byte[] data = new byte[DocUtils.readInt(nameRecord.data, 0) + 2];
							data[0] = nameRecord.data[0];
							data[1] = nameRecord.data[1];
							System.arraycopy(nameRecord.data, 4, data, 2, data.length - 2);
							nameRecord.data = data;
						}
						else {
							final byte[] data2 = new byte[(DocUtils.readShort(0, nameRecord.data) & 0xFFFF) + 4];
							data2[0] = nameRecord.data[0];
							data2[1] = nameRecord.data[1];
							System.arraycopy(nameRecord.data, 2, data2, 4, data2.length - 4);
							nameRecord.data = data2;
						}
					}
				}
			}
		}
		for (final Worksheet2 sheet : (Iterable<Worksheet2>) this.sheets) {
			if (t.wideChars) {
				if (sheet.tables != null && sheet.tables.count() > 0) {
					// One parser per sheet, created lazily at the first column that has a total
					// type.
					FormulaParser2 t2 = null;
					final Iterator ranges = sheet.tables.iterator();
					while (ranges.hasNext()) {
						for (final TableColumn node : (Iterable<TableColumn>) ((NamedRange2)ranges.next()).ref) {
							if (node.depth != 0) {
								if (t2 == null) {
									t2 = new FormulaParser2(this, 0, this.formatId, false);
									t2.sheet = sheet;
									t2.setKind13();
								}
								t2.value = node;
								t2.inArray = node.hasDecoration;
								node.applyLayout(t2);
								// Builds "=subtotal(f,[label])" with an apostrophe put before each
								// ', #, [, ] and @ in the label. For example, depth 1 with label
								// Q[1] gives "=subtotal(101,[Q'[1']])". Depths not listed, such as
								// 6, use 109.
								final StringBuilder builder = new StringBuilder("=subtotal(");
								// SUBTOTAL function number for the total type
								int function;
								switch (node.depth) {
									case 1:
										function = 101;
										break;
									case 2:
										function = 103;
										break;
									case 3:
										function = 102;
										break;
									case 4:
										function = 104;
										break;
									case 5:
										function = 105;
										break;
									case 7:
										function = 107;
										break;
									case 8:
										function = 110;
										break;
									default:
										function = 109;
										break;
								}
								node.sourceBytes = t2.compileText(StringUtil2.toText(builder.append(function).append(",[")
										.append(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(StringUtil.replace(node.label, "'", "''"),
										"#", "'#"), "[", "'["), "]", "']"), "@", "'@")).append("])")), false);
								// After compiling, depth is set to 9.
								node.depth = 9;
							}
						}
					}
				}
			}
		}
		final FormulaConverter converter = new FormulaConverter(u, t);
		this.writeData(converter);
		// Revisions are converted only after all the sheet formulas. Before that the parser is
		// prepared for revisions, and both the parser's error flag and the reader's skip flag are
		// set.
		if (this.hasRevisionLog()) {
			t.prepareRevisions();
			t.hasError = true;
			u.useSkip = true;
			final Iterator iterator5 = this.sheets.getRevisions().iterator();
			while (iterator5.hasNext()) {
				((RevisionLog)iterator5.next()).store.convertAll(converter);
			}
		}
	}

	/**
	 * Walks the sheets from last to first and, in each drawing list, only the linked entries, from
	 * the end downward. An entry is kept only if the cell index still maps its row and column
	 * (type 4) back to that same entry; otherwise it is removed. apply may return a different
	 * parser, which is then used for the following entries. compact is cleared at the end.
	 */
	public final void recalculate(final FormulaParser2 formulaParser2) {
		FormulaParser2 parser2 = formulaParser2;
		formulaParser2.mode = 1;
		final CellValue2 cellValue2 = new CellValue2();
		int i = this.sheets.count() - 1;
		while (i > -1) {
			final Worksheet4 sheetCells = this.sheets.getSheet(i).cellData;
			parser2.sheet = sheetCells.workbook;
			final ItemList5 drawingList = sheetCells.drawingList;
			if (drawingList.size >= 1) {
				final Token cellIndex = sheetCells.sheetData.cache;
				for (int j = drawingList.limit - 1; j > -1; --j) {
					final BoxedValue boxedValue = ((BoxedValue[])drawingList.items)[j];
					if (boxedValue != null && boxedValue.isLinked()) {
						cellValue2.code = boxedValue.column;
						final CellValue2 found = cellIndex.find(boxedValue.row, 4, cellValue2);
						if (!(found != null && found.value == boxedValue && boxedValue.isLinked())) {
							drawingList.removeAt(j);
						}
						else {
							parser2 = boxedValue.apply(parser2);
						}
					}
				}
			}
			--i;
		}
		this.settings.compact = false;
	}

	/**
	 * The reader matches the version's encoding: Extended for version 1, Binary for any other
	 * value.
	 */
	public final FormulaTokenReader createWriter() {
		if (this.version == 1) {
			return new ExtendedFormulaReader();
		}
		return new BinaryFormulaReader();
	}
	
	/**
	 * Clears the current sheets and replaces them, the settings and pivot with empty state.
	 * formatId and version are kept.
	 */
	public final void reset() {
		this.fileName = "";
		this.sheets.clear();
		this.sheets = null;
		this.settings = new DocumentConfig(this);
		this.sheets = new Workbook3(this, false);
		this.pivot = null;
	}
	
	@Override
	public final void dispose() {
		this.saveRevisionLog(false);
		this.clearEntries();
	}

	public final GenericInverseLeaf getSummary() {
		return this.sheets.getExtraProps();
	}

	public final CellStyle2 getDataTable() {
		return this.sheets.getDefaultStyle();
	}

	/**
	 * The name table is created on first request and the same instance is returned afterwards.
	 */
	public final ConnectionList getNameTable() {
		if (this.nameTable == null) {
			this.nameTable = new ConnectionList(0, this);
		}
		return this.nameTable;
	}

	/** Runs processor over every formula of the workbook (writeData under the name the sheet table uses). */
	public final void dispatch(final g_2 processor) {
		this.writeData(processor);
	}

	/**
	 * Same as getMaxRows: the last row index for the current version.
	 */
	public final int getMaxRow() {
		return getMaxRows();
	}

	/** The custom ribbon (customUI part) markup of the package the workbook came from, or null. */
	public String customUi;

	/** Formulas of the extended (XLSB) format are read by FormulaTextRenderer.decode, 4-byte length first. */
	public final boolean isFormulaTextMode() {
		return isExtendedFormat();
	}

	public final WorkbookState state = new WorkbookState();

	/** The workbook's default cell style (style 15). */
	public final CellStyle2 getDefaultStyle() {
		return this.sheets.getDefaultStyle();
	}

	/** getDefaultFlags under the name the CSV and Markdown export read it by (flag 0: export the first sheet). */
	public final boolean[] getOptionFlags() {
		return this.getDefaultFlags();
	}

	/** Whether the workbook uses the 1904 date system (settings.style.date1904, as the readers set it). */
	public final boolean isDate1904() {
		return this.settings.style.date1904;
	}

	/**
	 * Whether new chart markers take the larger default size (7 rather than 5 points): the
	 * 2007-and-later (extended) file formats do, the older binary ones don't.
	 */
	public final boolean usesLargeMarkers() {
		return this.settings.isExtendedFormat();
	}

	/** The diagram (SmartArt) support installed for the book, null when none (ShapeList's diagram copy). */
	public DiagramSupport diagramSupport;

	/** ChartConverter's name for getTitle: the watermark text a chart renderer draws over the chart (renderer.P). */
	public final String H0() {
		return getTitle();
	}

	/**
	 * Whether the book keeps its links to other workbooks up to date (Excel's "update links to other
	 * documents"): the external links then get their source relationships when saved. On by
	 * default; no reader sets it yet (weaker reading).
	 */
	public boolean updateLinks = true;

	/**
	 * Returns the flag as stored; nothing in this class changes it from its default of true.
	 */
	public final boolean isUpdateLinks() {
		return this.updateLinks;
	}

	/** The book's slicers by name (SlicerList): empty, as no reader keeps slicers yet. */
	public final SlicerList getSlicers() {
		// A new list is built on each call, so anything added to the result is not kept by the
		// workbook.
		return new SlicerList();
	}

	/** The book's run context (the cancel check of long passes). */
	public final WorkbookContext context = new WorkbookContext(this);

	/** The sheet at index (Workbook3.getSheet). */
	public final Worksheet2 getSheet(int index) {
		// Indexes follow the current sheet order; writeToStream renumbers each sheet's own index
		// to match that order.
		return this.sheets.getSheet(index);
	}

	/** The sheet of this name, ignoring case, or null (Workbook3.getSheetByName). */
	public final Worksheet2 findSheet(String name) {
		return this.sheets.getSheetByName(name);
	}

	/** The built-in document properties (getSummary). */
	public final GenericInverseLeaf getProperties() {
		return getSummary();
	}

	/** The custom document properties (Workbook3's NameTableWriter, row 2 entries). */
	public final NameTableWriter getCustomProperties() {
		return this.sheets.getNameTableWriter();
	}
}
