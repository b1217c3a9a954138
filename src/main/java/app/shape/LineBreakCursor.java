/*
 * Holds one binary expression whose left side is a start value and whose right side is replaced by
 * each incoming part, so the same expression object is reused across calls. The left side is
 * resolved against the owner lazily, on the first convert or createRange after construction or
 * attach, as tracked by pending. Once done is set, convert returns a fresh expression, and
 * createRange does the same for a part that depends on the owner.
 */
package app.shape;

public final class LineBreakCursor extends AbstractStateHolder implements RangeProvider
{
    public final Selectable baseRun;
    public final BinaryExpression cursor;
    public boolean pending;

    public LineBreakCursor(Traversal chain, BinaryExpression expr, int mode, int layout, Selectable start)
    {
        super(mode, layout, chain);
        this.baseRun = expr.left;
        this.cursor = expr.createEmpty();
        this.cursor.left = start;
        this.cursor.right = EmptyValue.INSTANCE;
        this.pending = true;
    }

    @Override
    public Chainable copyWith(Traversal chain)
    {
        LineBreakCursor qz;

        // The copy starts from the current left side with pending set, so it resolves that value
        // again against the new chain.
        qz = new LineBreakCursor(chain != null ? chain : this.owner, this.cursor, this.kind, this.FILL_BLOCK, this.cursor.left);
        return qz;
    }

    @Override
    public Selectable convert(Selectable part)
    {
        if (this.done)
        {
            BinaryExpression expr = this.cursor.createEmpty();
            expr.left = this.cursor.left;
            expr.right = part;
            return expr;
        }

        if (this.pending)
        {
            this.pending = false;
            this.cursor.left = this.cursor.left.resolve(this.owner);
        }

        this.cursor.right = part;
        // Clearing cache after replacing the right side stops the expression from reusing a result
        // computed for the previous part.
        this.cursor.cache = null;
        return this.cursor;
    }

    @Override
    public void attach(Traversal chain)
    {
        super.attach(chain);
        if ((this.baseRun != null) && (!this.baseRun.isEmpty()))
        {
            this.cursor.left = this.baseRun;
            this.pending = true;
        }
    }

    @Override
    public Selectable createRange(Selectable n, boolean flag)
    {
        // With flag set, a part that depends on the owner yields null; any other part goes through
        // the shared expression.
        if (flag)
        {
            if (n.hasDependencies(this.owner, true))
                return null;
        }
        else if ((this.done) && (n.hasDependencies(this.owner, true)))
        {
            BinaryExpression expr = this.cursor.createEmpty();
            expr.left = this.cursor.left;
            expr.right = n;
            return expr;
        }

        if (this.pending)
        {
            this.pending = false;
            this.cursor.left = this.cursor.left.resolve(this.owner);
        }

        this.cursor.right = n;
        this.cursor.cache = null;
        Selectable val = this.cursor.dereference(this.owner);
        // A numeric zero result is replaced by the shared NumberValue.ZERO.
        if ((val.isNumber()) && (((NumberValue)val).isZero()))
            return NumberValue.ZERO;
        return val;
    }
}
