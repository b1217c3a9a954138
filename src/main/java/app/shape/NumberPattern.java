package app.shape;

import java.util.Arrays;

import static java.lang.System.arraycopy;

public abstract class NumberPattern extends TextPattern {
	public int extraLength;
	public int positiveCount;
	public int negativeCount;
	public int[] offsets;
	public int[] signs;
	public int[] lengths;
	public int[] indices;
	public BitVector direction;
	public FormatSpec[][] subFormats;
	public int[][] gaps;
	public int[] marks;
	public int[][] markers;
	public char groupingSeparator;
	public char decimalSeparator;
	public RoundingFormatter delegate;
	
	@Override
	public final void format(FragmentLifecycleHolder context, double input, CompactText result) {
		delegate.format(context, input, result);
		char[] chars = result.chars;
		offsets[0] = 0;
		if(chars.length > 0 && chars[0] == '-') {
			signs[0] = 1;
		} else {
			signs[0] = 0;
		}
		offsets[offsets.length - 1] = chars.length;
		signs[offsets.length - 1] = 0;			
		chars = formatDigits(chars, offsets, signs);
		int[] gMarks = negativeCount > 0 ? new int[(positiveCount + negativeCount) / 3 + negativeCount] : null;
		int gSize = 0;
		char[] buffer = null;
		int[] offs2 = null;
		int p = 0;
		int pp = 0;
		// pad the digit runs up to their marker counts
		if(positiveCount + negativeCount > 0) {
			for(int i = 0; i < markers.length; i++) {
				if(markers[i] == null) continue;
				int st = offsets[i] + signs[i];
				int len = offsets[i + 1] - st;
				if(direction.getBit(i)) {
					for(int j = markers[i].length - 1; j > -1; j--) {
						if((markers[i][j] < 0 ? -markers[i][j] - 1 : markers[i][j]) < len) continue;
						int shift = 0;
						if(buffer == null) {
							offs2 = new int[offsets.length];
							arraycopy(offsets, 0, offs2, 0, offsets.length);
							buffer = new char[chars.length + negativeCount + positiveCount + (spec.hasFlag(4) ? 1 + (negativeCount + positiveCount - 1) / 3 : 0)];
							arraycopy(chars, 0, buffer, 0, st);
							shift = st;
						} else {
							shift = st - p;
							arraycopy(chars, p, buffer, pp, shift);
							shift += pp;
						}
						int gsize = 0;
						int gs = 0;
						if(spec.hasFlag(4)) {
							int gaps = 0;
							char ch;
							for(int jj = st; jj < st + len; jj++) {
								ch = chars[jj];
								if(ch == groupingSeparator) {
									break;
								} else if(ch >= '0' && ch <= '9') {
									gsize++;
									if(gsize > 2) {
										gaps = 1;
										gsize = 0;
										break;
									}
								}
							}
							gs = gaps + ((j + gsize) / 3);
						}
						for(int jj = i + 1; jj < offs2.length; jj++) {
							offs2[jj] = offs2[jj] + j + 1 + gs;
						}
						for(int jj = 0; jj <= j; jj++) {
							if(markers[i][jj] < 0) {
								buffer[shift] = '\u0000';
								gMarks[gSize++] = shift;
							} else {
								buffer[shift] = '0';
							}
							shift++;
							if(spec.hasFlag(4) && gs > 0 && (j - jj + gsize) % 3 == 0) {
								if(markers[i][jj] < 0) {
									buffer[shift] = '\u0000';
									gMarks[gSize++] = shift;
								} else {
									buffer[shift] = groupingSeparator;
								}
								shift++;
								gs--;
							}
						}
						arraycopy(chars, st, buffer, shift, len);
						shift += len;
						pp = shift;
						p = st + len;
						break;
					}
				} else {
					for(int j = 0; j < markers[i].length; j++) {
						if((markers[i][j] < 0 ? -markers[i][j] - 1 : markers[i][j]) < len) continue;
						int shift = 0;
						if(buffer == null) {
							offs2 = new int[offsets.length];
							arraycopy(offsets, 0, offs2, 0, offsets.length);
							buffer = new char[chars.length + negativeCount + positiveCount];
							arraycopy(chars, 0, buffer, 0, st + len);
							shift = st + len;
						} else {
							shift = st + len - p;
							arraycopy(chars, p, buffer, pp, shift);
							shift += pp;
						}
						int count = markers[i].length - j;
						for(int jj = i + 1; jj < offs2.length; jj++) {
							offs2[jj] = offs2[jj] + count;
						}
						for(int jj = markers[i].length - count; jj < markers[i].length; jj++) {
							if(markers[i][jj] < 0) {
								buffer[shift] = '\u0000';
								gMarks[gSize++] = shift;
							} else {
								buffer[shift] = '0';
							}
							shift++;
						}
						pp = shift;
						p = st + len;
						break;
					}
				}
			}
			if(buffer != null) {
				arraycopy(chars, p, buffer, pp, chars.length - p);
				chars = new char[pp + chars.length - p];
				arraycopy(buffer, 0, chars, 0, chars.length);
				offsets = offs2;
			}
		}
		if(gSize > 0) Arrays.sort(gMarks, 0, gSize);
		buffer = null;
		offs2 = null;
		p = 0;
		pp = 0;
		int gp = 0;
		int ip = 0;
		// insert the output of the sub-formats
		if(extraLength > 0 || this.marks != null) {
			buffer = new char[chars.length + extraLength];
			if(marks != null) result.marks = marks;
			for(int i = 0; i < subFormats.length; i++) {
				if(subFormats[i] == null) continue;
				int start2 = offsets[i] + signs[i];
				int length = offsets[i + 1];
				if(start2 > p) {
					arraycopy(chars, p, buffer, pp, start2 - p);
					pp += start2 - p;
					p = start2;
				}
				if(direction.getBit(i)) {
					if(indices != null) ip = indices[i] - 1;
					gp = lengths[i] + length - start2 + pp;
					int pos = length;
					for(int j = subFormats[i].length - 1; j > -1; j--) {
						int overlap = Math.min(pos - start2, gaps[i][j]);
						if(overlap > 0) {
							gp -= overlap;
							pos -= overlap;
							arraycopy(chars, pos, buffer, gp, overlap);
						}
						CompactText sub = subFormats[i][j].formatValue(context, 14, 0.0, false);
						if(!sub.isEmpty()) {
							gp -= sub.chars.length;
							arraycopy(sub.chars, 0, buffer, gp, sub.chars.length);
							if(gSize > 0) {
								for(int jj = 0; jj < gSize; jj++) {
									if(gMarks[jj] >= pos) {
										for(; jj < gSize; jj++) {
											gMarks[jj] += sub.chars.length;
										}
										break;
									}
								}
							}
						}
						int en;
						if((en = sub.markCount()) > 0) {
							for(int jj = en - 1; jj > -1; jj--) {
								result.setMark(ip, sub.offsetAt(jj) + gp);
								ip--;
							}
						}
					}
					if(pos - start2 > 0) {
						gp -= pos - start2;
						arraycopy(chars, pos - (pos - start2), buffer, gp, pos - start2);
					}
					p = length;
					pp = lengths[i] + length - start2 + gp;
					if(indices != null) ip = indices[i];
				} else {
					for(int j = 0; j < subFormats[i].length; j++) {
						int overlap = Math.min(length - p, gaps[i][j]);
						if(overlap > 0) {
							arraycopy(chars, p, buffer, pp, overlap);
							pp += overlap;
							p += overlap;
						}
						CompactText sub = subFormats[i][j].formatValue(context, 14, 0.0, false);
						final int en = sub.markCount();
						if(en > 0) {
							for(int jj = 0; jj < en; jj++) {
								result.setMark(ip, sub.offsetAt(jj) + pp);
								ip++;
							}
						}
						if(!sub.isEmpty()) {
							arraycopy(sub.chars, 0, buffer, pp, sub.chars.length);
							pp += sub.chars.length;
							if(gSize > 0) {
								for(int jj = 0; jj < gSize; jj++) {
									if(gMarks[jj] >= p) {
										for(; jj < gSize; jj++) {
											gMarks[jj] += sub.chars.length;
										}
										break;
									}
								}
							}
						}
					}
				}
			}
			arraycopy(chars, p, buffer, pp, chars.length - p);
			chars = buffer;
		}
		// drop the placeholder characters and record their positions as marks
		if(gSize > 0) {
			buffer = new char[chars.length - gSize];
			p = 0;
			pp = 0;
			ip = 0;
			int jj = 0;
			if(marks != null) {
				offs2 = new int[marks.length + gSize];
				result.marks = offs2;
				for(int j = 0; j < gSize; j++) {
					while(jj < marks.length) {
						offs2[p] = marks[jj];
						int value = result.offsetAt(p);
						if(value > gMarks[j]) {
							break;
						}
						result.setMark(p, value - j);
						p++;
						jj++;
					}
					arraycopy(chars, ip, buffer, pp, gMarks[j] - ip);
					pp += gMarks[j] - ip;
					ip += (gMarks[j] - ip) + 1;
					offs2[p] = (gMarks[j] - j) | 0x380000;
					p++;
				}
				while(jj < marks.length) {
					offs2[p] = marks[jj];
					result.setMark(p, result.offsetAt(p) - gSize);
					p++;
					jj++;
				}
				arraycopy(chars, ip, buffer, pp, chars.length - ip);
			} else {
				offs2 = result.marks = new int[gSize];
				for(int j = 0; j < gSize; j++) {
					arraycopy(chars, ip, buffer, pp, gMarks[j] - ip);
					pp += gMarks[j] - ip;
					ip += (gMarks[j] - ip) + 1;
					offs2[j] = (gMarks[j] - j) | 0x380000;
				}
				arraycopy(chars, ip, buffer, pp, chars.length - ip);
			}
			chars = buffer;
		}
		result.level = 2;
		result.chars = chars;
	}
	
