/*
 * Holds a fixed array of ints as one segment of values, boxing each into a NumberValue when it is
 * read and widening when it is combined with other content. mergeFrom, joinWith and splitAt never
 * change this array; each builds a new segment of the narrowest kind that fits both sides:
 * IntArrayBuffer while everything is integral, DoubleVector once a fractional number appears, and
 * TokenArray once a non-number appears. The append flag chooses whether this segment's values come
 * before or after the added ones. depth() reports the array length while size() returns 0, and
 * joinWith reads other.size() as the other segment's kind.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import android.support.v4.media.FormulaFunctions;
import java.util.Arrays;

/** Segment of int values; widens to doubles or tokens when other values are added. */
public final class IntArrayBuffer implements SegmentTree {

	/**
	 * The constructor stores the given array itself, and slice returns this object for the full
	 * range, so callers share it.
	 */
	public final int[] values;

	public IntArrayBuffer(int[] values) {
		this.values = values;
	}

	@Override // fillRange — write numeric doubles into output array
	public final Selectable fillRange(int from, double[] out, int offset, int count,
			Traversal nodeTraversal, NumberCoercionOptions format) {
		// Copies count values starting at from into out starting at offset, and the result reports
		// how many were written.
		for (int k = 0; k < count; k++) {
			out[k + offset] = this.values[k + from];
		}
		return new NumberValue(count);
	}

	@Override // containsAt — true when the token is a number equal to the value at the index
	public final boolean containsAt(int index, Selectable token) {
		// The comparison is done as doubles, so a token holding 3.0 matches a stored 3, and a
		// non-number never matches.
		return token.isNumber() && ((NumberValue) token).value == this.values[index];
	}

	@Override
	public final Selectable nodeAt(int index) {
		return new NumberValue(this.values[index]);
	}

	@Override // mergeFrom — build or promote array depending on incoming token types
	public final SegmentTree mergeFrom(int count, Selectable[] tokens,
			int tokenCount, boolean append) {
		// One pass both checks for non-numbers and notes whether every number is integral; the
		// first non-number ends the scan and switches to a token array.
		boolean allIntegers = true;
		int pos = 0;
		while (pos < tokenCount) {
			if (tokens[pos].isNumber()) {
				if (allIntegers && !((NumberValue) tokens[pos]).isInteger()) {
					allIntegers = false;
				}
				pos++;
			} else {
				int added = tokenCount + 0;
				int kept = count + 0;
				// Only count values of this segment and tokenCount tokens are used, not the full
				// array lengths.
				Selectable[] merged = new Selectable[(kept + added)];
				if (append) {
					for (int k = 0; k < count; k++) {
						merged[k + 0] = new NumberValue(this.values[k]);
					}
					System.arraycopy(tokens, 0, merged, kept, added);
				} else {
					System.arraycopy(tokens, 0, merged, 0, added);
					for (int k = 0; k < count; k++) {
						merged[added + k + 0] = new NumberValue(this.values[k]);
					}
				}
				return new TokenArray(merged);
			}
		}
		// Example: values {1,2}, tokens [3, 2.5] and append true give DoubleVector {1,2,3,2.5};
		// with append false they give {3,2.5,1,2}.
		if (!allIntegers) {
			int kept = count + 0;
			double[] merged = new double[(tokenCount - 0 + kept)];
			if (append) {
				for (int k = 0; k < count; k++) {
					merged[k + 0] = (double) this.values[k];
				}
				for (int k = 0; k < tokenCount; k++) {
					merged[k + kept - 0] = ((NumberValue) tokens[k]).value;
				}
			} else {
				for (int k = 0; k < tokenCount; k++) {
					merged[k + 0] = ((NumberValue) tokens[k]).value;
				}
				for (int k = 0; k < count; k++) {
					merged[tokenCount + k - 0] = (double) this.values[k];
				}
			}
			return new DoubleVector(merged);
		}
		// Every token passed isInteger, so the int cast keeps its value.
		int kept = count - 0;
		int[] merged = new int[(tokenCount - 0 + kept)];
		if (append) {
			System.arraycopy(this.values, 0, merged, 0, kept);
			for (int k = 0; k < tokenCount; k++) {
				merged[kept + k - 0] = (int) ((NumberValue) tokens[k]).value;
			}
		} else {
			for (int k = 0; k < tokenCount; k++) {
				merged[k + 0] = (int) ((NumberValue) tokens[k]).value;
			}
			System.arraycopy(this.values, 0, merged, tokenCount - 0, kept);
		}
		return new IntArrayBuffer(merged);
	}

