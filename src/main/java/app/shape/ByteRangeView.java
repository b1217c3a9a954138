package app.shape;

/**
 * Parameter classes for code lists longer than seven entries, read through an IntLookup instead of
 * being packed into bits: the lookup holds the argument codes, the target codes and the result code.
 */
public final class ByteRangeView implements FormulaParam {
    public final IndexMapper2 lookup;
    public final byte firstCount;
    public final byte secondCount;

    public ByteRangeView(IndexMapper2 lookup, byte firstCount, byte secondCount) {
        this.lookup = lookup;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
    }

    @Override
    public final boolean isTerminal() {
        return this.firstCount == this.secondCount;
    }

    @Override
    public final int getFirstCount() {
        return this.firstCount & 255;
    }

    @Override
    public final int getSecondCount() {
        return this.secondCount & 255;
    }

    @Override
    public final int getTop() {
        return this.lookup.size();
    }

    @Override
    public final int getLeft(int index) {
        return this.lookup.toLogical(index);
    }

    @Override
    public final int getRight(int index) {
        return this.lookup.toPhysical(index);
    }
}
