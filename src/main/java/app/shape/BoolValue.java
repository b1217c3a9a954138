/*
 * Represents the two boolean literals of the formula model as the shared TRUE and FALSE objects,
 * which act both as evaluated values and as parse nodes. As values they give text, a number (under
 * flag 2 or iterative mode) and a sort order. As parse nodes they write a two-byte record into the
 * EncodeState buffer, kind byte 29 followed by 1 for TRUE or 0 for FALSE, and matchSpan skips
 * those same two bytes.
 */
package app.shape;

public abstract class BoolValue extends BaseValue implements MatchNode {
    /**
     * Shared instances; isEqualTo compares by identity, so equality holds only against the same
     * constant object.
     */
    public static final TrueValue TRUE = new TrueValue();
    public static final FalseValue FALSE = new FalseValue();

    public abstract boolean value();

    @Override
    public final BoolValue truthValue(Traversal ctx) { return this; }

    @Override
    public final boolean isBoolean() { return true; }

    @Override
    public final boolean isEmpty() { return true; }

    public final String toText() { return value() ? "TRUE" : "FALSE"; }

    @Override
    public final int getType() { return 3; }

    @Override
    public final boolean isOptional() { return false; }

    /** A literal boolean is taken in value class, as the other literals. */
    @Override
    public final int getLength() { return 64; }

    /**
     * A literal is already its own value, so scanning returns it unchanged.
     */
    @Override
    public final Selectable scan(char[] input, FormulaParser2 parser) { return this; }

    @Override
    public final boolean isEqualTo(Selectable v) { return v == this; }

    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder ctx) {
        // Without a text builder the fixed words TRUE and FALSE are used; with one, the builder
        // chooses the wording.
        sb.append(ctx == null ? (value() ? "TRUE" : "FALSE") : ctx.formatBoolean(value()));
    }

    @Override
    public final void appendTo(StringBuilder sb) { sb.append(this); }

    @Override
    public final MatchNode matchSpan(char[] input, FormulaParser2 ctx, EncodeState state) {
        // Skips the two bytes that matchRest writes for a boolean.
        state.position += 2;
        return this;
    }

    @Override
    public final MatchNode skip(char[] input, FormulaParser2 ctx) { return this; }

    @Override
    public final boolean sameAs(MatchNode other, FormulaParser2 ctx) {
        // A boolean literal takes no child, so the parser is asked to report an error; false is
        // returned if that call comes back.
        ctx.throwWithMessage("Simple bool should not have child.");
        return false;
    }

    @Override
    public final byte getKind() { return (byte) 29; }

    @Override
    public final void emit(char[] input, FormulaParser2 ctx, StringBuilder sb) { sb.append(this); }

    public static final class TrueValue extends BoolValue {
        @Override
        public final boolean value() { return true; }

        @Override
        public final int compareTo(Object ctx) {
            // Against another boolean TRUE ranks higher and gives 1; against other kinds the
            // result is 3 minus their type code, e.g. EmptyValue's type 5 gives -2.
            if (ctx == this) return 0;
            Selectable sel = (Selectable) ctx;
            if (sel.isBoolean()) return 1;
            return 3 - sel.getType();
        }

        @Override
        public final Object getObject() { return WorkbookConstants.trueValue; }

        @Override
        public final NumberValue copyFor(int flags, Traversal ctx) {
            // A number comes only when flag bit 2 is set or the settings are iterative; otherwise
            // null tells the caller there is no numeric form.
            return (flags & 2) != 0 || ctx.context.settings.isIterative() ? NumberValue.ONE : null;
        }

        @Override
        public final TextValue evaluate(Traversal ctx) { return TextValue.TRUE; }

        @Override
        public final MatchNode matchRest(char[] input, FormulaParser2 ctx, EncodeState state) {
            byte[] buf = state.buffer;
            int pos = state.position;
            // Kind byte first, then the truth byte; position moves past both.
            buf[pos] = (byte) 29;
            buf[pos + 1] = (byte) 1;
            state.position = pos + 2;
            return this;
        }

        @Override
        public final String toString() { return "TRUE"; }
    }

    public static final class FalseValue extends BoolValue {
        @Override
        public final boolean value() { return false; }

        @Override
        public final int compareTo(Object ctx) {
            if (ctx == this) return 0;
            Selectable sel = (Selectable) ctx;
            // FALSE ranks below another boolean, giving -1; other kinds use the same type-code
            // difference as TRUE.
            if (sel.isBoolean()) return -1;
            return 3 - sel.getType();
        }

        @Override
        public final Object getObject() { return WorkbookConstants.falseValue; }

        @Override
        public final NumberValue copyFor(int flags, Traversal ctx) {
            return (flags & 2) != 0 || ctx.context.settings.isIterative() ? NumberValue.ZERO : null;
        }

        @Override
        public final TextValue evaluate(Traversal ctx) { return TextValue.FALSE; }

        @Override
        public final MatchNode matchRest(char[] input, FormulaParser2 ctx, EncodeState state) {
            byte[] buf = state.buffer;
            int pos = state.position;
            buf[pos] = (byte) 29;
            buf[pos + 1] = (byte) 0;
            state.position = pos + 2;
            return this;
        }

        @Override
        public final String toString() { return "FALSE"; }
    }

    /** The truth value (value under the names the formula writers use). */
    public final boolean getValue() {
        return value();
    }

    public final boolean booleanValue() {
        return value();
    }
}
