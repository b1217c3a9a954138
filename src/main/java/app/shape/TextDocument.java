/*
 * Keeps a text body as a string plus an ordered list of spans over it: a FormNode head at index 0,
 * kind-0 character runs each carrying a style, kind-1 FormNodes that mark paragraph starts, and
 * kind-2 counters tied to a paragraph node. setText rebuilds the spans by splitting the string at
 * newlines. applyStyle splits and inserts runs so that a character range gets a style. Spans from
 * pendingStart onward are replayed through applyStyle by flushPending, which collectSpans calls
 * before it reads the list. assignFrom deep-copies another document, and equals compares text,
 * span starts, span styles and display settings.
 */
package app.shape;

import app.util.ListUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public final class TextDocument extends RecordList2<CellRecord> {
	public String text;
	public DisplaySettings format;

	/**
	 * Replaces this document's text, settings and spans with copies of the source's; the mapper is
	 * passed on to each span's copyFrom.
	 */
	public final void assignFrom(TextDocument target, SheetMapper mapper) {
		text = target.text;
		DisplaySettings left1 = format;
		DisplaySettings right1 = target.format;
		// The name is always carried over, but the individual settings are copied only when the
		// source has no name left to read.
		if ((left1.name = right1.name) == null) {
			left1.settings = right1.settings;
			left1.unitBits = right1.unitBits;
			left1.setMask = right1.setMask;
			left1.mode = right1.mode;
			// Track and cache get fresh objects filled from the source, so the two documents do
			// not share them.
			if (right1.track != null) {
				(left1.track = new GraphicsState(left1)).copyFrom(right1.track);
			}
			if (right1.cache != null) {
				(left1.cache = new CountedElement()).copyFrom(right1.cache);
			}
			left1.heightLow = right1.heightLow;
			left1.widthHigh = right1.widthHigh;
			left1.heightHigh = right1.heightHigh;
			left1.bitsA = right1.bitsA;
			left1.widthLow = right1.widthLow;
			left1.maxLimit = right1.maxLimit;
			left1.counter = right1.counter;
		}

		pendingStart = target.pendingStart;
		// This assigns the same array object, so both documents see later changes to its elements.
		breaks = target.breaks;
		// This also removes the constructor's head span; the source's spans, head included, are
		// rebuilt in order.
		items.clear();
		int position = 0;

		while (true) {
			int current = position;
			if (current < target.size()) {
				CellRecord source = target.getSpan(current);
				int start = source.start;
				int length = source.length;
				CellRecord copy = null;
				switch (source.getKind()) {
				case 0: {
					copy = new CellRecord(start, length, context, this);
					break;
				}
				case 1: {
					copy = new FormNode(start, length, context.book, this);
					break;
				}
				// A kind-2 span is attached to the nearest FormNode already copied before it,
				// searching backwards from the end.
				case 2: {
					int k = 0;
					for (k = size() - 1; -1 < k; k--) {
						if (getSpan(k).getKind() == 1) {
							break;
						}
					}
					// With no FormNode found, it falls back to span 0, which the cast below
					// expects to be a FormNode.
					if (k < 0) {
						k = 0;
					}

					FormNode addr = (FormNode) getSpan(k);
					copy = new HeaderRowCounter(context.book, addr, addr);
					break;
				}
				}

				// The copy is added before the next iteration, so a later kind-2 span can find
				// this FormNode in the backward search.
				addSpan(copy);
				copy.copyFrom(source, mapper);
				position = current + 1;
				continue;
			}

			break;
		}

		// Copies are built with their own style objects, so when the source's head and its single
		// run share one style object, the copy is made to share it too.
		if ((target.size() == 2) && (target.getSpan(1).getKind() == 0)) {
			if (target.getSpan(1).style == target.getSpan(0).style) {
				getSpan(0).style = getSpan(1).style;
			}
		}
	}

	/**
	 * Gives the range [index, index + length) the style value, filtered by usage. Runs that
	 * overlap the range are split at its edges, and gaps between runs are filled with new runs.
	 * The range is cut to the text length, and nothing happens when it starts past the end.
	 */
	public final void applyStyle(int index, int length, CellStyle value, StyleMask usage) {
		int textLength = getTextLength();
		if (index >= textLength) {
			return;
		}

		CellStyle style = getCurrentStyle();
		if ((index + length) > textLength) {
			length = textLength - index;
		}

		CellStyle created = null;
		// Index 0 is the head and is skipped; only kind-0 runs are split or styled.
		for (int i = 1; i < size(); i++) {
			CellRecord span = getSpan(i);
			if (span.getKind() == 0) {
				int end = index + length - 1;
				int spanStart = span.start;
				int spanEnd = span.length + spanStart - 1;
				// When a run covers exactly the range, its own style is updated in place and no
				// spans are added.
				if (end == spanEnd && spanStart == index) {
					StyleWriter.apply(value, span.getStyle(), usage);
					return;
				}

				// the part of the range that overlaps this span gets the style
				covered: {
					if (index <= spanStart) {
						// The whole range lies in the gap before this run, so a single new run is
						// inserted for it.
						if (spanStart > end) {
							CellStyle node = createStyledNode(created, value, usage, style);
							insertSpan(i, index, length).style = node;
							return;
						}
						// The range starts in a gap: that part becomes a new run, and index and
						// length advance to the run's start. created is reused so every gap run
						// shares one style object.
						if (index != spanStart) {
							created = createStyledNode(created, value, usage, style);
							insertSpan(i, index, span.start - index).style = created;
							i++;
							int newStart = span.start;
							length -= newStart - index;
							index = newStart;
						}
						// The range ends inside this run: its front part is split off into a
						// styled copy and the run keeps the rest.
						if (spanEnd > end) {
							CellRecord head = insertSpan(i, span.start, length);
							head.copyFrom(span, null);
							StyleWriter.apply(value, head.getStyle(), usage);
							int oldStart = span.start;
							int taken = head.length;
							span.start = oldStart + taken;
							span.length -= taken;
							return;
						}
					} else {
						// The range starts after this run ends, so the loop moves on to the next
						// run.
						if (index > spanEnd) {
							break covered;
						}
						// For example, a run at 0 with length 10 and a range of 3 and 4 becomes
						// [0,3), a styled [3,7) and [7,10).
						CellRecord head = insertSpan(i, spanStart, index - spanStart);
						head.copyFrom(span, null);
						i++;
						span.start = index;
						span.length -= head.length;
						if (spanEnd > end) {
							CellRecord middle = insertSpan(i, index, length);
							middle.copyFrom(span, null);
							StyleWriter.apply(value, middle.getStyle(), usage);
							span.length -= length;
							span.start += length;
							return;
						}
					}
					// This run lies wholly inside the range: it is styled in place and its length
					// is taken off what remains.
					StyleWriter.apply(value, span.getStyle(), usage);
					int taken = span.length;
					length -= taken;
					index += taken;
				}
				if (length == 0) {
					return;
				}
			}
		}

		// Any part left beyond the last run becomes a new trailing run, with the gap style if one
		// was made.
		if (length != 0) {
			CellRecord tail = appendSpan(index, length);
			if (created != null) {
				tail.style = created;
			}
		}
	}

	/**
	 * Returns existing unchanged when it is present, so repeated calls in one applyStyle pass
	 * share one style. Otherwise it builds a style of the same subclass as template, copies
	 * template into it and applies source over it.
	 */
	public final CellStyle createStyledNode(CellStyle existing, CellStyle source, StyleMask flags, CellStyle template) {
		if (existing != null) {
			return existing;
		}

		CellStyle style;
		if (template instanceof ThemeFontRun) {
			style = new ThemeFontRun(context, this.target);
		} else {
			style = new CellStyle(context, this.target, this.target != null);
		}

		style.copyFrom(template, null);
		style.setMask = 0;
		StyleWriter.apply(source, style, flags);
		return style;
	}

	@Override
	public final void clear() {
		// Drops pending spans and every span after the head; the head stays, with length 0, so
		// getSpan(0) still works.
		pendingStart = -1;
		ListUtil.removeRange(items, 1, size() - 1);
		getSpan(0).length = 0;
	}

	@Override
	public final boolean equals(Object obj) {
		TextDocument other = (TextDocument) (!TextDocument.class.isInstance(obj) ? null : obj);
		if (other == null) {
			return false;
		}
		if (!app.util.StringUtil.areEqual(this.text, other.text)) {
			return false;
		}

		// The documents match only when they have the same span count, the same start for each
		// span and styles that are sameAs for each span.
		boolean flag = false;
		if (size() == other.size()) {
			flag = true;
			for (int i = 0; i < size(); i++) {
				CellRecord mine = getSpan(i);
				CellRecord theirs = other.getSpan(i);
				if (mine.start != theirs.start || !mine.getStyle().sameAs(theirs.getStyle())) {
					flag = false;
					break;
				}
			}
		}

		if (!flag) {
			return false;
		}

		// getFormat is used on both sides, so a pending name is cleared before the settings are
		// compared.
		if (!getFormat().equals(other.getFormat())) {
			return false;
		}

		return true;
	}

	public final FormNode getFirstSpan() {
		return (FormNode) getSpan(0);
	}

	public final DisplaySettings getFormat() {
		try {
			// The stored name is cleared once the reader is set up, so later calls return the
			// settings without reading again.
			String name = format.name;
			if (name != null) {
				XmlReader reader = new XmlReader(name);
				reader.seek(0);
				reader.begin();
				// No DrawingML bodyPr reader in the tree yet: the settings keep their defaults.
				format.name = null;
			}
		} catch (Exception exception) {
		}

		return format;
	}

	/**
	 * Returns the style type of the first FormNode that has flag 4096 and is followed by a span of
	 * another kind; otherwise it returns the settings' distance unit.
	 */
	public final int getAnchorIndex() {
		int position = 0;
		while (true) {
			if (position < size()) {
				CellRecord span = getSpan(position);
				if (span.getKind() == 1) {
					FormNode node = (FormNode) span;
					if (((position + 1) < size()) && (getSpan(position + 1).getKind() != 1)) {
						if (node.hasFlag(4096)) {
							return node.getStyleType();
						}
					}
				}

				position++;
				continue;
			} else {
				break;
			}
		}

		return getFormat().getDistanceUnit();
	}

	/**
	 * Returns a detached copy of target of the same subclass, built for this document's workbook
	 * and target, or null for null.
	 */
	public final CellStyle cloneStyle(CellStyle target) {
		if (target == null) {
			return null;
		}

		CellStyle sty = null;
		if (target instanceof ThemeFontRun) {
			sty = new ThemeFontRun(context, this.target);
		} else {
			sty = new CellStyle(context, this.target, this.target != null);
		}

		sty.copyFrom(target, null);
		return sty;
	}

	/**
	 * Flushes pending spans, then lists every span whose length is not zero. With flag set, a
	 * trailing empty FormNode is also kept, which is what setText leaves when the text ends with a
	 * newline.
	 */
	public final ArrayList collectSpans(boolean flag) {
		flushPending();
		ArrayList list = new ArrayList<>(size());

		for (CellRecord span : (Iterable<CellRecord>) this) {
			if (span.length != 0) {
				ListUtil.add(span, list);
			}
		}
		if (flag) {
			CellRecord last = getSpan(size() - 1);
			if (last.getKind() == 1 && (last.length == 0)) {
				ListUtil.add(last, list);
			}
		}

		return list;
	}

	/**
	 * Uses the head's style index when it has a style object, and the span's own styleIndex
	 * otherwise.
	 */
	public final int getDefaultValue() {
		CellRecord span = getFirstSpan();
		CellStyle style = span.style;
		return (style != null) ? style.index : span.styleIndex;
	}

	public final CellRecord getSpan(int index) {
		return (CellRecord) items.get(index);
	}

	public final int getTextLength() {
		return (text == null) ? 0 : text.length();
	}

	/**
	 * Spans from pendingStart onward are taken out and replayed through applyStyle, and then the
	 * trailing runs are fitted to the text length.
	 */
	public final void flushPending() {
		int textLength = getTextLength();
		if (pendingStart != -1) {
			ArrayList pending = new ArrayList<>();

			for (int index = pendingStart; index < size(); index++) {
				pending.add(getSpan(index));
			}

			ListUtil.removeRange(items, pendingStart, size() - pendingStart);
			for (int index = 0; index < pending.size(); index++) {
				CellRecord span = (CellRecord) pending.get(index);
				CellStyle style = span.getStyle();
				// Each style property that is set adds one bit to the mask, so applyStyle copies
				// only those properties.
				StyleMask flags = new StyleMask();
				if (style.isSet(13)) {
					flags.flags |= 128;
				}

				if (style.isSet(12)) {
					flags.flags |= 64;
				}

				if (style.isSet(16)) {
					flags.flags |= 256;
				}

				if (style.isSet(18)) {
					flags.flags |= 1024;
				}

				if (style.isSet(20)) {
					flags.flags |= 4096;
				}

				if (style.isSet(23)) {
					flags.flags |= 8192;
				}

				if (style.isSet(19)) {
					flags.flags |= 2048;
				}

				if (style.isSet(17)) {
					flags.flags |= 512;
				}

				int start = span.start;
				int count = span.length;
				int offset = 0;
				// Leading newlines are skipped, so a style is applied only from the first visible
				// character.
				while (offset < count) {
					if (text.charAt(start) != '\n') {
						break;
					}

					start++;
					count--;
				}

				// Trailing newlines are cut off the count in the same way.
				for (int i = (span.start + span.length) - 1; i >= start; i--) {
					if (text.charAt(i) != '\n') {
						break;
					}

					count--;
				}

				// A span made only of newlines ends with a count of zero and is not applied.
				if (count > 0) {
					applyStyle(start, count, span.getStyle(), flags);
				}
			}

			pendingStart = -1;
		}

		// Walking back over the trailing runs, the last run that starts inside the text is
		// stretched to the end: with text length 12, a run at 8 with length 2 gets length 4. Runs
		// that start at or past the end are removed, and the walk stops at the first span that is
		// not a run.
		for (int index = size() - 1; index >= 0; index--) {
			CellRecord span = getSpan(index);
			if (span.getKind() != 0) {
				return;
			}

			if (span.start < textLength) {
				span.length = textLength - span.start;
				return;
			}

			removeAt(index);
		}
	}

	public final ThemeFontRun getCurrentNode() {
		// With exactly two spans, the run's style wins when it is set; otherwise the head's style
		// is used.
		return (ThemeFontRun) ((size() == 2) ? ((getSpan(1).style != null) ? getSpan(1) : getSpan(0)).getStyle() : getSpan(0).getStyle());
	}

	public final CellStyle getCurrentStyle() {
		return (size() == 2) ? ((getSpan(1).style != null) ? getSpan(1) : getSpan(0)).getStyle() : getSpan(0).getStyle();
	}

	/**
	 * Unlike getCurrentStyle, this returns the style field itself, which can be null.
	 */
	public final CellStyle getCurrentValue() {
		return (size() == 2) ? ((getSpan(1).style == null) ? getSpan(0) : getSpan(1)).style : getSpan(0).style;
	}

	public final NamedSeries getProperties() {
		if (properties == null) {
			properties = new NamedSeries();
		}

		NamedSeries current = properties;
		if (!current.selected && (current.seriesName != null)) {
			// touches the registry before loading
			Hashtable<Integer, SessionRegistry.Session> table = SessionRegistry.sessionCache;
			try {
				// No reader of the named series part yet: the properties stay empty.
			} catch (Exception exception) {
			}

			properties.selected = true;
		}

		return properties;
	}

	@Override
	public final int hashCode() {
		return super.hashCode();
	}

	/**
	 * Does nothing when the text is unchanged. Null or empty text clears the spans; any other text
	 * rebuilds them from scratch.
	 */
	public final void setText(String value) {
		if (app.util.StringUtil.areEqual(this.text, value)) {
			return;
		}

		this.text = value;
		pendingStart = -1;
		if ((value == null) || "".equals(value)) {
			clear();
		} else {
			// The style to reuse is taken from the head when it has length, else from the first
			// run, else from the head's field; every new span gets its own clone of it.
			CellStyle fmt = null;
			if (getSpan(0).length > 0) {
				fmt = (getSpan(0)).style;
			} else if (size() > 1) {
				fmt = (getSpan(1)).style;
			}

			if ((fmt == null) && (size() > 0)) {
				fmt = getSpan(0).style;
			}

			clear();
			if ((this.text == null) || "".equals(this.text)) {
				return;
			}

			// CRLF is turned into LF so that each line break is a single newline character.
			this.text = app.util.StringUtil.replace(this.text, "\r\n", "\n");
			char[] cp = this.text.toCharArray();
			boolean flag = false;
			int idx = 0;
			if ((size() > 0) && (getSpan(0).getKind() == 1)) {
				flag = (getSpan(0).length > 0);
				(getSpan(0)).length = 0;
				idx = 1;
			}

			int lineStart = 0;
			int offset = 0;
			int i = 0;
			// Each line becomes a run that includes its newline, followed by an empty FormNode at
			// the next offset. For "ab\ncd" this gives the head, a run [0,3), a FormNode at 3 and
			// a run [3,5).
			while (i < cp.length) {
				if (cp[i] == '\n') {
					// A blank line adds no run; its newline lengthens the FormNode just added for
					// the previous line.
					if (i == lineStart) {
						(getSpan(idx - 1)).length++;
						offset++;
					} else {
						CellRecord run = new CellRecord(offset, (i - lineStart) + 1, context, this);
						items.add(idx++, run);
						run.style = cloneStyle(fmt);
						offset += run.length;
					}

					CellRecord node = new FormNode(offset, 0, context.book, this);
					node.style = cloneStyle(fmt);
					items.add(idx++, node);
					lineStart = i + 1;
				} else if (((i + 1) == cp.length) && (i >= lineStart)) {
					CellRecord run = new CellRecord(offset, (i - lineStart) + 1, context, this);
					items.add(idx++, run);
					run.style = cloneStyle(fmt);
					break;
				}

				i++;
			}

			if (flag) {
				(getSpan(idx - 1)).length++;
			}

			for (int index = idx; index < size(); index++) {
				getSpan(index).start += cp.length;
			}
		}
	}

	/**
	 * Appends up to three runs over the text, before, inside and after the range, each starting
	 * from the current style; only the middle run also gets value applied. For a length of 10 and
	 * a range of 2 and 5 they are [0,2), [2,7) and [7,10).
	 */
	public final CellRecord applyRange(int index, int length, CellStyle value, StyleMask usage) {
		CellStyle style1 = getCurrentStyle();
		int len = getTextLength();
		if (index != 0) {
			appendSpan(0, index).getStyle().copyFrom(style1, null);
		}

		CellRecord span = appendSpan(index, length);
		span.getStyle().copyFrom(style1, null);
		if (value != null) {
			StyleWriter.apply(value, span.getStyle(), usage);
		}

		// The after-run is left out when the range reaches the end of the text.
		if ((index + length) != len) {
			appendSpan((index + length), (len - (index + length))).getStyle().copyFrom(style1, null);
		}

		return span;
	}

	public final void addSpan(CellRecord span) {
		ListUtil.add(span, items);
		size();
	}

	public final CellRecord appendSpan(int start, int length) {
		CellRecord span = new CellRecord(start, length, context, this);
		addSpan(span);
		return span;
	}

	/**
	 * Puts the new run at list position index, moving later spans up by one.
	 */
	public final CellRecord insertSpan(int index, int start, int length) {
		CellRecord span = new CellRecord(start, length, context, this);
		items.add(index, span);
		return span;
	}

	/**
	 * Index of the first span still waiting for flushPending, or -1 when none is pending.
	 */
	public int pendingStart = -1;
	public Workbook3 context;
	public Object target;
	public NamedSeries properties;
	public byte mode;
	public int[] breaks;

	/**
	 * Starts with only the FormNode head at index 0, which getFirstSpan and clear rely on.
	 */
	public TextDocument(Workbook3 book, Object addr) {
		context = book;
		target = addr;
		format = new DisplaySettings(this);
		addSpan(new FormNode(0, 0, book.book, this));
	}

	/** assignFrom under the name the shape copier uses. */
	public final void copyFrom(TextDocument source, SheetMapper mapper) {
		this.assignFrom(source, mapper);
	}

	/** The default run format: the style of the first span (the text body's FormNode). */
	public final CellStyle getFont() {
		return getFirstSpan().getStyle();
	}

	/** The body settings (insets, wrap and autofit flags), read on first use; see getFormat. */
	public final DisplaySettings getDisplaySettings() {
		return getFormat();
	}

	/** The paragraph settings of the text: its first paragraph span (BiffRecordReader sets the alignment there). */
	public final FormNode getParagraphSettings() {
		return getFirstSpan();
	}
}
