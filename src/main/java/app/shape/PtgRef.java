/*
 * Wraps a token held in a shared byte array, located by data, offset and size, as a formula value
 * of type 21 whose kind is the token's first byte. resolve turns a kind-24, subtype-7 token into a
 * cell value through FormulaFunctions.cellValue and keeps the result in the AdResponse cache, and
 * evaluateObject unwraps it. appendTo renders the token as text for a FormulaTextBuilder, and
 * isEqualTo compares tokens byte by byte.
 */
package app.shape;

import app.util.DocUtils;

public class PtgRef extends BaseValue {
	public byte[] data;
	public int offset;
	public int size;
	/**
	 * Created lazily by setMarked or resolve. Its adConfigs field holds the resolved value,
	 * EmptyValue included, so after the first resolve the same result returns whatever Traversal
	 * is passed.
	 */
	public AdResponse cache;

	public PtgRef(byte[] data, int offset, int size) {
		this.data = data;
		this.offset = offset;
		this.size = size;
	}

	@Override
	public final Object getObject() {
		return data;
	}

	@Override
	public final byte getKind() {
		return data[offset];
	}

	@Override
	public final int getType() {
		return 21;
	}

	@Override
	public final boolean isArray() {
		return false;
	}

	@Override
	public final boolean hasDependencies(Traversal t, boolean fullConstancyCheck) {
		// Returns true for every token, regardless of fullConstancyCheck.
		return true;
	}

	@Override
	public final void setMarked(boolean threadSafe) {
		if(cache == null) {
			cache = new AdResponse();
		}
	}

	@Override
	public final AdResponse getResponse() {
		return cache;
	}

	@Override
	public final void setResponse(AdResponse cache) {
		this.cache = cache;
	}

	@Override
	public Selectable resolve(Traversal t) {
		if(cache != null) {
			Selectable v = (Selectable) cache.adConfigs;
			if(v != null) {
				return v;
			}
		} else {
			cache = new AdResponse();
		}
		// Only kind 24 with subtype 7 can resolve; any other token, or a label row not above t.row,
		// becomes EmptyValue.
		if(data[offset] == 24 && data[offset + 1] == 7) {
			// xti is the unsigned 16-bit value at offset+2, and the byte at offset+4 is the
			// reference index. Example: xti 2 with t.row 5 calls cellValue for sheet index 2,
			// while xti 5 with t.row 5 falls through to EmptyValue.
			int xti = DocUtils.readUnsignedShort(offset + 2, data) & 0xffff;
			if(xti < t.row) {
				int sheetIndex = xti;
				int refIndex = data[offset + 4] & 0xff;
				cache.adConfigs = android.support.v4.media.FormulaFunctions.cellValue(t.owner, sheetIndex, refIndex, false, t);
				return (Selectable) cache.adConfigs;
			}
		}

		cache.adConfigs = EmptyValue.INSTANCE;
		return EmptyValue.INSTANCE;
	}

	@Override
	public final Object evaluateObject(Traversal t) {
		Selectable v = resolve(t);
		return v.getObject();
	}

	@Override
	public void appendTo(StringBuilder buf, FormulaTextBuilder tb) {
		// Nothing is appended when the first byte is not 24. For kind 24, every path that does not
		// return early ends in "#REF!": a null tb, a missing or non-string cell, and an unhandled
		// subtype or tokenType.
		if(data[offset] == 24) {
			switch(data[offset + 1]) {
			case 7: {
				if(tb == null) break;
				// The cell is looked up in the active sheet's cell data, with the 16-bit value at
				// offset+2 as the first coordinate and the byte at offset+4 as the second.
				Worksheet4 activeSheet = tb.workbook.getSheet(tb.workbook.getActiveSheetIndex()).cellData;
				Worksheet4 s = activeSheet;
				int sId = DocUtils.readUnsignedShort(offset + 2, data) & 0xffff;
				int refId = data[offset + 4] & 0xff;
				Cell7 c = s.getCellAt(sId, refId & 0xff);
				if(c != null) {
					Object v = c.getValue();
					if(v instanceof String) {
						buf.append((String) v);
						return;
					}
				}
				}
				break;
			case 29:
				if(tb == null) break;
				switch(tb.tokenType) {
				case 10: {
					// Both tokenType cases read a 32-bit id at offset+2 and let tb.value, cast
					// according to tokenType, write the text.
					int tId = DocUtils.readIntLE(data, offset + 2);
					ImageStreamBase doc = (ImageStreamBase) tb.value;
					doc.appendInfo(tId, buf);
					return;
					}
				case 11: {
					int tId = DocUtils.readIntLE(data, offset + 2);
					TrackNameResolver dvt = (TrackNameResolver) tb.value;
					dvt.appendTrackLabel(buf, tId);
					return;
					}
				default:
					break;
				}
			}
			buf.append("#REF!");
		}
	}

	@Override
	public final boolean isEqualTo(Selectable v) {
		// The type check runs before the cast, so a value of any other type returns false instead
		// of failing.
		if(v.getType() != 21) {
			return false;
		}

		PtgRef rg = (PtgRef) v;
		if(size != rg.size) {
			return false;
		}
		// The same array and offset with an equal size means the same bytes, so the loop is
		// skipped.
		if(data == rg.data && offset == rg.offset) {
			return true;
		}

		for(int i = 0; i < size; ++i) {
			if(data[offset + i] != rg.data[rg.offset + i]) {
				return false;
			}
		}
		return true;

	}

	/** Creates the result cache when absent, as setMarked does, so resolve keeps its result. */
	public final void initCache(boolean threadSafe) {
		setMarked(threadSafe);
	}
}
