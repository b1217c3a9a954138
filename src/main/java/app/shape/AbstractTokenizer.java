/*
 * Turns cell values into text views held in one CompactText buffer, and scans character arrays
 * token by token: quoted runs ('"'), bracketed tags ('[' to ']'), backslash escapes, and
 * two-character tokens that start with '*' or '_'. Subclasses share the ColorTagParser given at
 * construction. That parser also parses bracketed tags and supplies the date setting used for
 * serial numbers. createDefaultView picks a type index from the value's class and hands off to
 * createView, which resets and returns the same buffer on every call. readQuoted and readToken
 * first copy pending literal text into a StringBuilder, then encode where scanning resumes as a
 * negative number.
 */
package app.shape;

import app.chart3.EscapedTextWriter;
import app.util.StringUtil;
import app.util.TextUtil;
import chart.render2.ChartUtils;

/**
 * Base for sources that render values into one reused CompactText buffer and share a single
 * ColorTagParser.
 */
public abstract class AbstractTokenizer implements ContentSource {
	/**
	 * Every createView call reuses this buffer, so a view returned earlier is overwritten by the
	 * next call.
	 */
	public CompactText buffer = new CompactText();
	public ColorTagParser context;

	public AbstractTokenizer(ColorTagParser context) {
		this.context = context;
	}

	public static void formatBoolean(FragmentLifecycleHolder holder, boolean value, CompactText text) {
		// Writes the literal words TRUE or FALSE into slot 1 of the given text.
		text.setText(1, !value ? "FALSE" : "TRUE");
	}

	public static void appendCompact(CompactText target, CompactText source, int offset) {
		int sourceCount = source.markCount();

		// A source without marks leaves target untouched.
		if (sourceCount > 0) {
			int targetCount = target.markCount();
			int[] merged = new int[targetCount + sourceCount];

			if (targetCount > 0) {
				System.arraycopy(target.marks, 0, merged, 0, targetCount);
			}

			// The merged array must be installed before setMark runs, so the shifted writes land
			// in it. For example, two target marks, three source marks and offset 10 give five
			// marks, and the last three are 10 plus each source offset.
			target.marks = merged;
			System.arraycopy(source.marks, 0, merged, targetCount, sourceCount);

			// the appended marks are shifted by the given offset
			for (int index = 0; index < sourceCount; ++index) {
				target.setMark(targetCount + index, offset + source.offsetAt(index));
			}
		}
	}

	@Override
	public abstract int getPageCount();

	@Override
	public CompactText createView(FragmentLifecycleHolder holder, int type, Object value) {
		CompactText result = this.buffer;
		result.reset();

		// Only type 18 with non-empty text fills the buffer, and value must then be a String for
		// the cast. Every other case returns the buffer empty after reset.
		if (type == 18 && TextUtil.hasText((String)value)) {
			result.setText(1, TextUtil.toText(value));
		} else {
			ChartUtils.isNullOrTransparent(this.context.color);
		}

		return result;
	}

	@Override
	public final CompactText createDefaultView(FragmentLifecycleHolder holder, Object value) {
		// value must be non-null, since its class chooses the type index.
		return this.createView(holder, StringUtil.typeIndex(value.getClass()), value);
	}

	public double roundValue(double d_) {
		return d_;
	}

	public final double evaluateNumber(DateValue source) {
		// The serial value depends on the date1904 setting, reached through the parser's own
		// context.
		return TextUtil.toSerialValue(source, this.context.context.date1904);
	}

