/*
 * Represents a formula node that applies one unary operator to a single operand held in the public
 * operand field. Almost every query is forwarded straight to that operand, including the numeric
 * and scalar checks, dependencies, sizes and offsets, so the wrapper behaves like its operand
 * except in evaluation, text output and equality. Concrete operators supply an empty copy through
 * copyShell, plus their kind code and symbol. copy, toArray, toRow and toColumn build a fresh
 * shell from copyShell and attach an operand to it. UnaryNumericOp computes a number from the
 * resolved operand, while PassThroughOp returns the operand's own result and drops itself from
 * converted trees.
 */
package app.shape;

public abstract class ExpressionWrapper extends BaseOperand {

    /**
     * The wrapped node. copy and the delegating methods dereference it without a check, so it must
     * be set before use; reset is the only method that tolerates null.
     */
    public Selectable operand;

    @Override
    public final Selectable copy() {
        // Deep copy: copyShell gives a new operator of the same concrete class and the operand is
        // copied as well, so the original and the copy share no operand node.
        ExpressionWrapper copy = this.copyShell();
        copy.operand = this.operand.copy();
        return copy;
    }

    @Override
    public final boolean isDefined() {
        return true;
    }

    @Override
    public final void reset() {
        if (this.operand != null) {
            this.operand.reset();
        }
    }

    @Override
    public final boolean isNumeric(Traversal traversal) {
        return this.operand.isNumeric(traversal);
    }

    @Override
    public final boolean isScalar(Traversal traversal) {
        return this.operand.isScalar(traversal);
    }

    @Override
    public final boolean isEmptySafe(Traversal traversal) {
        return this.operand.isEmptySafe(traversal);
    }

    @Override
    public final long getPackedSize(Traversal traversal) {
        return this.operand.getPackedSize(traversal);
    }

    @Override
    public final boolean isDirty(Traversal traversal) {
        return this.operand.isDirty(traversal);
    }

    @Override
    public final boolean containsCell(int start, int end, Traversal traversal, boolean strict) {
        return this.operand.containsCell(start, end, traversal, strict);
    }

    @Override
    public final boolean hasDependencies(Traversal traversal, boolean strict) {
        return this.operand.hasDependencies(traversal, strict);
    }

    @Override
    public final int getResultKind(Traversal traversal, boolean strict) {
        return this.operand.getResultKind(traversal, strict);
    }

    @Override
    public final int getOffset(int from, Traversal traversal) {
        return this.operand.getOffset(from, traversal);
    }

    @Override
    public final void clearAll() {
        this.operand.clearAll();
    }

    @Override
    public int getFlags(Traversal traversal) {
        // Only the exact value 96 from the operand is passed on; any other operand flags collapse
        // to 64.
        if (this.operand.getFlags(traversal) == 96) {
            return 96;
        }
        return 64;
    }

    public abstract ExpressionWrapper copyShell();

    @Override
    public void appendTo(StringBuilder sb, FormulaTextBuilder builder) {
        // The default text is the operator symbol followed by the operand, giving prefix form such
        // as "-A1"; PercentOp, ParenthesesOp and UnaryPlusOp override it.
        this.appendName(sb);
        this.operand.appendTo(sb, builder);
    }

    @Override
    public final int getDefaultFlags() {
        return this.operand.getDefaultFlags();
    }

    @Override
    public final boolean isEqualTo(Selectable other) {
        // A node is equal only if it has type 13 and the same kind code, so a NegateOp and a
        // PercentOp around equal operands still compare unequal.
        if (other.getType() != 13) {
            return false;
        }
        if (((BaseOperand) other).getKind() != this.getKind()) {
            return false;
        }
        ExpressionWrapper wrapper = (ExpressionWrapper) other;
        return this.operand.isEqualTo(wrapper.operand);
    }

