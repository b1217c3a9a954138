/*
 * Stores a fixed number of bits in one of two layouts: WordBitVector keeps up to 32 bits in one
 * int, and ArrayBitVector packs bit i into word i >> 5 at position i & 31. create picks the layout
 * from the length, and resize switches layout when the new size crosses 32. copyRange moves a run
 * of bits between any two vectors by masking words and moving fields with alignBits, and falls
 * back to single bits only in the hardest case. The alias methods forward to the abstract
 * operations, and setRange drops empty ranges before fillRange sees them.
 */
package app.shape;

import java.util.Arrays;

public abstract class BitVector {
	
	public static final class WordBitVector extends BitVector {

		public final int length;
		
		public int bits;

		public WordBitVector(int length) {
			this.length = length;
		}

		/**
		 * Array element ptr becomes bit ptr, with j carrying the one-bit mask; for example {true,
		 * false, true} gives bits 5.
		 */
		public WordBitVector(boolean[] array, int arrayLength) {
			length = Math.min(arrayLength, 32);
			int i = 0;
			int j = 1;
			for (int end = i + arrayLength, ptr = i; ptr < end; ++ptr, j <<= 1) if (array[ptr]) bits |= j;
		}

		@Override
		public final void fillRange(int startPos, int endPos, boolean value) {
			// Java takes int shift counts mod 32, so -1 << 32 is -1 and the usual mask would be 0;
			// a full 32-bit fill therefore uses -1 directly. A partial fill shifts endPos -
			// startPos ones to startPos; for example 2..5 gives 7 << 2, which is 0b11100.
			if (startPos == 0 && endPos >= length) bits = value ? (length >= 32 ? -1 : ~(-1 << length)) : 0;
			else if (value) bits |= (~(-1 << (endPos - startPos)) << startPos);
			else bits &= ~(~(-1 << (endPos - startPos)) << startPos);
		}

		@Override
		public final void copyRange(int fromStart, BitVector dest, int toStart, int count) {
			int toStartRem = toStart & 31;
			if (toStartRem + count <= 32) {
				int mask = count != 32 ? ~(-1 << count) : -1;
				// A run that lands past bit 31 or in an array vector goes to word toStart >> 5.
				// The destination field is cleared first, then the source field, moved from
				// fromStart to toStartRem, is ORed in. For example fromStart 3, toStart 10, count
				// 4 moves bits 3..6 to 10..13.
				if (toStart >= 32 || !(dest instanceof WordBitVector)) {
					ArrayBitVector array = (ArrayBitVector) dest;
					int word = toStart >> 5;
					array.words[word] &= ~(mask << toStartRem);
					array.words[word] = alignBits(bits & mask << fromStart, fromStart, toStartRem) | array.words[word];
					return;
				}
				var dst = (WordBitVector) dest;
				dst.bits &= ~(mask << toStart);
				dst.bits = alignBits(bits & mask << fromStart, fromStart, toStart) | dst.bits;
				return;
			}
			// The range spans two words of the destination.
			var d = (ArrayBitVector) dest;
			int word = toStart >> 5;
			int firstBits = 32 - toStartRem;
			var src = bits;
			// The first destination word gets firstBits source bits placed at toStartRem above its
			// kept low bits. The sign-filled bits that >> brings in are pushed out again, because
			// firstBits + toStartRem is 32.
			d.words[word] = (~(-1 << firstBits) << fromStart & src) >> fromStart << toStartRem | d.words[word] & ~(-1 << toStartRem);
			int nextWord = word + 1;
			int shift = firstBits + fromStart;
			// The other count - firstBits bits land at bit 0 of the next word, and keep preserves
			// the bits above them. For example toStart 60, count 8 fills bits 28..31 of word 1 and
			// bits 0..3 of word 2.
			int keep = -1 << count - firstBits;
			d.words[nextWord] = alignBits(~keep << shift & src, shift, 0) | d.words[nextWord] & keep;
		}

		@Override
		public final boolean anyInRange(int start, int length) {
			return (length == 32 ? bits : bits & ~ (-1 << length) << start) != 0;
		}

		@Override
		public final int capacity() {
			return 32;
		}

		@Override
		public final void setBit(int index, boolean enable) {
			bits = enable ? bits | 1 << index : bits & ~(1 << index);
		}

		@Override
		public final boolean getBit(int index) {
			return (bits & 1 << index) != 0;
		}

		@Override
		public final int length() {
			return length;
		}

		@Override
		public final BitVector resize(int newSize) {
			if (newSize > 32) {
				var resized = new ArrayBitVector(newSize);
				resized.words[0] = bits;
				return resized;
			}
			var resized = new WordBitVector(newSize);
			resized.bits = bits;
			return resized;
		}
	}

	/**
	 * The array has ceil(length / 32) words, so capacity can exceed length; for example length 33
	 * gives 2 words and a capacity of 64.
	 */
	public static final class ArrayBitVector extends BitVector {

