/*
 * Range whose two counts are stored as bytes and read back unsigned, so (byte) -1 reads as 255 and
 * each count spans 0 to 255. It never reports itself terminal, and its two constructors differ
 * only in what they forward to PackedBorders.
 */
package app.shape;

public final class ByteIndexedRange extends PackedBorders {
	public final byte firstCount;
	public final byte secondCount;

	@Override
	public final boolean isTerminal() {
		return false;
	}

	@Override
	public final int getFirstCount() {
		return this.firstCount & 255 & 255;
	}
	
	@Override
	public final int getSecondCount() {
		return this.secondCount & 255 & 255;
	}

	public ByteIndexedRange(int mtrxIdx, int count, int rngCount, byte firstCount,
			byte secondCount) {
		super(mtrxIdx, count, rngCount);
		this.firstCount = firstCount;
		this.secondCount = secondCount;
	}
	
	public ByteIndexedRange(int rngCount, int[] mtrxNumFmts, int[] xfIndices,
			byte firstCount, byte secondCount) {
		super(mtrxNumFmts, xfIndices, rngCount);
		this.firstCount = firstCount;
		this.secondCount = secondCount;
	}
}
