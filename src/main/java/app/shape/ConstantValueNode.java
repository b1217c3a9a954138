package app.shape;

/**
 * Every cell holds the same value, so reads ignore position and return that value.
 */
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
    public final Selectable evaluateFirst(Traversal traversal) {
        return this.value.evaluateFirst(traversal);
    }

    @Override
    public final Selectable evaluateWith(EventSink sink) {
        sink.emitInt(this.width);
        sink.emitTripleWide(0, this.width, this.height);
        return sink.result();
    }

    @Override
    public final boolean isSingleCell(Traversal traversal) {
        return this.width == 1 && this.height == 1;
    }

    @Override
    public final boolean isSingleColumn(Traversal traversal) {
        return this.width == 1;
    }

    @Override
    public final boolean isSingleRow(Traversal traversal) {
        return this.height == 1;
    }

    @Override
    public final Selectable fillDimensions(int[] iArr, Traversal traversal, boolean z) {
        // The array needs room for two entries and receives the dimensions.
        iArr[0] = this.width;
        iArr[1] = this.height;
        return this.value;
    }

    @Override
    public final int getOffset(int i, Traversal traversal) {
        return 0;
    }

    @Override
    public final Object getValueAt(int i, int i2, Traversal traversal) {
        return this.value.evaluate(traversal);
    }

    @Override
    public final Worksheet toWorksheet(Traversal traversal, boolean z) {
        return new ConstantFillLayout(this.value, 0, this.width, this.height);
    }

    @Override
    public final long packedPair(Traversal traversal) {
        return BaseValue.packPair(this.width, this.height);
    }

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
    public final Selectable getValue() {
        return this.value;
    }

    @Override
    public final Object getObject() {
        return this.value;
    }

    @Override
    public final boolean isEqualTo(Selectable selectable) {
        // Equal only to another node of this class with type 0, the same dimensions and an equal
        // value.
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
    public final Selectable findEqual(Selectable selectable) {
        if (this.value.isEqualTo(selectable)) {
            return this.value;
        }
        return null;
    }

    @Override
    public final Selectable getOffsetRange(Traversal traversal, int[] iArr) {
        // iArr[0] receives how many one-high pieces the node splits into; a node already one high
        // returns itself.
        if (this.height == 1) {
            iArr[0] = 1;
            return this;
        }
        iArr[0] = this.height;
        Selectable selectable = this.value;
        return new ConstantValueNode(this.width, 1, selectable);
    }

    @Override
    public final Selectable getRowRange(Traversal traversal, int[] iArr) {
        // iArr[0] receives how many one-wide pieces the node splits into; a node already one wide
        // returns itself.
        iArr[0] = this.width;
        if (iArr[0] == 1) {
            return this;
        }
        Selectable selectable = this.value;
        return new ConstantValueNode(1, this.height, selectable);
    }
}