		public final int length;

		public final int[] words;

		public ArrayBitVector(int newSize) {
			length = newSize;
			words = new int[length + 31 >> 5];
		}

		@Override
		public final void fillRange(int startPos, int endPos, boolean value) {
			int endWord;
			int startWord;
			// endWord comes from endPos - 1 because endPos is exclusive, so a range of 0..32 stays
			// in word 0. A single-word range uses one mask, and width 32 needs the same
			// shift-mod-32 special case as the word form.
			if ((startWord = startPos >> 5) == (endWord = endPos - 1 >> 5)) {
				int mask = endPos - startPos == 32 ? -1 : (1 << endPos - startPos) - 1;
				if (value)
					words[startWord] |= mask << (startPos & 31);
				else
					words[startWord] &= ~(mask << (startPos & 31));
				return;
			}

			// Across words, the first word is filled from startPos & 31 up to bit 31 and the
			// middle words by Arrays.fill. The last word gets its low endPos & 31 bits, or all 32
			// when endPos is a multiple of 32. For example 40..100 covers bits 8..31 of word 1,
			// all of word 2 and bits 0..3 of word 3.
			if (value)
				words[startWord] |= -1 << (startPos & 31);
			else
				words[startWord] = ~(-1 << (startPos & 31)) & words[startWord];
			startPos = startWord + 1;
			if (startPos < endWord) Arrays.fill(words, startPos, endWord, value ? -1 : 0);

			int endMask = (endPos & 31) == 0 ? -1 : (1 << (endPos & 31)) - 1;
			if (value)
				words[endWord] |= endMask;
			else
				words[endWord] &= ~endMask;
		}

		@Override
		public final void copyRange(int fromStart, BitVector dest, int toStart, int count) {
			int fromBit = fromStart & 31;
			// A word-form destination whose run ends by bit 32: the target field is cleared, then
			// the source field is brought in, and it may straddle two source words. For example
			// fromStart 30, toStart 0, count 4 copies bits 30..31 into 0..1, then bits 0..1 of the
			// next word into 2..3.
			if (toStart + count <= 32 && dest instanceof WordBitVector) {
				var target = (WordBitVector) dest;
				int kept = target.bits & ~((count == 32 ? -1 : ~(-1 << count)) << toStart);
				target.bits = kept;
				int copied;
				if (fromBit + count <= 32) {
					copied = alignBits(words[fromStart >> 5] & (count != 32 ? ~(-1 << count) : -1) << fromBit, fromBit, toStart);
				} else {
					int fromWord = fromStart >> 5;
					kept |= alignBits(words[fromWord] & -1 << fromBit, fromBit, toStart);
					int firstBits = 32 - fromBit;
					copied = (words[fromWord + 1] & ~(-1 << count - firstBits)) << toStart + firstBits;
				}
				target.bits = copied | kept;
				return;
			}
			int toBit = toStart & 31;
			int toWord = toStart >> 5;
			int fromWord = fromStart >> 5;
			var array = (ArrayBitVector) dest;
			if (fromBit == toBit) {
				// Same alignment: whole words can be copied without shifting.
				if (fromBit + count <= 32) {
					int mask = (count != 32 ? ~(-1 << count) : -1) << fromBit;
					array.words[toWord] &= ~mask;
					array.words[toWord] = mask & words[fromWord] | array.words[toWord];
					return;
				}
				int mask = -1 << fromBit;
				array.words[toWord] &= ~mask;
				array.words[toWord] = mask & words[fromWord] | array.words[toWord];
				toWord++;
				fromWord++;
				int remaining = count - (32 - fromBit);
				if (remaining >= 32) {
					while (true) {
						array.words[toWord++] = words[fromWord++];
						remaining -= 32;
						if (remaining < 32) {
							if (remaining == 0) return;
							break;
						}
					}
				}
				int keep = -1 << remaining;
				array.words[toWord] = array.words[toWord] & keep | ~keep & words[fromWord];
				return;
			}
			if (toBit + count <= 32) {
				int[] target = array.words;
				int kept = target[toWord] & ~((count == 32 ? -1 : ~(-1 << count)) << toBit);
				target[toWord] = kept;
				if (fromBit + count <= 32) {
					target[toWord] = kept | alignBits(words[fromWord] & (count != 32 ? ~(-1 << count) : -1) << fromBit, fromBit, toBit);
					return;
				}
				target[toWord] = kept | alignBits(words[fromWord] & -1 << fromBit, fromBit, toBit);
				int firstBits = 32 - fromBit;
				fromWord++;
				target[toWord] = target[toWord] | (words[fromWord] & ~(-1 << count - firstBits)) << toBit + firstBits;
				return;
			}
			// The destination run crosses into the next word while the source stays in one word.
			// toWord keeps only its bits below toBit and receives 32 - toBit source bits. The rest
			// land at bit 0 of the next word.
			int[] target = array.words;
			int kept = target[toWord] &= ~(-1 << toBit);
			if (fromBit + count <= 32) {
				target[toWord] = (words[fromWord] & (toBit == 0 ? -1 : ~(-1 << 32 - toBit)) << fromBit) >> fromBit << toBit | kept;
				int firstBits = 32 - toBit;
				int shift = fromBit + firstBits;
				toWord++;
				int keep = -1 << count - firstBits;
				target[toWord] = target[toWord] & keep;
				target[toWord] = alignBits(words[fromWord] & ~keep << shift, shift, 0) | target[toWord];
				return;
			}
			// When both runs cross word boundaries at different alignments, bits are copied one at
			// a time, which works for either destination type.
			for (int i = 0; i < count; i++)
				dest.setBit(toStart + i, getBit(fromStart + i));
		}

