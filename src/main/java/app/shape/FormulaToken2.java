/*
 * Holds one tagged token: tokenType selects how value is interpreted, and sheet, row and column
 * give an optional cell position. The setKindN and set...Kind methods switch the token to a kind,
 * assign picks the right one for a kind number and stores the payload, and appendTo turns the
 * current kind and payload into readable text. toString, appendWrapped and the throw methods all
 * reuse that text. Subclasses supply the workbook lookup appendTo needs for sheet indexes, and the
 * checked flag decides whether throwWithText and appendOrThrow raise a SheetStateException.
 */
package app.shape;

import app.export2.BinaryUtils;
import app.core.Disposable;
import app.util.StringUtil2;

public abstract class FormulaToken2 implements Disposable {
	public Worksheet2 sheet;
	/**
	 * Kind code read by appendTo and assign; reset sets it to 0, which appendTo prints like a
	 * plain cell position.
	 */
	public int tokenType;
	/**
	 * Payload whose type depends on tokenType, such as RecordBuffer for 2, SheetShape for 6 or
	 * ImageSettings for 12; appendTo casts it without checking.
	 */
	public Object value;
	public int row;
	
	public short column;
	/**
	 * Set true only by setArray, setRangeKind and setFormulaKind; reset clears it.
	 */
	public boolean dirty;
	public boolean checked;

	public FormulaToken2() {
		this.tokenType = 0;
		this.value = null;
		this.row = 0;
		this.column = 0;
		this.dirty = false;
		// Starts true, so the throw methods raise by default; when false they do nothing, not even
		// append.
		this.checked = true;
	}

	/**
	 * Like the other setKindN methods: reset clears kind, payload and dirty, then the position is
	 * zeroed, while sheet and checked are kept.
	 */
	public void setKind5() {
		this.reset();
		this.tokenType = 5;
		this.row = 0;
		this.column = 0;
	}

	/**
	 * The caller's text is followed by the wrapped description before throwing; sb is left
	 * untouched when checked is false.
	 */
	public final void appendOrThrow(StringBuilder sb) {
		if (this.checked) {
			this.appendWrapped(sb);
			throw new SheetStateException(5, StringUtil2.asString(sb));
		}
	}

	public abstract Workbook3 getSheetLookup();

	public abstract boolean isVolatile();

	/**
	 * Leaves sheet, row, column and checked alone, so setters that need a clean position zero it
	 * themselves.
	 */
	public void reset() {
		this.tokenType = 0;
		this.value = null;
		this.dirty = false;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		this.appendTo(sb);
		return StringUtil2.asString(sb);
	}

	/**
	 * Appends a decoded prefix, the appendTo description, then a closing ')'.
	 */
	public final void appendWrapped(StringBuilder sb) {
		sb.append(BinaryUtils.decodeString(new byte[0]));
		this.appendTo(sb);
		sb.append(')');
	}

	/**
	 * Copies every state field except currentShape, which stays as it was on this token; value is
	 * shared by reference.
	 */
	public final void copyFrom(FormulaToken2 src) {
		this.sheet = src.sheet;
		this.tokenType = src.tokenType;
		this.value = src.value;
		this.row = src.row;
		this.column = src.column;
		this.dirty = src.dirty;
		this.checked = src.checked;
	}

	/**
	 * Uses previous only when parsed is null; the kept text is added after either one, or alone
	 * when both are null.
	 */
	public static void appendSourceRange(ExternalReference ref, StringBuilder sb) {
		if (ref.parsed != null) {
			sb.append("Range=");
			ref.parsed.appendTo(sb);
		} else if (ref.previous != null) {
			sb.append("InputRange=");
			ref.previous.appendTo(sb);
		}

		if (ref.text != null) {
			sb.append("; KeptSource=");
			sb.append(ref.text);
		}

	}

	public final void throwWithMessage(String message) {
		this.throwWithText(new StringBuilder(message));
	}

	public void setKind10() {
		this.reset();
		this.tokenType = 10;
		this.row = 0;
		this.column = 0;
	}

