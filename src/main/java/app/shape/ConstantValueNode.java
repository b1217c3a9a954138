/*
 * Represents a width-by-height block in which every cell holds the same Selectable, so each
 * per-cell accessor ignores its coordinates and returns or evaluates that one value. Size queries,
 * reshaping (toRow, toColumn, subRange) and span creation use only the two dimensions, producing
 * new nodes or a ConstantFillLayout that share the same value object. rowCount reports width and
 * columnCount reports height.
 */
package app.shape;

public final class ConstantValueNode extends CellArray {
    public final Selectable value;
    public final int width;
    public final int height;

    public ConstantValueNode(int i, int i2, Selectable selectable) {
        this.value = selectable;
        this.width = i;
        this.height = i2;
    }

    @Override
    public final Selectable resolve(Traversal traversal) {
        return this.value.resolve(traversal);
    }

    @Override
    public final Object evaluateWith(EventSink sink) {
        sink.emitInt(this.width);
        sink.emitTripleWide(0, this.width, this.height);
        return sink.result();
    }

    @Override
    public final boolean isScalar(Traversal traversal) {
        // Only a 1 by 1 block is scalar, while isNumeric and isEmptySafe test width alone and
        // height alone.
        return this.width == 1 && this.height == 1;
    }

    @Override
    public final boolean isNumeric(Traversal traversal) {
        return this.width == 1;
    }

    @Override
    public final boolean isEmptySafe(Traversal traversal) {
        return this.height == 1;
    }

    @Override
    public final Selectable toArray(int[] iArr, Traversal traversal, boolean z) {
        iArr[0] = this.width;
        iArr[1] = this.height;
        return this.value;
    }

    @Override
    public final int getOffset(int i, Traversal traversal) {
        return 0;
    }

    @Override
    public final Object valueAt(int i, int i2, Traversal traversal) {
        return this.value.evaluate(traversal);
    }

    @Override
    public final Worksheet getSpan(Traversal traversal, boolean z) {
        return new ConstantFillLayout(this.value, 0, this.width, this.height);
    }

    @Override
    public final long getPackedSize(Traversal traversal) {
        return BaseValue.packPair(this.width, this.height);
    }

    /**
     * Only the second and fourth arguments are used, as the new width and height; start positions
     * don't matter because every cell is the same.
     */
    @Override
    public final CellArray subRange(int i, int i2, int i3, int i4) {
        return new ConstantValueNode(i2, i4, this.value);
    }

    @Override
    public final Selectable getAt(int i) {
        return this.value;
    }

    @Override
    public final void appendCells(int i, int i2, StringBuilder sb, FormulaTextBuilder formulaTextBuilder) {
        this.value.appendTo(sb, formulaTextBuilder);
    }

    @Override
    public final Selectable getCell(int i, int i2) {
        return this.value;
    }

    @Override
    public final int rowCount() {
        return this.width;
    }

    @Override
    public final int columnCount() {
        return this.height;
    }

    @Override
    public final Selectable getAll() {
        return this.value;
    }

    @Override
    public final Object getObject() {
        return this.value;
    }

    @Override
    public final boolean isEqualTo(Selectable selectable) {
        // Equal only to another ConstantValueNode of type 0 with the same width, height and an
        // equal value, so a bare Selectable holding the same value does not match.
        int type = selectable.getType();
        if (type != 0) {
            return false;
        }
        if (!(selectable instanceof ConstantValueNode)) {
            return false;
        }
        ConstantValueNode constantValueNode = (ConstantValueNode) selectable;
        return this.width == constantValueNode.width && this.height == constantValueNode.height && this.value.isEqualTo(constantValueNode.value);
    }

    @Override
    public final Selectable sameValueOrNull(Selectable selectable) {
        if (this.value.isEqualTo(selectable)) {
            return this.value;
        }
        return null;
    }

    @Override
    public final Selectable toRow(Traversal traversal, int[] iArr) {
        if (this.height == 1) {
            iArr[0] = 1;
            return this;
        }
        iArr[0] = this.height;
        Selectable selectable = this.value;
        return new ConstantValueNode(this.width, 1, selectable);
    }

    @Override
    public final Selectable toColumn(Traversal traversal, int[] iArr) {
        iArr[0] = this.width;
        if (iArr[0] == 1) {
            return this;
        }
        Selectable selectable = this.value;
        return new ConstantValueNode(1, this.height, selectable);
    }
}