		@Override
		public final boolean anyInRange(int startPos, int len) {
			if ((startPos & 31) + len <= 32) {
				if (len == 32) return words[startPos >> 5] != 0;
				return (words[startPos >> 5]
						& ~(-1 << len)
						<< (startPos & 31))
						!= 0;
			}
			int bit = startPos & 31;
			int word = startPos >> 5;
			if (bit == 0) {
				if (words[word] != 0) return true;
			} else if ((words[word] & ~(-1 << 32 - bit) << bit) != 0) {
				return true;
			}
			int remaining = len - (32 - bit);
			word++;
			if (remaining >= 32) {
				while (true) {
					if (words[word++] != 0) return true;
					remaining -= 32;
					if (remaining < 32) {
						if (remaining == 0) return false;
						break;
					}
				}
			}
			return (words[word] & ~(-1 << remaining)) != 0;
		}

		@Override
		public final int capacity() {
			return words.length << 5;
		}

		@Override
		public final void setBit(int i, boolean f) {
			if (f)
				words[i >> 5] |= 1 << (i & 31);
			else
				words[i >> 5] &= ~(1 << (i & 31));
		}

		@Override
		public final boolean getBit(int index) {
			return (words[index >> 5] & 1 << (index & 31)) != 0;
		}

		@Override
		public final int length() {
			return length;
		}

		@Override
		public final BitVector resize(int newSize) {
			if (newSize > 32) {
				var resized = new ArrayBitVector(newSize);
				System.arraycopy(words, 0, resized.words, 0
						, Math.min(length, newSize) + 31 >> 5);
				return resized;
			}
			var resized = new WordBitVector(newSize);
			resized.bits = words[0];
			return resized;
		}

		@Override
		public final String toString() {
			var sb = new StringBuilder(32);
			sb.append(length);
			sb.append(':');
			sb.append('{');
			for (var word : words) {
				sb.append(Integer.toHexString(word).toUpperCase());
				sb.append(',');
			}

			sb.setCharAt(sb.length() - 1, '}');
			return app.util.TextUtil.asString(sb);
		}
	}

	// Moves the bits at fromPos to toPos; right shifts fill with zeros.
	public static int alignBits(int value, int fromPos, int toPos) {
		// Shifting right by 1 and clearing the sign bit leaves a non-negative value, so the
		// remaining arithmetic shift brings in zeros; alignBits(0x80000000, 31, 0) gives 1.
		if (fromPos < toPos) return value << (toPos - fromPos);
		return fromPos > toPos ?
				(value >> 1 & Integer.MAX_VALUE) >> (fromPos - toPos) - 1
				: value;
	}

	public static BitVector create(int length) {
		return length <= 32 ? new WordBitVector(length) : new ArrayBitVector(length);
	}

	/**
	 * The range must be non-empty; setRange is the guard that drops empty ones.
	 */
	public abstract void fillRange(int startPos, int endPos, boolean value);

	public abstract int length();

	public abstract void copyRange(int sourceStartPos, BitVector dest, int destStartPos, int len);

	public abstract int capacity();

	public abstract void setBit(int index, boolean value);

	public abstract boolean getBit(int index);

	public abstract BitVector resize(int index);

	public abstract boolean anyInRange(int startPos, int len);

	// The bit operations under the names the formula and layout code calls them by.
	public final void setFlag(int index, boolean value) {
		setBit(index, value);
	}

	public final void set(int index, boolean value) {
		setBit(index, value);
	}

	public final boolean isSet(int index) {
		return getBit(index);
	}

	public final boolean get(int index) {
		return getBit(index);
	}

	/** Sets the bits from start up to end (exclusive); an empty range changes nothing. */
	public final void setRange(int start, int end, boolean value) {
		if (start < end)
			fillRange(start, end, value);
	}

	public final void fill(int start, int end, boolean value) {
		setRange(start, end, value);
	}

	public final void fillFlags(int start, int end, boolean value) {
		setRange(start, end, value);
	}

	public final int size() {
		return length();
	}

}
