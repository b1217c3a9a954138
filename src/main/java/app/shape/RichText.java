/*
 * Styled text whose formatting runs are held either as packed bytes in rawData or as a parsed list
 * of CellRecord in runs. buildRuns returns runs for a given workbook without storing a freshly
 * parsed list, parseRuns parses into runs and clears rawData, and copyFrom rebuilds runs from a
 * source for another workbook. sameContent compares two instances in whichever form both hold.
 */
package app.shape;

import app.chart2.PieChartRenderer;
import app.util.ListUtil;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;

public class RichText extends IntHolder2 {
	public byte[] rawData;
	public ArrayList runs;

	public final ArrayList buildRuns(Workbook3 owner, int end, CellStyle initial) {
		// With existing runs, mergeSpans reworks the list in place and a run in the initial style
		// is prepended when the first run does not start at 0; the list returned is this object's
		// own.
		if (runs != null && runs.size() != 0) { // runs built already
			PieChartRenderer.mergeSpans(runs, end, initial);
			if (runs.size() == 0) {
				return runs;
			} else {
				CellRecord o = (CellRecord) runs.get(0);
				if (o.start != 0) {
					// cover the text before the first run with the initial style
					CellRecord o2 = new CellRecord(0, o.start, owner);
					o2.getStyle().copyFrom(initial, null);
					runs.add(0, o2);
				}
			}
			return runs;
		}
		byte[] nruns = rawData;
		if (nruns != null) {
			ArrayList runs = new ArrayList();

			// each entry is 4 bytes: run start and style index, both unsigned 16 bit
			int from = 0;
			while (from < nruns.length) {
				int nextStart = DocUtils.readUnsignedShort(from, nruns) & 0xffff;
				// A start at or past the text end stops parsing; if it is the first entry, the
				// whole text becomes one run in the initial style.
				if (nextStart >= text.length()) {
					if (from == 0) {    // no formats, hence a single run with the initial style
						CellRecord o = new CellRecord(0, text
								.length(), owner);
						o.getStyle().copyFrom(initial, null);
						ListUtil.append(o, runs);
					}
					break;
				}
				if (from == 0) {
					// the text before the first run gets the initial style
					if (nextStart != 0) {
						CellRecord o3 = new CellRecord(0, nextStart,
								owner);
						o3.getStyle().copyFrom(initial, null);
						ListUtil.append(o3, runs);
					}
				}
				int fontIdx = DocUtils.readUnsignedShort(from + 2, nruns) & 0xffff; // style
				// Each run ends where the next entry starts, or at the text end for the last
				// entry; e.g. text length 12 with entries (0, 7) and (5, 2) gives run 0 to 5 with
				// style 6 and run 5 to 12 with style 2.
				int length = from + 4 >= nruns.length ? text.length() : DocUtils.readUnsignedShort(
						from + 4, nruns) & 0xffff; // start of the next run
				length = length - nextStart;
				if (nextStart + length > text.length()) {
					length = text.length() - nextStart;
				}
				if (length > 0) {
					CellStyle fontObj = null;
					if (fontIdx < 0) {
					} else {
						// Indices above 4 drop by one, an index past the font table falls back to
						// entry 0, and zero-length runs are skipped.
						if (fontIdx > 4)
							fontIdx--;
                        if (fontIdx >= owner.fontTable.count())
                            fontObj = owner.fontTable.get(0); // default
                        else
                            fontObj = owner.fontTable.get(fontIdx);
					}
					CellRecord o = new CellRecord(nextStart, length, owner);
					if (fontObj != null)
						o.getStyle().copyFrom(fontObj, null);
					ListUtil.append(o, runs);
				}

				from += 4;
			}

			return runs;
		} else {
			return null;
		}
	}