	/**
	 * Produces message(description) and throws it, so the thrown text names this token after the
	 * caller's message.
	 */
	public final void throwWithText(StringBuilder sb) {
		if (this.checked) {
			sb.append('(');
			this.appendTo(sb);
			sb.append(')');
			throw new SheetStateException(5, StringUtil2.asString(sb));
		}
	}

	public abstract int size();

	public void setKind12() {
		this.reset();
		this.tokenType = 12;
		this.row = 0;
		this.column = 0;
	}

	public void setKind11() {
		this.reset();
		this.tokenType = 11;
		this.row = 0;
		this.column = 0;
	}

	public void setKind6() {
		this.reset();
		this.tokenType = 6;
		this.row = 0;
		this.column = 0;
	}

	/**
	 * appendTo then names the cell from the shape's own sheet and coordinates, not from row and
	 * column.
	 */
	public final void setReference(SheetShape ref) {
		this.setKind6();
		this.value = ref;
	}

	/**
	 * Resets only when the kind is not already 9, so repeated calls keep dirty, sheet and position
	 * and just swap the validation.
	 */
	public final void setRange(CellValidation formula) {
		if (this.tokenType != 9) {
			this.setRangeKind();
		}
		this.value = formula;
	}

	/**
	 * Same pattern as setRange, for kind 8 and a conditional format rule.
	 */
	public final void setFormula(ConditionalFormatRule cell) {
		if (this.tokenType != 8) {
			this.setFormulaKind();
		}
		this.value = cell;
	}

	/**
	 * Unlike the other setKindN methods it leaves row and column as they were.
	 */
	public void setKind13() {
		this.reset();
		this.tokenType = 13;
	}

