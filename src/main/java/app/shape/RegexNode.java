/*
 * Unary formula nodes for grouping, minus, percent and plus, each wrapping one child MatchNode.
 * Each parse step hands the work to the child, stores what the child returns as the new child, and
 * passes on null when the child returns null. matchRest runs the child first and then writes this
 * node's kind byte, so the operator follows its operand in the buffer, while matchSpan steps over
 * one byte before the child. scan turns the child's value into an ExpressionWrapper from
 * createMatcher with that value as operand. appendTo and emit produce text: minus and plus go
 * before the child, percent after it, and a group wraps the child in parentheses.
 */
package app.shape;

import app.util.TextUtil;

public abstract class RegexNode implements MatchNode {
    /**
     * Set through sameAs and replaced by each parse step; appendTo and emit skip it when null.
     */
    public MatchNode child;

    @Override
    public int getLength() { return 64; }

    public abstract ExpressionWrapper createMatcher();

    @Override
    public abstract void appendTo(StringBuilder sb);

    @Override
    public abstract byte getKind();

    @Override
    public final boolean isEmpty() { return this.child != null; }

    @Override
    public final boolean isOptional() { return false; }

    @Override
    public final MatchNode matchSpan(char[] input, FormulaParser2 ctx, EncodeState state) {
        // Steps over the one byte that matchRest writes for this node before handing on to the
        // child.
        state.position++;
        this.child = this.child.matchSpan(input, ctx, state);
        return this.child == null ? null : this;
    }

    @Override
    public MatchNode matchRest(char[] input, FormulaParser2 ctx, EncodeState state) {
        // While the child runs, the parser's maxLength is set to 64 unless it is 96; it is
        // restored after the child succeeds.
        int prev = ctx.maxLength;
        if (prev != 96) ctx.maxLength = 64;
        this.child = this.child.matchRest(input, ctx, state);
        if (this.child == null) return null;
        ctx.maxLength = prev;
        // The kind byte follows the child's output, so the operator is read after its operand.
        state.buffer[state.position++] = getKind();
        return this;
    }

    @Override
    public final MatchNode skip(char[] input, FormulaParser2 ctx) {
        this.child = this.child.skip(input, ctx);
        return this.child == null ? null : this;
    }

    @Override
    public final boolean sameAs(MatchNode other, FormulaParser2 ctx) {
        // Adopts the given node as child and always accepts it.
        this.child = other;
        return true;
    }

    @Override
    public final Selectable scan(char[] input, FormulaParser2 ctx) {
        Selectable val = this.child.scan(input, ctx);
        if (val == null) return null;
        // A fresh wrapper per scan, holding the child's value as its operand.
        ExpressionWrapper wrapper = createMatcher();
        wrapper.operand = val;
        return wrapper;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        appendTo(builder);
        return TextUtil.asString(builder);
    }

    public static final class GroupNode extends RegexNode {
        @Override
        public final byte getKind() { return (byte) 21; }

        /**
         * A group reports the child's length instead of the fixed 64, so parentheses do not change
         * it.
         */
        @Override
        public final int getLength() { return this.child.getLength(); }

        @Override
        public final ExpressionWrapper createMatcher() { return new ExpressionWrapper.ParenthesesOp(0); }

        @Override
        public final MatchNode matchRest(char[] input, FormulaParser2 ctx, EncodeState state) {
            // Unlike the base class, a group leaves maxLength unchanged while its child runs.
            this.child = this.child.matchRest(input, ctx, state);
            if (this.child == null) return null;
            state.buffer[state.position++] = getKind();
            return this;
        }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append("(");
            if (this.child != null) this.child.appendTo(sb);
            sb.append(")");
        }

        @Override
        public final void emit(char[] input, FormulaParser2 ctx, StringBuilder sb) {
            sb.append("(");
            if (this.child != null) this.child.emit(input, ctx, sb);
            sb.append(")");
        }
    }

    public static final class MinusNode extends RegexNode {
        @Override
        public final ExpressionWrapper createMatcher() { return new ExpressionWrapper.NegateOp(0); }

        @Override
        public final byte getKind() { return (byte) 19; }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append('-');
            if (this.child != null) this.child.appendTo(sb);
        }

        @Override
        public final void emit(char[] input, FormulaParser2 ctx, StringBuilder sb) {
            sb.append("-");
            if (this.child != null) this.child.emit(input, ctx, sb);
        }
    }

    public static final class PercentNode extends RegexNode {
        @Override
        public final ExpressionWrapper createMatcher() { return new ExpressionWrapper.PercentOp(0); }

        @Override
        public final byte getKind() { return (byte) 20; }

        @Override
        public final void appendTo(StringBuilder sb) {
            if (this.child != null) this.child.appendTo(sb);
            sb.append('%');
        }

        @Override
        public final void emit(char[] input, FormulaParser2 ctx, StringBuilder sb) {
            if (this.child != null) this.child.emit(input, ctx, sb);
            sb.append('%');
        }
    }

    public static final class PlusNode extends RegexNode {
        @Override
        public final ExpressionWrapper createMatcher() { return new ExpressionWrapper.UnaryPlusOp(0); }

        @Override
        public final byte getKind() { return (byte) 18; }

        @Override
        public final void appendTo(StringBuilder sb) {
            sb.append('+');
            if (this.child != null) this.child.appendTo(sb);
        }

        @Override
        public final void emit(char[] input, FormulaParser2 ctx, StringBuilder sb) {
            sb.append("+");
            if (this.child != null) this.child.emit(input, ctx, sb);
        }
    }

    /**
     * Factories for the two node kinds built from outside; minus and plus are made directly.
     */
    public static GroupNode group() { return new GroupNode(); }

    public static PercentNode percent() { return new PercentNode(); }
}