	public final int parseToken(char[] pattern, int index, int end, int mark, TextSegmenter segmenter) {
		char c = pattern[index];
		//@formatter:off
		switch(c) {
			case '#': {
				if(mark < index) segmenter.text.append(pattern, mark, index - mark);
				segmenter.flushText();
				segmenter.buffer.append('#');
				return -index - 2;
			}
			case '0': {
				if(mark < index) segmenter.text.append(pattern, mark, index - mark);
				segmenter.flags.push(segmenter.buffer.length());
				segmenter.flushText();
				segmenter.buffer.append('#');
				return -index - 2;
			}
			case '?': {
				if(mark < index) segmenter.text.append(pattern, mark, index - mark);
				segmenter.flags.push(-segmenter.buffer.length() - 1);
				segmenter.flushText();
				segmenter.buffer.append('#');
				return -index - 2;
			}
			case ',': {
				if(spec.decimalIndex > -1) return index + 1;
				if(mark < index) segmenter.text.append(pattern, mark, index - mark);
				segmenter.buffer.append(',');
				return -index - 2;
			}
			case '.': {
				if(mark < index) segmenter.text.append(pattern, mark, index - mark);
				if(spec.decimalIndex < 0) {
					segmenter.endSegment(segmenter.buffer.length(), true);
					spec.decimalIndex = (short)segmenter.buffer.length();
					segmenter.buffer.append('.');
				} else {
					segmenter.text.append(decimalSeparator);
				}
				return -index - 2;
			}
			case '[': {
				if(mark < index) segmenter.text.append(pattern, mark, index - mark);
				return -context.parseTag(index, end, segmenter.text, false, pattern) - 1;
			}
		}
		//@formatter:on
		return AbstractTokenizer.readToken(pattern, index, end, mark, segmenter.text);
	}
	