	public void copyFrom(Cell7 descriptor, RichText source, Cell7 info, SheetMapper fm) {
		text = source.text;
		runs = null;
		rawData = null;
		// When source already holds runs this call also alters source.runs in place; each
		// resulting run is then copied into a new CellRecord owned by info's workbook.
		ArrayList<CellRecord> cruns = source.buildRuns(descriptor.sheet.workbook.workbook,
				descriptor.getText().length(), descriptor.getStyle()
						.getFont());
		if (cruns != null) {
			runs = new ArrayList();
			for (int i = 0; i < cruns.size(); i++) {
				CellRecord xr = cruns.get(i);
				CellRecord xr2 = new CellRecord(xr.start, xr.length, info.sheet.workbook.workbook);
				xr2.getStyle().copyFrom(xr.style, null);
				ListUtil.append(xr2, runs);
			}
		}
	}

	public final void parseRuns(byte[] nruns, Cell7 owner) {
		rawData = null;
		if (nruns != null) {
			ArrayList runs = new ArrayList();

			// each entry is 4 bytes: run start and style index, both unsigned 16 bit
			int from = 0;
			// Unlike buildRuns, this uses applyStyle and fontTable.getStyle(fontIdx) with no index
			// shift or fallback, does not clamp lengths, and leaves an empty list when the first
			// start is past the text or the input is null.
			while (from < nruns.length) {
				int nextStart = DocUtils.readUnsignedShort(from, nruns) & 0xffff;
				if (nextStart >= text.length()) {
					this.runs = runs;
					return;
				}
				if (from == 0) {
					// the text before the first run gets the cell's style
					if (nextStart != 0) {
						CellRecord o3 = new CellRecord(0, nextStart,
								owner.sheet.workbook.workbook);
						o3.getStyle().applyStyle(owner.getStyle().getFont(), null);
						ListUtil.append(o3, runs);
					}
				}
				int fontIdx = DocUtils.readUnsignedShort(from + 2, nruns) & 0xffff; // style
				int end = from + 4 >= nruns.length ? text.length() : DocUtils.readUnsignedShort(
						from + 4, nruns) & 0xffff; // start of the next run

				CellRecord o3 = new CellRecord(nextStart, end - nextStart, owner.sheet.workbook.workbook);
				o3.getStyle().applyStyle(owner.sheet.workbook.workbook.fontTable.getStyle(fontIdx), null);

				ListUtil.append(o3, runs);

				from += 4;
			}

			this.runs = runs;
		} else {
			this.runs = new ArrayList();
		}
	}

	@Override
	public boolean isPlain() {
		return false;
	}

	@Override
	public boolean isExtendedRun() {
		return this instanceof TextTable;
	}

	public boolean sameContent(RichText src) {
		// The check is one-sided: a TextTable receiver may still match a plain source.
		if (src instanceof TextTable && !(this instanceof TextTable)) {
			return false;
		}
		if (!StringUtil.areEqual(text, src.text)) {
			return false;
		}
		// Two unparsed instances match only when both hold byte-identical rawData; if both are
		// null the result is false.
		if (runs == null && src.runs == null) {
			// compare the unparsed runs
			if (rawData != null && src.rawData != null && rawData.length == src.rawData.length) {
				for (int i = 0; i < rawData.length; i++) {
					if (rawData[i] != src.rawData[i]) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		} else if (runs != null && src.runs != null && runs.size() == src.runs.size()) {
			for (int i = 0; i < runs.size(); i++) {
				CellRecord x1 = (CellRecord) runs.get(i);
				CellRecord x2 = (CellRecord) src.runs.get(i);
				// Parsed runs are compared by start and style only, not by length, and a parsed
				// side never matches an unparsed one.
				if (x1.start != x2.start || !x1.getStyle().sameAs(x2.getStyle())) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	public RichText() {
	}

	public RichText(String v) {
		this.text = v;
		rawData = null;
	}
    public RichText(String data, byte[] runs, int removed)
    {
        this.text = data;
        rawData = runs;
        this.refCount = removed;
    }
}
