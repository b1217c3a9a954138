package app.shape;

/**
 * A formula cell (cell value type 5): its position, its formula tokens, the cached result (kind
 * and payload, kinds as for cell values: 0 empty, 1 number, 2 boolean, 3 error, 4 text, 6 packed
 * number), its slot in the sheet's formula list and its calculation state (2 when calculated).
 * RangeStyleApplier and FormulaCell extend it for formulas over a range.
 */
public class BoxedValue {
    public int row;
    public short column;
    public byte[] tokens;
    public int kind;
    public Object payload;
    public int code;
    /** Slot in the sheet's formula list (ItemList5), -1 while not in it. */
    public int index = -1;
    public byte flags;
    public byte state;

    public BoxedValue(int row, int column) {
        this.row = row;
        this.column = (short) column;
    }

    public BoxedValue(int row, int column, byte[] tokens) {
        this(row, column);
        this.tokens = tokens;
    }

    /** The stack key of a formula: sheet index in the high 32 bits, formula slot in the low. */
    public static long pack(int sheet, int id) {
        return ((long) sheet << 32) | (id & 0xFFFFFFFFL);
    }

    public static int unpackId(long key) {
        return (int) key;
    }

    public byte getKind() {
        return (byte) this.kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    /** The cached result. */
    public Object getValue() {
        return this.payload;
    }

    public byte getState() {
        return this.state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    /** True for formulas entered over a range (RangeStyleApplier). */
    public boolean isStyled() {
        return false;
    }

    public boolean isFormulaBased(boolean strict) {
        return false;
    }

    public boolean isTextBased(boolean strict) {
        return false;
    }

    /** Takes the other formula's tokens, result, flags and state; position and slot stay. */
    public void copyFrom(BoxedValue other) {
        this.tokens = other.tokens;
        this.kind = other.kind;
        this.payload = other.payload;
        this.code = other.code;
        this.flags = other.flags;
        this.state = other.state;
    }

    /** A copy at row, column whose tokens are rewritten for the copy's context; not yet calculated. */
    public BoxedValue copyTo(int row, int column, SheetMapper context) {
        BoxedValue copy = new BoxedValue(row, column);
        copy.copyFrom(this);
        copy.setState((byte) 0);
        copy.tokens = FrameRewriter.rewriteFrames(this.tokens, -1, context);
        return copy;
    }

    /** True for an array formula (RawCell); the other range formula, FormulaCell, is a data table. */
    public boolean isArrayFormula() {
        return false;
    }

    /**
     * Calculates the formula unless it is calculated (state 2); the traversal must stand on the
     * formula's sheet. State 1 while it runs; the workbook's evaluator stores the result.
     */
    public void recalculate(Traversal traversal) {
        if (this.state == 2) {
            return;
        }
        MatchState context = traversal.context;
        if (context.evaluator == null) {
            context.evaluator = new CellEvaluator(context.book, true);
        }
        traversal.run(context.evaluator, this);
    }

    /**
     * Whether reading the formula on sheet sheetIndex must calculate it first: it is not calculated,
     * and it is not being calculated (a circular reference reads the last result).
     */
    public boolean needsRecalc(int sheetIndex, Traversal traversal) {
        return this.state != 2 && !traversal.context.isOnStack(pack(sheetIndex, this.index));
    }

    /** needsRecalc under the name the sheet references use. */
    public boolean isDirty(int sheetIndex, Traversal traversal) {
        return needsRecalc(sheetIndex, traversal);
    }

    /** Whether an array read of the formula on sheet sheetIndex takes its whole result range. */
    public boolean isArrayAt(int sheetIndex, Traversal traversal) {
        return isArrayFormula() && !traversal.context.isOnStack(pack(sheetIndex, this.index));
    }

    /** Whether the formula is calculated in array mode (Traversal.ready): an array formula. */
    public boolean isReady() {
        return isArrayFormula();
    }

    /** SUBTOTAL and AGGREGATE: the function numbers whose cells those functions leave out. */
    public static final int SUBTOTAL = 344;
    public static final int AGGREGATE = 488;

    /**
     * Notes in flags whether the formula calls SUBTOTAL or AGGREGATE (0x20), read once through
     * reader (0x10: checked); SUBTOTAL and AGGREGATE leave such cells out.
     */
    public void mark(FormulaTokenReader reader) {
        boolean nested = false;
        if (this.tokens != null) {
            reader.setArray(0, -1, this.tokens);
            while (!nested && reader.pos < reader.end) {
                int token = reader.data[reader.pos];
                int code = token & 0x1F;
                // tFunc and tFuncVar carry a class (0x20, 0x40, 0x60); 0x01 and 0x02 alone are other tokens
                if ((token & 0x60) != 0 && (code == 0x01 || code == 0x02)) {
                    int id = app.util.DocUtils.readUnsignedShort(reader.pos + code, reader.data) & 0x3FFF;
                    nested = id == SUBTOTAL || id == AGGREGATE;
                }
                int at = reader.pos;
                reader.visit(reader);
                if (reader.pos == at) {
                    break;
                }
            }
        }
        this.flags |= nested ? 0x30 : 0x10;
    }

    /**
     * Whether the formula is only a link to the master cell of a shared or array formula: its
     * tokens are a single tExp (0x01) in either stored form, the 2-byte length prefix of the BIFF
     * form (5 token bytes: 0x01, row, column) or the 4-byte prefix of the binary workbook form (5
     * token bytes: 0x01, row). RangeStyleApplier and BranchRewriter find a range's member cells by
     * the same first token.
     */
    public boolean isLinked() {
        byte[] t = this.tokens;
        if (t == null) {
            return false;
        }
        if (t.length >= 7 && (t[0] & 0xFF) == 5 && t[1] == 0 && t[2] == 1) {
            return true;
        }
        return t.length >= 9 && (t[0] & 0xFF) == 5 && t[1] == 0 && t[2] == 0 && t[3] == 0 && t[4] == 1;
    }

    /**
     * Whether the formula is a table formula kept with extra tokens (Workbook2.writeData converts
     * them as it does an array formula's). A plain formula is not; no range formula class of the
     * tree marks itself so yet (RawCell is the array formula, FormulaCell the data table, which keeps
     * no extra tokens).
     */
    public boolean isTableFormula() {
        return false;
    }
}