	@Override // joinWith — concatenate with another segment, preserving numeric types
	public final SegmentTree joinWith(int count, SegmentTree other,
			int otherCount, boolean append) {
		// The other segment's size() picks its kind: 0 is read as another IntArrayBuffer, 1 as a
		// DoubleVector, and anything else as a general segment copied through setRange.
		if (other.size() == 0) {
			int kept = count - 0;
			int added = otherCount - 0;
			int[] joined = new int[(kept + added)];
			if (append) {
				System.arraycopy(this.values, 0, joined, 0, kept);
				System.arraycopy(((IntArrayBuffer) other).values, 0, joined, kept, added);
			} else {
				System.arraycopy(((IntArrayBuffer) other).values, 0, joined, 0, added);
				System.arraycopy(this.values, 0, joined, added, kept);
			}
			return new IntArrayBuffer(joined);
		} else if (other.size() == 1) {
			// When otherCount is below the other segment's full length, the used doubles are
			// checked for integrality so the join can stay int. Example: other {3.0,4.0,4.5} with
			// otherCount 2 and this {1,2}, append true, gives IntArrayBuffer {1,2,3,4}; with
			// otherCount 3 it becomes a DoubleVector.
			if (!(otherCount == other.depth())) {
				double[] otherValues = ((DoubleVector) other).values;
				int k = 0;
				boolean allIntegers = true;
				while (k < otherCount) {
					if (((double) ((int) otherValues[k])) != otherValues[k]) {
						allIntegers = false;
					}
					k++;
				}
				if (allIntegers) {
					int kept = count - 0;
					int[] joined = new int[(otherCount - 0 + kept)];
					if (append) {
						System.arraycopy(this.values, 0, joined, 0, kept);
						for (int n = 0; n < otherCount; n++) {
							joined[(kept - 0) + n] = (int) otherValues[n];
						}
					} else {
						for (int n = 0; n < otherCount; n++) {
							joined[n + 0] = (int) otherValues[n];
						}
						System.arraycopy(this.values, 0, joined, otherCount - 0, kept);
					}
					return new IntArrayBuffer(joined);
				}
			}
			// Reached when the used doubles include a fraction or the whole other array is taken;
			// this side is widened to doubles.
			int added = otherCount - 0;
			double[] joined = new double[((count + 0) + added)];
			if (append) {
				for (int k = 0; k < count; k++) {
					joined[k + 0] = (double) this.values[k];
				}
				System.arraycopy(((DoubleVector) other).values, 0, joined,
						count, added);
			} else {
				System.arraycopy(((DoubleVector) other).values, 0, joined,
						0, added);
				for (int k = 0; k < count; k++) {
					joined[(added - 0) + k] = (double) this.values[k];
				}
			}
			return new DoubleVector(joined);
		} else {
			int kept = count - 0;
			int added = otherCount - 0;
			int total = kept + added;
			Selectable[] tokens = new Selectable[total];
			if (append) {
				setRange(0, tokens, 0, kept);
				other.setRange(0, tokens, kept, added);
			} else {
				other.setRange(0, tokens, 0, added);
				setRange(0, tokens, added, kept);
			}
			// A plain TokenArray is built only when the whole other segment was taken; a partial
			// one goes through FormulaFunctions.toTokenArray.
			if (added == other.depth()) {
				return new TokenArray(tokens);
			}
			return FormulaFunctions.toTokenArray(0, total, null, tokens);
		}
	}

	@Override // setRange — unpack array elements to output slice
	public final void setRange(int from, Selectable[] tokens,
			int offset, int count) {
		for (int k = 0; k < count; k++) {
			// Each element is boxed into a fresh NumberValue.
			tokens[offset + k] = new NumberValue(this.values[from + k]);
		}
	}

