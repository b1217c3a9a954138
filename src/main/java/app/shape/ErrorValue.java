/*
 * Represents each formula error literal as one of seven singleton subclasses and converts between
 * its four forms: slot index, token code byte, display text and the node itself. fromIndex,
 * fromCode and parse map an index, a code or case-insensitive text to the shared instance, and
 * toDisplayText maps a code straight to its text. As a formula node an error is a leaf: it
 * evaluates to its display text, appends that text when printed, and when encoded writes a
 * two-byte token, the kind byte 0x1C followed by its code. Equality is by instance, so the lookups
 * must hand out these static fields.
 */
package app.shape;

public abstract class ErrorValue extends BaseValue implements MatchNode {

    // == 单例 + 映射表 ==

    public static final DivZeroError     DIV0  = new DivZeroError    ();   // 0,  7
    /**
     * Like DIV0 above, each trailing pair is the instance's index and code, the values fromIndex
     * and fromCode take to find it.
     */
    public static final NotAvailableError NA    = new NotAvailableError();  // 1, 42
    public static final NameError         NAME  = new NameError        ();  // 2, 29
    public static final NullError         NULL  = new NullError        ();  // 3,  0
    public static final NumError          NUM   = new NumError         ();  // 4, 36
    public static final RefError          REF   = new RefError         ();  // 5, 23
    public static final ValueError        VALUE = new ValueError       ();  // 6, 15

    /** slot → 单例，DIV0..VALUE，其余返回 null */
    public static ErrorValue fromIndex(int slot) {
        // Inverse of getIndex: slot 3 gives NULL because NullError.getIndex returns 3, and any
        // slot outside 0 to 6, negatives included, gives null.
        switch (slot) {
            case 0: return DIV0;
            case 1: return NA;
            case 2: return NAME;
            case 3: return NULL;
            case 4: return NUM;
            case 5: return REF;
            case 6: return VALUE;
            default:
                return null;
        }
    }

    /** token byte → 单例（显式字面量匹配） */
    public static ErrorValue fromCode(byte tk) {
        // Inverse of getCode, matched by literal value, so any byte other than the seven codes
        // gives null, negative bytes included; code 0 means NULL, not an absent value.
        switch (tk) {
            case  0: return NULL;
            case  7: return DIV0;
            case 15: return VALUE;
            case 23: return REF;
            case 29: return NAME;
            case 36: return NUM;
            case 42: return NA;
            default:
                return null;
        }
    }

    /** 错误文本 → 单例 */
    public static ErrorValue parse(String text) {
        // Dispatches on length first so each branch checks only the fixed characters of texts that
        // long; a null text throws NullPointerException here. Letters are compared after OR-ing
        // with 32, which folds ASCII capitals to lower case, so "#Num!" parses as NUM, while '#',
        // '/', '0', '!' and '?' must match exactly.
        switch (text.length()) {
            case 5:
                // Five characters covers #NUM! and #REF!, told apart by the second character.
                if (text.charAt(0) == '#' && text.charAt(4) == '!') {
                    switch (text.charAt(1) | 32) {
                        case 'n':
                            return ((text.charAt(2) | 32) == 'u' && (text.charAt(3) | 32) == 'm') ? NUM : null;
                        case 'r':
                            return ((text.charAt(2) | 32) == 'e' && (text.charAt(3) | 32) == 'f') ? REF : null;
                    }
                }
                return null;
            case 6:
                if (text.charAt(0) != '#') return null;
                // The last character tells #NAME? from #NULL!.
                switch (text.charAt(5)) {
                    case '?': return ((text.charAt(1) | 32) == 'n' &&
                                      (text.charAt(2) | 32) == 'a' &&
                                      (text.charAt(3) | 32) == 'm' &&
                                      (text.charAt(4) | 32) == 'e') ? NAME : null;
                    case '!': return ((text.charAt(1) | 32) == 'n' &&
                                      (text.charAt(2) | 32) == 'u' &&
                                      (text.charAt(3) | 32) == 'l' &&
                                      (text.charAt(4) | 32) == 'l') ? NULL : null;
                }
                return null;
            case 4:
                // #N/A is the only four-character error text, so "#n/a" gives NA.
                return (text.charAt(0) == '#' && text.charAt(2) == '/' &&
                        (text.charAt(1) | 32) == 'n' && (text.charAt(3) | 32) == 'a') ? NA : null;
            case 7:
                if (text.charAt(0) == '#' && text.charAt(6) == '!') {
                    // Seven characters covers #DIV/0! and #VALUE!; a '0' in the sixth place can
                    // only be #DIV/0!, so anything else is checked as #VALUE!.
                    if (text.charAt(5) == '0') {
                        return (text.charAt(4) == '/' &&
                                (text.charAt(1) | 32) == 'd' &&
                                (text.charAt(2) | 32) == 'i' &&
                                (text.charAt(3) | 32) == 'v') ? DIV0 : null;
                    }
                    return ((text.charAt(1) | 32) == 'v' && (text.charAt(2) | 32) == 'a' &&
                            (text.charAt(3) | 32) == 'l' && (text.charAt(4) | 32) == 'u' &&
                            (text.charAt(5) | 32) == 'e') ? VALUE : null;
                }
                return null;
        }
        // Other lengths, the empty string included, match no error text.
        return null;
    }

