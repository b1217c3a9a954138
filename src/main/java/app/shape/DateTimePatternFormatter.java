/*
 * Rewrites and classifies date-time format patterns, then turns cell values into formatted views.
 * normalizePattern walks a pattern array once, rewriting letters in place, deciding whether each m
 * or mm run is minutes or a month, and OR-ing what it learns into the shared flags field.
 * readQuoted and escapeRun share a return code: a non-negative value is the next read index, while
 * -k-1 means text was written to the buffer and copying resumes at k. createView dispatches on a
 * page code to formatDouble and formatWithSign.
 */
package app.shape;

import pattern.LiteralScanner;
import app.util.TextUtil;

public abstract class DateTimePatternFormatter extends AbstractTokenizer {
	public static final DateValue NEGATIVE_LIMIT;
	/**
	 * Bit set read by getDepth; the shown methods only ever add bits, so one instance accumulates
	 * flags across calls.
	 */
	public int flags;

	static {
		NEGATIVE_LIMIT = DateValue.MAX_VALUE.add(-500.0, 1);
	}

	/**
	 * Always sets bit 1; then, unless a 0x38000000 bit is present, adds 0x30000000 if any of bits
	 * 2, 4 or 8 is set, else 0x38000000 if bit 16 is.
	 */
	public final void markSimple() {
		addFlags(1);
		if (hasFlag(0x38000000)) {
			return;
		}
		if (hasFlag(14)) {
			addFlags(0x30000000);
		} else if (hasFlag(16)) {
			addFlags(0x38000000);
		}
	}

	/**
	 * Stops once any 0x38000000 bit is set; otherwise bit 1 adds 0x20000000, and only without it
	 * does bit 16 add 0x18000000.
	 */
	public final void applyDefaultFlags() {
		if ((flags & 0x38000000) != 0) {
			return;
		}
		if (hasFlag(1)) {
			addFlags(0x20000000);
		} else if (!hasFlag(16)) {
			return;
		} else {
			addFlags(0x18000000);
		}
	}

	@Override
	public final int readQuoted(char[] text, int ee, int n, int o,
							 StringBuilder buffer) {
		int st;

		switch (text[ee]) {
			case 'M': {
				for (st = ee + 1; (st < n) && (text[st] == 'M'); st++) {
				}

				int len = st - ee;
				if ((len == 1) || (len == 2)) { // M/MM
					flags |= 8;
				} else if (len == 3) { // MMM
					flags |= 4;
				} else if (len == 5) { // MMMMM
					flags |= 4;
				} else { // MMMM or longer
					flags |= 2;
					// Longer runs are replaced: six M's at ee=2 flush text from o, write MMMM and
					// return -9, so reading resumes at 8.
					if (4 != len) {
						if (o < ee) {
							buffer.append(text, o, ee - o);
						}
						buffer.append("MMMM");
						return -st - 1;
					}
					for (int to = 3; to > -1; --to) {
						if (text[ee + to] != "MMMM".charAt(to)) {
							if (o < ee) {
								buffer.append(text, o, ee - o);
							}
							buffer.append("MMMM");
							return -ee - 4 - 1;
						}
					}

				}
				return st;
			}
			case 'd':
			{
				st = ee + 1;
				// The ++st inside the condition means dd returns ee+2 unchanged, while ddd at ee=0
				// writes E and returns -4.
				if (st < n && text[st] == 'd' && ++st < n && text[st] == 'd') {
					int end = st + 1;
					if (o < ee) {
						buffer.append(text, o, ee - o);
					}
					// dddd and longer is the full day name, ddd the short one
					String day;
					if (end < n && text[end] == 'd') {
						while (++end < n && text[end] == 'd') {
						}
						day = "EEEE";
					} else {
						day = "E";
					}
					buffer.append(day);
					return -end - 1;
				}
				return st;
			}
			case '/': {
				// A differing locale separator replaces the slash; returning -ee-2 resumes reading
				// at ee+1.
				char loc = this.context.context.locale.symbols.dateSeparator;
				if (loc != '/') {
					// the date separator is not /
					if (o < ee) {
						buffer.append(text, o, ee - o);
					}
					buffer.append(loc);
					return -ee - 2;
				}
				return ee + 1;
			}
			default:
				if ((st = LiteralScanner.skipLiteral(text, ee)) > ee) {
					return st;
				}
		}
		// use default tokenizer
		return super.readQuoted(text, ee, n, o, buffer);
	}

