/*
 * Each override advances the held FormulaTokenReader and applies the stored row and column, then
 * returns false. isKnown and isUnlinked skip three bytes, while isLinked and isQueued skip one.
 * isKnown and isQueued call setRange, while isLinked and isUnlinked call setRefs.
 */
package app.shape;

public final class SheetRangeOperation extends SheetHolder {
	public final int rowIndex;
	public final int colIndex;

	public SheetRangeOperation(FormulaTokenReader reader, int row, int col) {
		super(0, reader);
		this.rowIndex = row;
		this.colIndex = col;
	}
	
	@Override
	public final boolean isKnown() {
		((FormulaTokenReader) this.data).skipBytes(3);
		((FormulaTokenReader) this.data).setRange(this.rowIndex, this.colIndex);
		return false;
	}

	@Override
	public final boolean isLinked() {
		((FormulaTokenReader) this.data).skipBytes(1);
		((FormulaTokenReader) this.data).setRefs(this.rowIndex, this.colIndex);
		return false;
	}

	@Override
	public final boolean isQueued() {
		((FormulaTokenReader) this.data).skipBytes(1);
		((FormulaTokenReader) this.data).setRange(this.rowIndex, this.colIndex);
		return false;
	}

	@Override
	public final boolean isUnlinked() {
		((FormulaTokenReader) this.data).skipBytes(3);
		((FormulaTokenReader) this.data).setRefs(this.rowIndex, this.colIndex);
		return false;
	}

}
