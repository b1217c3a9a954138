package app.shape;

public final class SequenceCursor extends WrappedLayoutBase {

    public SequenceCursor(int i, Worksheet wrapped) {
        super(i, wrapped);
    }

    @Override
    public final boolean hasMerged() {
        return true;
    }

    @Override
    public final Selectable getUsedRange() {
        return ErrorValue.NA;
    }

    @Override
    public final boolean isHidden() {
        this.column++;
        int column = this.column;
        if (column >= this.columns) {
            this.row++;
            if (this.row >= this.rows) {
                return false;
            }
            this.column = 0;
        }
        if (this.active) {
            if (this.wrapped.isHidden()) {
                this.wrapCount = this.wrapped.getFirstRow();
                this.wrapSize = this.wrapped.getRowCount();
                if (this.wrapSize == this.column && this.wrapCount == this.row) {
                    return true;
                }
            } else {
                this.valid = false;
            }
            this.active = false;
        } else {
            if (this.valid && this.wrapSize == this.column) {
                int wrapRow = this.wrapCount;
                int row = this.row;
                if (wrapRow == row) {
                    this.active = true;
                    return true;
                }
            }
        }
        return true;
    }

    @Override
    public final int getFirstColumn() {
        int stride = this.stride;
        int columns = this.columns;
        return ((this.rows - 1) * stride) + columns + -1;
    }

    @Override
    public final int getColumnCount() {
        return this.columns + -1;
    }

    @Override
    public final Selectable getSelection() {
        if (this.active) {
            return this.wrapped.getSelection();
        }
        return this.wrapped.getActiveCell();
    }

    @Override
    public final Selectable getActiveCell() {
        return ErrorValue.NA;
    }

    @Override
    public final Worksheet reset() {
        Worksheet reset = this.wrapped.reset();
        if (reset == null) {
            return null;
        }
        return new SequenceCursor(this.stride, reset);
    }

    @Override
    public final Worksheet withFormat(Traversal traversal) {
        Worksheet result = this.wrapped.withFormat(traversal);
        return new SequenceCursor(this.stride, result);
    }

    @Override
    public final boolean isMerged(int row, int column) {
        if (column < this.columns) {
            this.row = row;
            this.column = column;
            if (this.wrapped.isMerged(this.row, this.column)) {
                this.valid = true;
                this.wrapCount = this.wrapped.getFirstRow();
                this.wrapSize = this.wrapped.getRowCount();
                if (this.wrapCount == this.row && this.wrapSize == this.column) {
                    this.active = true;
                } else {
                    this.active = false;
                }
            } else {
                this.valid = false;
                this.active = false;
            }
        } else {
            this.row = row + 1;
            this.column = 0;
            if (this.row >= this.rows || !this.wrapped.isMerged(this.row, 0)) {
                this.valid = false;
                this.active = false;
            } else {
                this.valid = true;
                this.wrapCount = this.wrapped.getFirstRow();
                this.wrapSize = this.wrapped.getRowCount();
                if (this.wrapCount == this.row && this.wrapSize == this.column) {
                    this.active = true;
                } else {
                    this.active = false;
                }
            }
        }
        return true;
    }

    @Override
    public final int getOutlineLevel() {
        return this.rows + -1;
    }

    @Override
    public final int getPrintArea() {
        return 0;
    }

    @Override
    public final int getFillIndex() {
        return 0;
    }

    @Override
    public final int getZoom() {
        return 0;
    }
}
