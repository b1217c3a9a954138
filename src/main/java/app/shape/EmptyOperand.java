/*
 * Stands for a missing operand in a formula tree, through one shared instance. It prints nothing
 * and scans to EmptyValue.INSTANCE. When encoded, it either writes the single kind byte 22 or only
 * moves the position on by one.
 */
package app.shape;

public final class EmptyOperand implements MatchNode {
    public static final EmptyOperand INSTANCE = new EmptyOperand();

    @Override
    public final void appendTo(StringBuilder stringBuilder) {
    }

    @Override
    public final void emit(char[] arrc, FormulaParser2 formulaParser2, StringBuilder stringBuilder) {
    }

    @Override
    public final int getLength() {
        return 64;
    }

    @Override
    public final byte getKind() {
        return 22;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final boolean isOptional() {
        return false;
    }

    @Override
    public final MatchNode matchRest(char[] arrc, FormulaParser2 formulaParser2, EncodeState encodeState) {
        // Writes the kind byte at the current position and moves the position past it. matchSpan
        // moves by the same single byte without writing, so both passes stay in step.
        byte[] arrby = encodeState.buffer;
        int n = encodeState.position;
        encodeState.position = n + 1;
        arrby[n] = 22;
        return this;
    }

    @Override
    public final MatchNode matchSpan(char[] arrc, FormulaParser2 formulaParser2, EncodeState encodeState) {
        ++encodeState.position;
        return this;
    }

    @Override
    public final boolean sameAs(MatchNode matchNode, FormulaParser2 formulaParser2) {
        // An empty operand has no child to compare, so this reports an error through the parser
        // and otherwise returns false.
        formulaParser2.throwWithMessage("Miss operand should not have child.");
        return false;
    }

    @Override
    public final Selectable scan(char[] arrc, FormulaParser2 formulaParser2) {
        return EmptyValue.INSTANCE;
    }

    @Override
    public final MatchNode skip(char[] arrc, FormulaParser2 formulaParser2) {
        return this;
    }

    @Override
    public final String toString() {
        return "";
    }
}