	/**
	 * First copies pending text from limit up to offset, then writes the token's text escaped.
	 * Every return is negative and encodes the resume index r as -r-1. For example, the four
	 * characters quote, a, b, quote at offset 0 with len 4 write ab and return -5, meaning resume
	 * at 4.
	 */
	public int readQuoted(char[] tag, int offset, int len, int limit, StringBuilder sb) {
		char first = tag[offset];
		if (first == 34) {
			if (limit < offset) {
				sb.append(tag, limit, offset - limit);
			}

			++offset;
			int contentStart = offset;

			while (offset < len) {
				if (tag[offset] == 34) {
					EscapedTextWriter.writeEscaped(contentStart, offset, sb, tag);
					// -offset-2 equals -(offset+1)-1, so scanning resumes just past the closing
					// quote.
					return -offset - 2;
				}

				++offset;
			}

			// An unterminated quote takes the rest of the array and resumes at len.
			EscapedTextWriter.writeEscaped(contentStart, len, sb, tag);
			return -len - 1;
		} else if (first == 91) {
			if (limit < offset) {
				sb.append(tag, limit, offset - limit);
			}

			// Bracketed tags go to the parser, and its returned index is encoded the same way.
			return -this.context.parseTag(offset, len, sb, true, tag) - 1;
		} else if (first == 92) {
			if (limit < offset) {
				sb.append(tag, limit, offset - limit);
			}

			++offset;
			// A trailing backslash escapes nothing and ends the scan at len.
			if (offset == len) {
				return -len - 1;
			} else {
				EscapedTextWriter.appendEscaped(sb, tag[offset]);
				return -offset - 2;
			}
		} else {
			if (limit < offset) {
				sb.append(tag, limit, offset - limit);
			}

			// Any other character is copied alone, escaped.
			EscapedTextWriter.appendEscaped(sb, tag[offset]);
			return -offset - 2;
		}
	}

	/**
	 * Returns the index just past the token at offset and writes nothing. A quoted run ends after
	 * its closing quote and a bracketed tag after its closing bracket. '*', '_' or a backslash
	 * takes the one character after it, clamped to len, and anything else is a single character.
	 */
	public static int skipToken(char[] tag, int offset, int len) {
		char first = tag[offset];
		if (first != 34) {
			if (first != 42 && first != 95) {
				if (first == 91) {
					while (++offset < len && tag[offset] != 93) {
					}

					return offset + 1;
				} else {
					if (first != 92) {
						return offset + 1;
					}

					++offset;
					return offset >= len?offset:offset + 1;
				}
			} else {
				++offset;
				return offset >= len?offset:offset + 1;
			}
		} else {
			for (++offset; offset < len && tag[offset] != 34; ++offset) {
				;
			}

			return offset + 1;
		}
	}

	/**
	 * Works like skipToken, and a positive result is the index past the token with nothing
	 * written. A quote at end, or an empty pair of quotes, flushes pending text from flushFrom and
	 * returns the resume index r encoded as -r-1. For example, two adjacent quotes at start 0 give
	 * -3, so scanning resumes at 2. A bracket with no closing bracket returns end.
	 */
	public static int readToken(char[] chars, int start, int end, int flushFrom, StringBuilder sb) {
		char first = chars[start];
		if (first != 34) {
			if (first != 42 && first != 95) {
				if (first == 91) {
					++start;

					while (start < end) {
						if (chars[start] == 93) {
							return start + 1;
						}

						++start;
					}

					return end;
				} else if (first != 92) {
					return start + 1;
				} else {
					return start + 2;
				}
			} else {
				return start + 2;
			}
		} else {
			int next = start + 1;
			if (next == end) {
				if (flushFrom < start) {
					sb.append(chars, flushFrom, start - flushFrom);
				}

				return -next - 1;
			} else if (chars[next] == 34) {
				if (flushFrom < start) {
					sb.append(chars, flushFrom, start - flushFrom);
				}

				return -next - 2;
			} else {
				while (++next < end) {
					if (chars[next] == 34) {
						return next + 1;
					}
				}

				return next;
			}
		}
	}

	/**
	 * Replaces from with to in the first end characters, but only outside quoted runs. The
	 * character after '*', '_' or a backslash is stepped over, so it is never replaced. Returns
	 * whether anything changed.
	 */
	public static boolean replaceChar(char[] tag, int end, char from, char to) {
		int offset = 0;
		boolean result = false;

		while (offset < end) {
			char data = tag[offset];
			if (data != 34) {
				if (data != 42 && data != 92 && data != 95) {
					if (data == from) {
						tag[offset] = to;
						result = true;
					}
				} else if (++offset >= end) {
					continue;
				}
			} else {
				while (++offset < end && tag[offset] != 34) {
				}
			}

			++offset;
		}

		return result;
	}

	@Override
	public final ColorTagParser getLayout() {
		return this.context;
	}
}