	public DateTimePatternFormatter(DateTimePatternFormatter org) {
		super(org.context);
		flags = org.flags;
	}

	public DateTimePatternFormatter(ColorTagParser context) {
		super(context);
	}

	@Override
	public int getPageCount() {
		return 3;
	}

	/**
	 * Returns 3 when any bit of 0x21f is set (1, 2, 4, 8, 16 or 0x200), else 4.
	 */
	@Override
	final public int getDepth() {
		return (flags & 0x21f) != 0 ?
				3 : 4;
	}

	public final void addFlags(int f) {
		flags = f | flags;
	}

	/**
	 * Flushes pattern text from o, then copies the run LiteralScanner.skipLiteral accepts with a
	 * backslash before each char and returns -ll-1; any other char goes to readToken.
	 */
	public final int escapeRun(char[] pattern, int i, int n, int o, StringBuilder buffer) {
		int ll;
		if ((ll = LiteralScanner.skipLiteral(pattern, i)) > i) {
			// append previous chars because [x] will not be added
			if (o < i) {
				buffer.append(pattern, o, i - o);
			}
			for (; i < ll; ++i) {
				buffer.append('\\').append(pattern[i]);
			}
			return -ll - 1;
		}
		return AbstractTokenizer.readToken(pattern, i, n, o, buffer);
	}