	public abstract char[] formatDigits(char[] in, int[] offsets, int[] negative);
	
	public final void initFromBuilder(TextSegmenter segmenter, String pattern) {
		FormatSpec[][] subFormats2 = null;
		int[][] gaps = null;
		if(segmenter.ranges.size() > 0) {
			subFormats2 = new FormatSpec[segmenter.ranges.size()][];
			for(int i = 0; i < subFormats2.length; i++) {
				subFormats2[i] = segmenter.ranges.get(i) != null ? (FormatSpec[])segmenter.ranges.get(i) : null;
			}
		}
		subFormats = subFormats2;
		if(subFormats != null) {
			if(segmenter.ranges.size() > 0) {
				gaps = new int[segmenter.offsets.size()][];
				for(int i = 0; i < gaps.length; i++) {
					gaps[i] = segmenter.offsets.get(i) != null ? (int[])segmenter.offsets.get(i) : null;
				}
			}
			this.gaps = gaps;
			lengths = segmenter.ranges.size() > 0 ? segmenter.starts.toArray(true) : null;
			extraLength = segmenter.rangeCount;
			BitVector dir = null;
			if(segmenter.ranges.size() > 0) {
				app.bits.RunSet runs = segmenter.runs;
				dir = runs.size == runs.store.length() ? runs.store : runs.store.resize(runs.size);
			}
			direction = dir;
			int[] marks = null;
			if(segmenter.indices.size > 0) marks = segmenter.indices.toArray(true);
			this.marks = marks;
			indices = segmenter.indices.size > 0 ? segmenter.breaks.toArray(true) : null;
			int[][] markers = null;
			if(segmenter.groups.size() > 0) {
				markers = new int[segmenter.groups.size()][];
				for(int i = 0; i < markers.length; i++) {
					markers[i] = segmenter.groups.get(i) != null ? (int[])segmenter.groups.get(i) : null;
				}
			}
			this.markers = markers;
			for(int i = 0; i < this.gaps.length; i++) {
				if(this.gaps[i] == null) continue;
				if(direction.getBit(i)) {
					for(int j = 1; j < this.gaps[i].length; j++) {
						this.gaps[i][j - 1] = this.gaps[i][j - 1] - this.gaps[i][j];
					}
				} else {
					for(int j = this.gaps[i].length - 1; j > 0; j--) {
						this.gaps[i][j] = this.gaps[i][j] - this.gaps[i][j - 1];
					}
				}
			}
			if(this.markers != null) {
				negativeCount = 0;
				positiveCount = 0;
				for(int i = 0; i < this.markers.length; i++) {
					if(this.markers[i] == null) continue;
					for(int j: this.markers[i]) {
						if(j < 0)  {
							negativeCount++;
						} else {
							positiveCount++;
						}
					}
				}
			}
			offsets = new int[subFormats.length + 1];
			signs = new int[subFormats.length + 1];
		}
		delegate = new RoundingFormatter(context, pattern);
		scale = delegate.spec;
	}

	public NumberPattern(ColorTagParser context) {
		super(context);
	}

	/**
	 * The digit spec the CELL("format") code reads: the section's own until initFromBuilder hands
	 * the section to its delegate, then the delegate's, which preprocess filled in.
	 */
	public NumberSpec scale = spec;
}