    /** token byte → 错误文本 */
    public static String toDisplayText(byte tk) {
        // Gives the same text as getDisplay on the instance fromCode returns for that code,
        // without going through the instance; unknown codes give null.
        switch (tk) {
            case  0: return "#NULL!";
            case  7: return "#DIV/0!";
            case 15: return "#VALUE!";
            case 23: return "#REF!";
            case 29: return "#NAME?";
            case 36: return "#NUM!";
            case 42: return "#N/A";
            default: return null;
        }
    }

    // == 节点内容 ==

    public abstract String  getDisplay();
    public abstract byte    getCode();
    public abstract int     getIndex();
    public abstract NumberValue toNumber();

    @Override public int getLength() { return 0x40; }

    /** A literal error is never an optional part of a formula. */
    @Override public final boolean isOptional() { return false; }

    @Override public final boolean isError () { return true; }
    @Override public final boolean isEmpty() { return true; }
    @Override public final boolean isReference() { return false; }
    @Override public final int     getType   () { return 4; }
    @Override public final byte    getKind   () { return 0x1C; }
    /**
     * An error has neither a truth value nor a numeric copy, so both return null and callers that
     * convert values must handle that.
     */
    @Override public final BoolValue truthValue (Traversal ec) { return null; }
    @Override public final NumberValue copyFor(int mode, Traversal ec) { return null; }
    /**
     * Evaluating gives the display text as a String, while getObject gives the code autoboxed to a
     * Byte, so the two object forms differ in type.
     */
    @Override public final Object  evaluateObject(Traversal ec) { return getDisplay(); }
    @Override public final Object  getObject (){ return getCode(); }