	/**
	 * Returns true when the result differs from the input: if o ended above 0, buffer holds the
	 * whole rewritten pattern; otherwise buffer is untouched and any change, flagged by dirty, was
	 * made in pattern itself.
	 */
	public final boolean normalizePattern(int n, StringBuilder buffer, char[] pattern) {

		char lett = ' '; // kind of the last date or time section
		boolean minuted = false;
		// ll: output position of a pending m/mm section that is not yet known to be minutes, lenM: its length
		int ll = -1, o = 0, lenM = 0;
		boolean dirty = false;
		int i = 0;
		while (i < n) {
			switch (pattern[i]) {
				case 'A':
				case 'a':
					break;
				case '[': {
					// a bracketed block is kept as it is
					int j = i + 1;
					if (j < n) {
						char ch = pattern[j];
						if (ch == 'H' || ch == 'h') {
							addFlags(0x20);
							lett = ch;
						} else if (ch == 'M' || ch == 'm') {
							addFlags(0x40);
							minuted = true;
						}
					}
					// Decoding a negative result restarts both reading and pending copying right
					// after the run.
					i = escapeRun(pattern, i, n, o, buffer);
					if (i < 0) {
						i = o = -i - 1;
					}
					continue;
				}
				case 'H':
				case 'h':
					if (ll > -1) {
						setFlagsFor(lenM);
						applyDefaultFlags();
						ll = -1;
					}
					lett = pattern[i];
					addFlags(0x20);
					break;
				case 'G':
				case 'g':
					addFlags(0x200);
					break;
				case 'E':
				case 'e':
					markSimple();
					break;
				case 'D':
				case 'd':
					if (ll > -1) {
						// the pending section was a month
						setFlagsFor(lenM);
						// A month then a day gets 0x20000000 when bit 1 is set, else 0x10000000,
						// unless an order bit was already chosen.
						if ((flags & 0x38000000) == 0) {
							addFlags(hasFlag(1) ? 0x20000000 : 0x10000000);
						}
						ll = -1;
					}
					if (!dirty && pattern[i] != 'd') {
						dirty = true;
					}
					pattern[i] = 'd';
					addFlags(0x10);
					// With no order bit yet, a day adds 0x10000000 after any of bits 2, 4 or 8,
					// else 0x28000000 after bit 1.
					if ((flags & 0x38000000) == 0) {
						if (hasFlag(14)) {
							addFlags(0x10000000);
						} else if (hasFlag(1)) {
							addFlags(0x28000000);
						}
					}
					lett = 'd';
					break;
				case 'Y':
				case 'y':
					if (ll > -1) {
						// the pending section was a month
						setFlagsFor(lenM);
						if ((flags & 0x38000000) == 0) {
							addFlags(hasFlag(16) ? 0x18000000 : 0x30000000);
						}
						ll = -1;
					}
					if (!dirty && pattern[i] != 'y') {
						dirty = true;
					}
					pattern[i] = 'y';
					markSimple();
					lett = 'y';
					break;
				case 'S':
				case 's':
					if (ll > -1) {
						// the pending section before seconds is minutes
						addFlags(0x40);
						// If an escape was flushed after the pending run, its letters already sit
						// in buffer at ll; otherwise they are still in pattern at o -
						// buffer.length() + ll. For mm then ss with nothing flushed, ll is 0 and
						// pattern[0] and [1] become m.
						if (ll < buffer.length()) {
							for (int end = ll + lenM; ll < end; ll++) {
								buffer.setCharAt(ll, 'm');
							}
						} else {
							int k = o - buffer.length() + ll;
							for (int end = k + lenM; k < end; k++) {
								pattern[k] = 'm';
							}
							dirty = true;
						}
						ll = -1;
						minuted = true;
					}
					if (!dirty && pattern[i] != 's') {
						dirty = true;
					}
					pattern[i] = 's';
					addFlags(0x80);
					lett = 's';
					break;
				case 'M':
				case 'm': {
					if (i > 0) {
						int last = i + 3;
						// Matches a/p around M/ case-insensitively via | 0x20; i is on the M after
						// the A, so the four chars M/PM are skipped.
						if (last < n && pattern[i + 1] == '/' && (pattern[i - 1] | 0x20) == 'a' &&
								(pattern[i + 2] | 0x20) == 'p' && (pattern[last] | 0x20) == 'm') {
							// am/pm marker
							addFlags(0x100);
							i += 4;
							continue;
						}
					}
					int end;
					for (end = i + 1; end < n && (pattern[end] | 0x20) == 'm'; end++) {
					}
					lenM = end - i;
					if (lenM == 1 || lenM == 2) {
						char letter = 'm';
						boolean minute;
						// One or two letters: minutes after an hour, minutes after seconds unless
						// minutes were already seen, otherwise a pending month.
						if (lett == 'H' || lett == 'h') {
							// after hours it is minutes
							addFlags(0x40);
							lett = 'm';
							minute = true;
							minuted = true;
						} else if (lett == 's') {
							if (!minuted) {
								addFlags(0x40);
								minuted = true;
							} else {
								letter = 'M';
							}
							lett = 'm';
							minute = true;
						} else {
							// a month unless seconds follow
							letter = 'M';
							minute = false;
						}
						if (!dirty && pattern[end - 1] != letter) {
							dirty = true;
						}
						pattern[end - 1] = letter;
						if (lenM > 1) {
							if (!dirty && pattern[end - 2] != letter) {
								dirty = true;
							}
							pattern[end - 2] = letter;
						}
						if (!minute) {
							// Output position of the run: chars already in buffer plus its offset
							// from o, so the seconds case can find it again.
							ll = buffer.length() + end - o - lenM;
							i = end;
							continue;
						}
					} else if (lenM == 3 || lenM == 4 || lenM == 5) {
						for (int k = 1; k <= lenM; k++) {
							if (pattern[end - k] != 'M') {
								pattern[end - k] = 'M';
								dirty = true;
							}
						}
						addFlags(lenM == 4 ? 2 : 4);
						applyDefaultFlags();
					} else {
						// longer runs are written as MMMM
						int start = end - lenM;
						if (o < start) {
							buffer.append(pattern, o, start - o);
						}
						buffer.append("MMMM");
						addFlags(2);
						applyDefaultFlags();
						o = end;
					}
					i = end;
					// A run settled here drops any earlier pending run without setting its month
					// flags.
					ll = -1;
					continue;
				}
				default:
					i = escapeRun(pattern, i, n, o, buffer);
					if (i < 0) {
						i = o = -i - 1;
					}
					continue;
			}
			i++;
		}
		if (ll > -1) {
			// a trailing pending section is a month
			setFlagsFor(lenM);
			applyDefaultFlags();
		}
		if (o > 0) {
			if (o < n) {
				buffer.append(pattern, o, n - o);
			}
			return true;
		} // there were escaped chars and a new buffer was created;
		return dirty;
	}