	/**
	 * Kinds 1, 4, 5, 7 and any code not listed, 0 and 13 included, share the plain path: an
	 * optional "sheet!" prefix then the row and column cell name.
	 */
	public final void appendTo(StringBuilder sb) {
		ConditionalFormatRule cell;
		CellValue2 cellValue;
		CellValidation cellFormula;
		TextLine textLine;
		CellAreaList cellCache;
		switch (this.tokenType) {
		case 1:
			sb.append(BinaryUtils.decodeString(new byte[0]));
			if (this.sheet == null) {
				CellNames.appendCellName(this.row, this.column, sb);
				return;
			}

			sb.append(this.sheet.name);
			sb.append('!');
			CellNames.appendCellName(this.row, this.column, sb);
			return;
		case 2:
			sb.append(BinaryUtils.decodeString(new byte[0]));
			RecordBuffer recBuf = (RecordBuffer) this.value;
			// A positive count is a one-based sheet number: with flag bit 0 set it prints
			// [count-1], otherwise it looks up the sheet at index count-1. For count 3 with bit 0
			// clear, sheet index 2's name is written, then '!' and the buffer name.
			if (recBuf.count > 0) {
				if ((recBuf.flags & 255 & 1) != 0) {
					sb.append('[');
					sb.append(recBuf.count - 1);
					sb.append(']');
				} else {
					Workbook3 wbBase = this.getSheetLookup();
					Worksheet2 ws = wbBase.getSheet(recBuf.count - 1);
					sb.append(ws.name);
				}

				sb.append('!');
				sb.append(recBuf.name);
			} else if (this.sheet == null) {
				sb.append(recBuf.name);
			} else {
				sb.append(recBuf.name);
				sb.append(" for sheet ");
				sb.append(this.sheet.name);
			}

			return;
		case 3:
			sb.append(BinaryUtils.decodeString(new byte[0]));
			cellValue = (CellValue2) this.value;
			if (cellValue == null) {
				if (this.sheet != null) {
					sb.append("");
					sb.append(this.sheet.name);
				}

			} else if ((textLine = cellValue.line) == null) {
				if (this.sheet != null) {
					sb.append("");
					sb.append(this.sheet.name);
				}

			} else {
				sb.append("");
				sb.append(textLine.parentSheet.name);
				sb.append('!');
				// getRightX fills the row argument and getLeftX the column argument of
				// appendCellName.
				CellNames.appendCellName(textLine.dataProvider.getRightX(), textLine.dataProvider.getLeftX(), sb);
			}
			return;
		case 4:
		case 5:
		case 7:
		default:
			sb.append(BinaryUtils.decodeString(new byte[0]));
			if (this.sheet == null) {
				CellNames.appendCellName(this.row, this.column, sb);
				return;
			}

			sb.append(this.sheet.name);
			sb.append('!');
			CellNames.appendCellName(this.row, this.column, sb);
			return;
		case 6:
			sb.append(BinaryUtils.decodeString(new byte[0]));
			SheetShape ref2 = (SheetShape) this.value;
			sb.append(ref2.container.sheet.name);
			sb.append('!');
			CellNames.appendCellName(ref2.getRightX(), ref2.getLeftX(), sb);
			return;
		case 8:
			sb.append(BinaryUtils.decodeString(new byte[0]));
			cell = (ConditionalFormatRule) this.value;
			if (cell == null) {
				if (this.sheet != null) {
					sb.append("");
					sb.append(this.sheet.name);
				}
				return;
			}

			// Otherwise the rule's engine name is written and its ranges are printed after the
			// switch.
			sb.append("");
			sb.append(cell.rule.engine.name);
			cellCache = cell.rule.ranges;
			break;
		case 9:
			sb.append(BinaryUtils.decodeString(new byte[0]));
			cellFormula = (CellValidation) this.value;
			if (cellFormula == null) {
				if (this.sheet != null) {
					sb.append("");
					sb.append(this.sheet.name);
				}
				return;
			}

			// The validation's owner document name is written and its cache is printed after the
			// switch.
			sb.append("");
			sb.append(cellFormula.owner.document.name);
			cellCache = cellFormula.cache;
			break;
		case 10:
			ImageStreamBase stream = (ImageStreamBase) this.value;
			sb.append(BinaryUtils.decodeString(new byte[0]));
			// Flags come first, then optional Uri[...] and DataSource[...] sections; the closing
			// ']' is always written before the optional sheet name.
			sb.append(stream.getFlags());
			if (stream.name != null) {
				sb.append("; Uri[");
				sb.append(stream.name);
				sb.append(']');
			}

			if (stream.settings != null) {
				sb.append("; DataSource[");
				appendDataSource(stream.settings, sb);
				sb.append(']');
			}

			sb.append(']');
			if (this.sheet != null) {
				sb.append("");
				sb.append(this.sheet.name);
			}

			return;
		case 11:
			TrackNameResolver provider = (TrackNameResolver) this.value;
			sb.append(BinaryUtils.decodeString(new byte[0]));
			provider.getClass();
			sb.append((String) null);
			sb.append(']');
			if (this.sheet != null) {
				sb.append("");
				sb.append(this.sheet.name);
			}

			return;
		case 12:
			// Kind 12 writes no decoded prefix; the data source text sits inside
			// PivotCacheDataSource[...].
			ImageSettings ds = (ImageSettings) this.value;
			sb.append("Based on PivotCacheDataSource[");
			appendDataSource(ds, sb);
			sb.append(']');
			if (this.sheet != null) {
				sb.append("");
				sb.append(this.sheet.name);
			}

			return;
		}

		// Only kinds 8 and 9 reach here: append the first cached range, if any.
		CellArea range;
		// An empty cache adds nothing after the name; a multi-cell range prints as two cell names
		// joined by ':'.
		if (cellCache.size > 0) {
			range = cellCache.get(0);
			sb.append('!');
			CellNames.appendCellName(range.startRow, range.startColumn, sb);
			if (!range.isSingleCell()) {
				sb.append(':');
				CellNames.appendCellName(range.endRow, range.endColumn, sb);
			}
		}

	}

