/*
 * Binds an expression shell to an owner traversal and feeds it operands. It reuses one shared
 * shell until done is set and hands out fresh copies afterwards. The constructor takes its own
 * shell copy, so every instance, including one made by copyWith, has an expression of its own.
 */
package app.shape;

public final class BoundTransform extends AbstractStateHolder implements RangeProvider {
    public final ExpressionWrapper expression;

    public BoundTransform(Traversal owner, ExpressionWrapper expression, int kind, int count) {
        super(kind, count, owner);
        this.expression = expression.copyShell();
    }

    @Override
    public final Chainable copyWith(Traversal traversal) {
        // A null traversal keeps the current owner.
        return new BoundTransform(traversal == null ? this.owner : traversal, this.expression, this.kind, this.FILL_BLOCK);
    }

    @Override
    public final Selectable convert(Selectable operand) {
        // After done is set, each convert returns a new shell, so expressions returned earlier keep
        // their operand.
        if (this.done) {
            ExpressionWrapper copy = this.expression.copyShell();
            copy.operand = operand;
            return copy;
        } else {
            this.expression.operand = operand;
            return this.expression;
        }
    }

    @Override
    public final Selectable createRange(Selectable operand, boolean skipDependent) {
        // With skipDependent, an operand that depends on the owner yields null; without it, once
        // done, such an operand gets an unevaluated copy. Every other case evaluates against the
        // owner, and a zero number result becomes the shared NumberValue.ZERO.
        if (skipDependent) {
            if (operand.dependsOn(this.owner, true)) {
                return null;
            }
        } else if (this.done && operand.dependsOn(this.owner, true)) {
            ExpressionWrapper copy = this.expression.copyShell();
            copy.operand = operand;
            return copy;
        }
        this.expression.operand = operand;
        Selectable result = this.expression.evaluate(this.owner);
        return result.isNumber() && ((NumberValue) result).isZero() ? NumberValue.ZERO : result;
    }
}