	/**
	 * Lengths 1 and 2 map to 8, 3 and 5 to 4, and any other length, including 4, to 2.
	 */
	public final void setFlagsFor(final int lenMonth) {
		if (lenMonth == 1 || lenMonth == 2) {
			addFlags(8);
		} else if (lenMonth == 3 ||
				lenMonth == 5) {
			addFlags(4);

		} else {
			addFlags(2);
		}
	}

	public boolean isTimeBased() {
		return this instanceof TimeUnitFormat;
	}

	public final boolean hasFlag(int b) {
		return (b & flags) != 0;
	}

	public boolean isPlainNumber() {
		return !(this instanceof TimeUnitFormat);
	}

	/**
	 * Page 3 and unlisted pages only fill the superclass view when its level is 7; value must be a
	 * Boolean for 3, Double for 14, DateValue for 16 and Integer for 9, or the cast fails.
	 */
	@Override
	public final CompactText createView(FragmentLifecycleHolder context, int pg, Object value) {
		final CompactText csq;
		switch (pg) {
			case 3:
				csq = super.createView(context, pg, value);
				if (csq.level != 7) {
					return csq;
				}
				AbstractTokenizer.formatBoolean(context, ((Boolean) value).booleanValue(), csq);
				return csq;
			case 14:
				double val = (Double) value;
				return formatDouble(context, val);
			case 16:
				DateValue date = (DateValue) value;
				return formatWithSign(context, date, isTimeBased() ? evaluateNumber(date) : 0.0, true);
			case 9:
				double vvv = ((Integer) value).intValue();
				return formatDouble(context, vvv);
			default:
				csq = super.createView(context, pg, value);
				if (csq.level != 7) {
					return csq;
				}
				csq.setText(1, TextUtil.toText(value));
				return csq;
		}
	}

	public final CompactText formatDuration(FragmentLifecycleHolder context, DateValue value) {
		final CompactText formatText = super.createView(context, 16, value);
		if (formatText.level != 7) {
			return formatText;
		}
		formatText.initEmpty();
		return formatText;
	}

	public CompactText formatWithSign(FragmentLifecycleHolder context, DateValue value, double sec, boolean truncate) {
		final CompactText formatText = super.createView(context, 16, value);
		if (formatText.level != 7) {
			return formatText;
		}
		if (sec < 0 && isPlainNumber()) {
			formatText.initEmpty();
		}
		return formatText;
	}

	/**
	 * When context.date1904 is set, negatives are formatted by absolute value with a '-' added;
	 * otherwise formatWithSign receives the negative n.
	 */
	public final CompactText formatDouble(FragmentLifecycleHolder context, double n) {
		if (n > 2.958465999994E06) {
			// beyond the last supported date
			final CompactText cst = super.createView(context, 14, n);
			cst.initEmpty();
			return cst;
		}
		if (n < 0.0) {
			if (this.context.context.date1904) {
				// format the absolute value and put the negative sign outside
				final CompactText cst = formatWithSign(context, isPlainNumber() ?
						TextUtil.toDate(-n, this.context.context.date1904) : DateValue.EMPTY,
						-n, true);
				// Builds a copy one char longer with '-' first and shifts each mark by one so
				// marks still point at the same chars; an empty text becomes just '-'.
				if (!cst.compacted) {
					char[] chars = cst.chars;
					char[] ch2 = new char[chars.length + 1];
					int len = chars.length;
					if (len <= 0) {
						System.arraycopy(chars, 0, ch2, 0, chars.length);
						ch2[cst.chars.length] = '-';
					} else {
						ch2[0] = '-';
						System.arraycopy(chars, 0, ch2, 1, chars.length);
						if (cst.marks != null) {
							for (int k = 0; k < cst.marks.length; k++) {
								cst.marks[k]++;
							}
						}
					}
					cst.chars = ch2;
				}
				return cst;
			}
			return formatWithSign(context, DateValue.EMPTY, n, true);
		}
		return formatWithSign(context, isPlainNumber() ?
				TextUtil.toDate(n, this.context.context.date1904) : DateValue.EMPTY,
				n, true);
	}
}