    @Override
    public final Selectable sameValueOrNull(Selectable target) {
        // Returns this wrapper when it equals the target as a whole, and otherwise searches inside
        // the operand.
        if (this.isEqualTo(target)) {
            return this;
        }
        return this.operand.sameValueOrNull(target);
    }

    @Override
    public Selectable toArray(int[] status, Traversal traversal, boolean removeParens) {
        Selectable operand = this.operand.toArray(status, traversal, removeParens);
        // When both status entries are 1, this node is reused. Otherwise a new shell holds the
        // converted operand, leaving the original tree unaltered.
        if (status[0] == 1 && status[1] == 1) {
            return this;
        }
        ExpressionWrapper wrapper = this.copyShell();
        wrapper.operand = operand;
        return wrapper;
    }

    @Override
    public Selectable toRow(Traversal traversal, int[] needed) {
        Selectable operand = this.operand.toRow(traversal, needed);
        // Same rule as toArray, except that needed[0] alone decides whether this node is reused.
        if (needed[0] == 1) {
            return this;
        }
        ExpressionWrapper wrapper = this.copyShell();
        wrapper.operand = operand;
        return wrapper;
    }

    @Override
    public Selectable toColumn(Traversal traversal, int[] needed) {
        Selectable operand = this.operand.toColumn(traversal, needed);
        if (needed[0] == 1) {
            return this;
        }
        ExpressionWrapper wrapper = this.copyShell();
        wrapper.operand = operand;
        return wrapper;
    }

    @Override
    public Worksheet getSpan(Traversal traversal, boolean strict) {
        // Before the traversal is ready, an operand whose default flags are not 96 gets no range
        // view: it is unmarked and the wrapper itself is returned as a one-node span.
        if (!traversal.ready && this.operand.getDefaultFlags() != 96) {
            this.operand.setMarked(false);
            return new SingleNodeSpan(this);
        }
        // The operand's span is always fetched non-strict, whatever strict value the caller
        // passed.
        Worksheet inner = this.operand.getSpan(traversal, false);
        // A locked inner span is handled the same way as the not-ready case above.
        if (inner.isLocked()) {
            this.operand.setMarked(false);
            return new SingleNodeSpan(this);
        }
        // The BoundTransform captures this node with the traversal's row and column as they are
        // now, so later moves of the traversal do not alter those values.
        return new CachedView(inner, new BoundTransform(traversal, this, traversal.row, traversal.column), traversal);
    }

    public static final class NegateOp extends UnaryNumericOp {
        public NegateOp() {}

        /**
         * The int argument is ignored; both constructors build the same operator.
         */
        public NegateOp(int i) {}

        @Override
        public final double applyNumber(double d) {
            return -d;
        }

        @Override
        public final ExpressionWrapper copyShell() {
            return new NegateOp();
        }

        @Override
        public final byte getKind() {
            return 19;
        }

        @Override
        public final String getText() {
            return "-";
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("-");
        }
    }

    public static final class PercentOp extends UnaryNumericOp {
        public PercentOp() {}

        public PercentOp(int i) {}

        @Override
        public final double applyNumber(double d) {
            // Divides by 100, so 50 becomes 0.5 and 12.5 becomes 0.125.
            return d / 100.0;
        }

        @Override
        public final ExpressionWrapper copyShell() {
            return new PercentOp();
        }

        @Override
        public final byte getKind() {
            return 20;
        }

        @Override
        public final String getText() {
            return "%";
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("%");
        }

        @Override
        public final void appendTo(StringBuilder sb, FormulaTextBuilder builder) { this.operand.appendTo(sb, builder); sb.append("%"); }
    }