    @Override public final void    appendTo(StringBuilder sb) {
        sb.append(getDisplay());
    }
    public final String  toText  () {
        return getDisplay();
    }
    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder ctx) {
        // Both branches print the same text; a non-null builder also records it through logError
        // before it is appended.
        final String s;
        if (ctx == null) {
            s = getDisplay();
        } else {
            s = getDisplay();
            ctx.logError(s);
        }
        sb.append(s);
    }
    @Override public final String  toString() {
        return getDisplay();
    }

    // == 比较与解析器操作 ==

    @Override
    public final int compareTo(Object token) {
        // Any two errors compare as equal here. Against other nodes the result is this type, 4,
        // minus the other's type, so a BaseOperand, whose type is 13, gives -9; a token that is
        // not a Selectable fails the cast with ClassCastException.
        if (token == this) return 0;
        Selectable sel = (Selectable) token;
        return sel.isError() ? 0 : (4 - sel.getType());
    }

    @Override
    public final boolean isEqualTo(Selectable token) {
        // Identity comparison: two errors match only when they are the same instance, so the
        // static singletons must be used rather than new instances.
        return token == this;
    }

    @Override
    public final void emit(char[] src, FormulaParser2 ctx, StringBuilder sb) {
        sb.append(getDisplay());
    }

    /**
     * An error node has no children, so skipping or scanning it yields the node itself.
     */
    @Override public final MatchNode skip   (char[] src, FormulaParser2 p) { return this; }
    @Override public final Selectable       scan   (char[] src, FormulaParser2 p) { return this; }

    @Override
    public final boolean sameAs(MatchNode token, FormulaParser2 p) {
        // Reached when a child is matched against an error literal; the parser reports it through
        // throwWithMessage.
        p.throwWithMessage("ERROR operand should not have child.");
        return false;
    }

    @Override
    public final MatchNode matchSpan(char[] src, FormulaParser2 p, EncodeState st) {
        // Advances past the two bytes that matchRest writes for this token.
        st.position += 2;
        return this;
    }

    @Override
    public final MatchNode matchRest(char[] src, FormulaParser2 p, EncodeState st) {
        byte[] buf = st.buffer;
        int pos = st.position;
        // Writes the kind byte, the same value getKind returns, then the code, so with position 10
        // the bytes go to 10 and 11 and position ends at 12; the buffer needs room for both.
        buf[pos++] = 0x1C;
        st.position = pos + 1;
        buf[pos] = getCode();
        return this;
    }

    // == 错误单例 ==

    public static final class ValueError extends ErrorValue {
        @Override public final String  getDisplay() { return "#VALUE!"; }
        @Override public final byte    getCode   () { return 15; }
        @Override public final int     getIndex   () { return 6; }
        /**
         * toNumber builds a new NumberValue on each call, except in NullError, which returns the
         * shared NumberValue.ONE.
         */
        @Override public final NumberValue toNumber() { return new NumberValue(3.0); }
        @Override public final TextValue evaluate(Traversal ec) { return TextValue.VALUE_ERROR; }
    }

    public static final class RefError extends ErrorValue {
        @Override public final String  getDisplay () { return "#REF!"; }
        @Override public final byte    getCode    () { return 23; }
        @Override public final int     getIndex    () { return 5; }
        @Override public final NumberValue toNumber () { return new NumberValue(4.0); }
        @Override public final TextValue evaluate (Traversal ec) { return TextValue.REF_ERROR; }
        /**
         * Only RefError overrides getLength, returning 0x20 instead of the 0x40 every other error
         * uses.
         */
        @Override public final int getLength () { return 0x20; }
    }

    public static final class NumError extends ErrorValue {
        @Override public final String  getDisplay() { return "#NUM!"; }
        @Override public final byte    getCode()    { return 36; }
        @Override public final int     getIndex()    { return 4; }
        @Override public final NumberValue toNumber() { return new NumberValue(6.0); }
        @Override public final TextValue evaluate(Traversal ec) { return TextValue.NUM_ERROR; }
    }

    public static final class NullError extends ErrorValue {
        @Override public final String  getDisplay() { return "#NULL!"; }
        @Override public final byte    getCode()    { return 0; }
        @Override public final int     getIndex()    { return 3; }
        @Override public final NumberValue toNumber() { return NumberValue.ONE; }
        @Override public final TextValue evaluate(Traversal ec) { return TextValue.NULL_ERROR; }
    }

    public static final class NameError extends ErrorValue {
        @Override public final String  getDisplay() { return "#NAME?"; }
        @Override public final byte    getCode()    { return 29; }
        @Override public final int     getIndex()    { return 2; }
        @Override public final NumberValue toNumber() { return new NumberValue(5.0); }
        @Override public final TextValue evaluate(Traversal ec) { return TextValue.NAME_ERROR; }
    }

    public static final class NotAvailableError extends ErrorValue {
        @Override public final String  getDisplay() { return "#N/A"; }
        @Override public final byte    getCode()    { return 42; }
        @Override public final int     getIndex()    { return 1; }
        @Override public final NumberValue toNumber() { return new NumberValue(7.0); }
        @Override public final TextValue evaluate(Traversal ec) { return TextValue.NA_ERROR; }
    }

    public static final class DivZeroError extends ErrorValue {
        @Override public final String  getDisplay() { return "#DIV/0!"; }
        @Override public final byte    getCode()    { return 7; }
        @Override public final int     getIndex()    { return 0; }
        @Override public final NumberValue toNumber() { return new NumberValue(2.0); }
        @Override public final TextValue evaluate(Traversal ec) { return TextValue.DIV0_ERROR; }
    }

    /** #REF!, under the name the external-name reader gives the deleted-reference tokens. */
    public static final RefError REF_ERROR = REF;
    /** #NAME? (code 29, as ExternalNameEncoder.setNameError writes it): a name definition that cannot be read. */
    public static final NameError DEFAULT_ERROR = NAME;
}