	@Override // appendTo — serialize as integer string
	public final void appendTo(int index, StringBuilder sb, FormulaTextBuilder formatter) {
		sb.append(this.values[index]);
	}

	@Override
	public final int depth() {
		return this.values.length;
	}

	@Override
	public final int size() {
		return 0;
	}

	@Override // slice — return this or a copy for the sub-range
	public final SegmentTree slice(int start, int end) {
		// The full range returns this same object, so its array is shared with the caller.
		if (start == 0 && end == this.values.length) {
			return this;
		}
		int[] copy = new int[end];
		System.arraycopy(this.values, start, copy, 0, end);
		return new IntArrayBuffer(copy);
	}

	@Override // splitAt — the values plus the token repeated, promoting to mixed types
	public final SegmentTree splitAt(int count, int repeat,
			Selectable token, boolean append) {
		boolean isInteger;
		boolean isNumber = true;
		// There are three outcomes: a non-number forces a TokenArray, an integral number keeps
		// ints, and any other number widens to doubles.
		if (token.isNumber()) {
			isInteger = ((NumberValue) token).isInteger();
		} else {
			isNumber = false;
			isInteger = false;
		}
		if (!isNumber) {
			Selectable[] tokens = new Selectable[(0 + count + repeat)];
			if (append) {
				for (int k = 0; k < count; k++) {
					tokens[k + 0] = new NumberValue(this.values[k]);
				}
				int tokenStart = count + 0;
				// Example: values {5,6}, count 2, a non-number token t, repeat 3 and append true
				// give [5,6,t,t,t].
				if (repeat > 1) {
					Arrays.fill(tokens, tokenStart, tokenStart + repeat, token);
				} else {
					tokens[(count + 0 + repeat) - 1] = token;
				}
			} else {
				if (repeat > 1) {
					Arrays.fill(tokens, 0, repeat, token);
				} else {
					tokens[0] = token;
				}
				int shift = repeat - 0;
				for (int k = 0; k < count; k++) {
					tokens[shift + k] = new NumberValue(this.values[k]);
				}
			}
			return new TokenArray(tokens);
		} else if (isInteger) {
			int[] ints = new int[(0 + count + repeat)];
			if (append) {
				int tokenStart = count + 0;
				System.arraycopy(this.values, 0, ints, 0, tokenStart);
				// isInteger held for the token, so casting it to int keeps its value.
				int fillValue = (int) ((NumberValue) token).value;
				if (repeat > 1) {
					Arrays.fill(ints, tokenStart, tokenStart + repeat, fillValue);
				} else {
					ints[tokenStart] = fillValue;
				}
			} else {
				int fillValue = (int) ((NumberValue) token).value;
				if (repeat > 1) {
					Arrays.fill(ints, 0, repeat, fillValue);
				} else {
					ints[0] = fillValue;
				}
				// When prepending, the own values go after the repeated copies of the token.
				System.arraycopy(this.values, 0, ints, 0 + repeat, count + 0);
			}
			return new IntArrayBuffer(ints);
		} else {
			double[] doubles = new double[(0 + count + repeat)];
			if (append) {
				for (int k = 0; k < count + 0; k++) {
					doubles[k + 0] = (double) this.values[k];
				}
				double fillValue = ((NumberValue) token).value;
				if (repeat > 1) {
					Arrays.fill(doubles, 0 + count, (0 + count + repeat), fillValue);
				} else {
					doubles[count + 0] = fillValue;
				}
			} else {
				double fillValue = ((NumberValue) token).value;
				if (repeat > 1) {
					Arrays.fill(doubles, 0, repeat, fillValue);
				} else {
					doubles[0] = fillValue;
				}
				int shift = repeat - 0;
				for (int k = 0; k < count + 0; k++) {
					doubles[shift + k] = (double) this.values[k];
				}
			}
			return new DoubleVector(doubles);
		}
	}

	@Override // getValue — the value at the index as a double
	public final Object getValue(int index, Traversal nodeTraversal) {
		// The value is boxed as a Double, not an Integer.
		return (double) this.values[index];
	}
}
