/*
 * Holds a jagged table of flags as one bit vector per outer array entry, packing arrays longer
 * than 32 flags into an int-word vector and shorter ones into a single-word vector. Accessors
 * index the outer array by their column argument and read the bit at row, returning it as a
 * Boolean, a BoolValue or the text TRUE/FALSE; a null inner array leaves a null slot.
 */
package app.shape;

public final class BooleanColumn implements Grid {
	public final BitVector[] columns;

	public BooleanColumn(boolean[][] values) {
		this.columns = new BitVector[values.length];

		for (int idx = 0; idx < values.length; ++idx) {
			boolean[] values1 = values[idx];
			if (values1 != null) {
				BitVector vector;
				// More than 32 flags need several words, while 32 or fewer fit the single-word
				// vector. For 70 flags the loop below fills words 0 and 1 with flags 0–63, and the
				// tail step puts flags 64–69 into the low six bits of words[2].
				if (values1.length > 32) {
					BitVector.ArrayBitVector arrayVector = new BitVector.ArrayBitVector(values1.length);
					vector = arrayVector;
					int binIdx = 0;

					// Pack each full group of 32 flags into one word, lowest bit first
					for (int word = 0; word < arrayVector.length >> 5; ++word) {
						int bits = 0;
						int mask = 1;
						for (int bit = 0; bit < 32; ++bit) {
							if (values1[binIdx++]) {
								bits |= mask;
							}

							mask <<= 1;
						}

						arrayVector.words[word] = bits;
					}

					if (arrayVector.length % 32 != 0) {
						int bits = 0;
						int mask = 1;
						for (int bit = 0; bit < arrayVector.length % 32; ++bit) {
							if (values1[binIdx++]) {
								bits |= mask;
							}

							mask <<= 1;
						}

						arrayVector.words[arrayVector.length >> 5] = bits;
					}
				} else {
					vector = new BitVector.WordBitVector(values1, values1.length);
				}

				this.columns[idx] = vector;
			}
		}
	}

	@Override
	public final int columnCount() {
		// Result is the length of the longest non-null vector, or 0 when every slot is null or
		// empty.
		int maxLen = 0;

		BitVector[] all = this.columns;
		int length = all.length;

		for (int i = 0; i < length; i++) {
			BitVector column = all[i];
			if (column != null && column.length() > maxLen) {
				maxLen = column.length();
			}
		}

		return maxLen;
	}

	@Override
	public final Object objectAt(int column, int row, Traversal traversal) {
		// columns[column] must be non-null; a slot left null by the constructor throws
		// NullPointerException here and in cellAt, matchesAt and appendTo.
		return Boolean.valueOf(this.columns[column].getBit(row));
	}

	@Override
	public final Selectable cellAt(int column, int row) {
		return this.columns[column].getBit(row) ? BoolValue.TRUE : BoolValue.FALSE;
	}

	@Override
	public final boolean matchesAt(int column, int row, Selectable value) {
		// isBoolean is checked before the cast, so a non-boolean value gives false.
		return value.isBoolean() && ((BoolValue) value).value() == this.columns[column].getBit(row);
	}

	@Override
	public final SegmentTree rowAt(int column) {
		BitVector vector = this.columns[column];
		return vector == null ? null : new BitVectorValue(vector);
	}

	@Override
	public final int rowLength(int column) {
		BitVector vector = this.columns[column];
		return vector == null ? 0 : vector.length();
	}

	@Override
	public final void appendTo(int column, int row, StringBuilder builder, FormulaTextBuilder formulaBuilder) {
		builder.append(this.columns[column].getBit(row) ? "TRUE" : "FALSE");
	}

	@Override
	public final int typeAt(int column) {
		return 2;
	}

	@Override
	public final int rowCount() {
		return this.columns.length;
	}

	@Override
	public final boolean sameAs(Grid g) {
		// Equal only when both share the very same columns array, not merely equal contents.
		return g instanceof BooleanColumn && ((BooleanColumn) g).columns == this.columns;
	}
}