    public static abstract class UnaryNumericOp extends ExpressionWrapper {
        @Override
        public final Selectable getTarget(Traversal traversal) {
            // An error result is returned unchanged, so an error in the operand passes through the
            // operator.
            Selectable operand = this.operand.resolve(traversal);
            if (operand.isError()) {
                return operand;
            }
            // An empty operand yields zero without calling applyNumber, so both -empty and empty%
            // give 0.
            if (operand == EmptyValue.INSTANCE) {
                return NumberValue.ZERO;
            }
            // When copyFor(7, ...) yields no number the result is ErrorValue.VALUE; otherwise
            // applyNumber runs on its value, so negating 3 gives -3.
            NumberValue copy = operand.copyFor(7, traversal);
            if (copy != null) {
                return new NumberValue(this.applyNumber(copy.value));
            }
            return ErrorValue.VALUE;
        }

        public abstract double applyNumber(double v);
    }

    public static abstract class PassThroughOp extends ExpressionWrapper {
        @Override
        public final boolean isReference() {
            return this.operand.isReference();
        }

        @Override
        public final Selectable toArray(int[] status, Traversal traversal, boolean removeParens) {
            Selectable operand = this.operand.toArray(status, traversal, removeParens);
            if (status[0] == 1 && status[1] == 1) {
                return this;
            }
            // Unlike the base toArray, a changed operand is returned on its own, so the
            // pass-through wrapper disappears from the converted tree.
            return operand;
        }

        @Override
        public Selectable getTarget(Traversal traversal) {
            // The operand is evaluated rather than resolved, and its result is returned untouched.
            return this.operand.evaluate(traversal);
        }

        @Override
        public final Selectable toRow(Traversal traversal, int[] needed) {
            Selectable operand = this.operand.toRow(traversal, needed);
            if (needed[0] == 1) {
                return this;
            }
            return operand;
        }

        @Override
        public final Selectable toColumn(Traversal traversal, int[] needed) {
            Selectable operand = this.operand.toColumn(traversal, needed);
            if (needed[0] == 1) {
                return this;
            }
            return operand;
        }
    }

    public static final class ParenthesesOp extends PassThroughOp {
        public ParenthesesOp() {}

        public ParenthesesOp(int i) {}

        @Override
        public final ExpressionWrapper copyShell() {
            return new ParenthesesOp();
        }

        @Override
        public final Worksheet getSpan(Traversal traversal, boolean strict) {
            // Skips the span handling of the base class and hands back the operand's span, passing
            // the caller's strict value through.
            return this.operand.getSpan(traversal, strict);
        }

        @Override
        public final byte getKind() {
            return 21;
        }

        @Override
        public final String getText() {
            return "()";
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("()");
        }
        @Override
        public final void appendTo(StringBuilder sb, FormulaTextBuilder builder) { sb.append('('); this.operand.appendTo(sb, builder); sb.append(')'); }

        @Override
        public final int getFlags(Traversal traversal) {
            // Flags come straight from the operand instead of being folded into 64 or 96.
            return this.operand.getFlags(traversal);
        }

        @Override
        public final Selectable getTarget(Traversal traversal) {
            // While active is set, it is switched off for the operand's evaluation and turned back
            // on afterwards, so the bracketed operand always evaluates with active false.
            if (traversal.active) {
                traversal.active = false;
                Selectable result = this.operand.evaluate(traversal);
                traversal.active = true;
                return result;
            }
            return this.operand.evaluate(traversal);
        }
    }

    public static final class UnaryPlusOp extends PassThroughOp {
        public UnaryPlusOp() {}

        public UnaryPlusOp(int i) {}

        @Override
        public final ExpressionWrapper copyShell() {
            return new UnaryPlusOp();
        }

        @Override
        public final Worksheet getSpan(Traversal traversal, boolean strict) {
            return this.operand.getSpan(traversal, strict);
        }

        @Override
        public final byte getKind() {
            return 18;
        }

        @Override
        public final String getText() {
            return "+";
        }

        @Override
        public final void appendName(StringBuilder sb) {
            sb.append("+");
        }


        @Override
        public final void appendTo(StringBuilder sb, FormulaTextBuilder builder) { sb.append("+"); this.operand.appendTo(sb, builder); }

    }
}