	/**
	 * Labels the source by getKind(): kind 1 adds its range, kind 4 lists every step's source,
	 * kinds 2 and 8 add only the label, and every other kind prints Type=Unknown.
	 */
	public static void appendDataSource(ImageSettings ds, StringBuilder sb) {
		ExternalReference source;
		int index;
		switch (ds.getKind()) {
		case 1:
			sb.append("Type=Sheet");
			source = (ExternalReference) ds;
			appendSourceRange(source, sb);
			break;
		case 2:
			sb.append("Type=External");
			break;
		case 3:
		case 5:
		case 6:
		case 7:
		default:
			sb.append("Type=Unknown");
			break;
		case 4:
			sb.append("Type=Consolidation");
			CompositeFunctionRunner cons = (CompositeFunctionRunner) ds;
			Step[] ranges = cons.steps;
			sb.append("; RangeSet[");
			sb.append(ranges.length);
			sb.append("]{");

			// With two steps the output reads Type=Consolidation; RangeSet[2]{0: ...; 1: ...; },
			// with a separator after the last entry too.
			for (index = 0; index < ranges.length; ++index) {
				sb.append(index);
				sb.append(": ");
				source = ranges[index].source;
				appendSourceRange(source, sb);
				sb.append("; ");
			}

			sb.append('}');
			break;
		case 8:
			sb.append("Type=Scenario");
		}

	}

	/**
	 * Casts data to the kind's type before storing it, so a mismatched object raises
	 * ClassCastException.
	 */
	public final void assign(int type, Object data) {
		CellValue2 cellValue;
		RecordBuffer recBuf;
		switch (type) {
		case 1:
			this.setNumber((BoxedValue) data);
			return;
		case 2:
			recBuf = (RecordBuffer) data;
			this.setArray();
			this.value = recBuf;
			return;
		case 3:
			cellValue = (CellValue2) data;
			this.setMatrixKind();
			this.value = cellValue;
			return;
		case 4:
			CellRangeResolver pcw = (CellRangeResolver) data;
			this.setErrorKind();
			this.value = pcw;
			return;
		case 5:
			LayoutBox ie = (LayoutBox) data;
			this.setKind5();
			this.value = ie;
			break;
		case 6:
			this.setReference((SheetShape) data);
			return;
		case 7:
		default:
			break;
		case 8:
			this.setFormula((ConditionalFormatRule) data);
			return;
		case 9:
			this.setRange((CellValidation) data);
			return;
		case 10:
			ImageStreamBase stream = (ImageStreamBase) data;
			this.setKind10();
			this.value = stream;
			return;
		case 11:
			TrackNameResolver tnp = (TrackNameResolver) data;
			this.setKind11();
			this.value = tnp;
			return;
		case 12:
			ImageSettings ds = (ImageSettings) data;
			this.setKind12();
			this.value = ds;
			return;
		case 13:
			TableColumn box = (TableColumn) data;
			this.setKind13();
			this.value = box;
			return;
		}

		// Reached by kind 5, kind 7 and unlisted codes: reset then store type and data raw,
		// keeping the current row and column.
		this.reset();
		this.tokenType = type;
		this.value = data;
	}

	/**
	 * Takes the position from the boxed value itself, so appendTo prints that value's own cell.
	 */
	public void setNumber(BoxedValue num) {
		this.setNumberKind();
		this.value = num;
		this.row = num.row;
		this.column = num.column;
	}

	public void setRangeKind() {
		this.reset();
		this.tokenType = 9;
		this.dirty = true;
	}

	public void setNumberKind() {
		this.reset();
		this.tokenType = 1;
	}

	public void setArray() {
		this.reset();
		this.tokenType = 2;
		this.dirty = true;
		this.row = 0;
		this.column = 0;
	}

	public void setFormulaKind() {
		this.reset();
		this.tokenType = 8;
		this.dirty = true;
	}

	/**
	 * Only value and sheet are cleared; kind, position, flags and currentShape remain.
	 */
	@Override
	public void dispose() {
		this.value = null;
		this.sheet = null;
	}

	public void setMatrixKind() {
		this.reset();
		this.tokenType = 3;
		this.row = 0;
		this.column = 0;
	}

	public void setErrorKind() {
		this.reset();
		this.tokenType = 4;
		this.row = 0;
		this.column = 0;
	}

	public abstract Workbook2 getFormulaContext();

	/** Takes the position and context of another token (a traversal rebinding a shared scanner). */
	public final void bind(FormulaToken2 source) {
		this.copyFrom(source);
	}

	public final void throwWithMessage(StringBuilder message) {
		this.throwWithText(message);
	}

	/** The shape whose stored formula bytes are being rewritten (ShapeList.processFormulas hands it to the worksheet's default token); nothing reads it yet. */
	public SheetShape currentShape;
}
