package app.shape;

/**
 * Reuses one BinaryExpression for each cell of the left operand's view; the right side is one
 * fixed value. The mirror of LineBreakCursor, whose left side is fixed.
 */
public final class RightValueCursor extends AbstractStateHolder implements RangeProvider {
    /** The expression's own right operand, bound again to each traversal it is attached to. */
    public final Selectable baseRun;
    public final BinaryExpression cursor;
    /** True while cursor.right is not yet bound to owner. Binding waits for first use. */
    public boolean pending;

    public RightValueCursor(Traversal chain, BinaryExpression expr, int mode, int layout, Selectable value) {
        super(mode, layout, chain);
        this.baseRun = expr.right;
        this.cursor = expr.createEmpty();
        this.cursor.left = EmptyValue.INSTANCE;
        this.cursor.right = value;
        this.pending = true;
    }

    @Override
    public Chainable copyWith(Traversal chain) {
        return new RightValueCursor(chain != null ? chain : this.owner, this.cursor, this.kind, this.FILL_BLOCK, this.cursor.right);
    }

    @Override
    public Selectable convert(Selectable part) {
        // Once done, each call builds a fresh expression, so the shared cursor is left untouched.
        if (this.done) {
            BinaryExpression expr = this.cursor.createEmpty();
            expr.left = part;
            expr.right = this.cursor.right;
            return expr;
        }
        bind();
        this.cursor.left = part;
        this.cursor.cache = null;
        return this.cursor;
    }

    @Override
    public void attach(Traversal chain) {
        super.attach(chain);
        // An empty baseRun keeps the current right side.
        if (this.baseRun != null && !this.baseRun.isEmpty()) {
            this.cursor.right = this.baseRun;
            this.pending = true;
        }
    }

    @Override
    public Selectable createRange(Selectable part, boolean aware) {
        if (aware) {
            // In this mode, a part that depends on the position yields null.
            if (part.hasDependencies(this.owner, true)) {
                return null;
            }
        } else if (this.done && part.hasDependencies(this.owner, true)) {
            BinaryExpression expr = this.cursor.createEmpty();
            expr.left = part;
            expr.right = this.cursor.right;
            return expr;
        }
        bind();
        this.cursor.left = part;
        this.cursor.cache = null;
        Selectable val = this.cursor.dereference(this.owner);
        // Every numeric zero becomes the shared NumberValue.ZERO.
        if (val.isNumber() && ((NumberValue) val).isZero()) {
            return NumberValue.ZERO;
        }
        return val;
    }

    public final void bind() {
        if (this.pending) {
            this.pending = false;
            this.cursor.right = this.cursor.right.resolve(this.owner);
        }
    }
}
