package app.shape;

/**
 * A formula node evaluated against a Traversal: a plain value (number, text, boolean, error,
 * empty), a reference, an array or a function call. BaseValue gives the defaults of a single-cell
 * value that resolves to itself.
 */
public interface Selectable extends Comparable
{
    /** The names some formula functions use: getDefaultFlags, getResultKind. */
    default int typeFlags() {
        return getDefaultFlags();
    }

    default int cacheKind(Traversal traversal, boolean strict) {
        return getResultKind(traversal, strict);
    }

    /** True when the result has a single column: ROW(A1:A5) does, TRANSPOSE swaps the two. */
    boolean isNumeric(Traversal traversal);

    byte getKind();

    AdResponse getResponse();

    void setResponse(AdResponse response);

    long getPackedSize(Traversal traversal);

    boolean isScalar(Traversal traversal);

    /** True when the result has a single row: COLUMN(A1:E1) does. */
    boolean isEmptySafe(Traversal traversal);

    Worksheet getSpan(Traversal traversal, boolean strict);

    boolean hasDependencies(Traversal traversal, boolean strict);

    int getResultKind(Traversal traversal, boolean strict);

    boolean isSheetReference();

    Selectable toArray(int[] size, Traversal traversal, boolean strict);

    boolean isFunctionCall();

    void appendTo(StringBuilder builder, FormulaTextBuilder textBuilder);

    Selectable resolve(Traversal traversal);

    Selectable copy();

    int getOffset(int index, Traversal traversal);

    void reset();

    boolean isDirty(Traversal traversal);

    boolean containsCell(int row, int column, Traversal traversal, boolean strict);

    void clearAll();

    Object getObject();

    int getType();

    boolean isMissing();

    boolean isNumber();

    boolean isText();

    boolean isBoolean();

    boolean isError();

    boolean isReference();

    boolean isRange();

    boolean isArray();

    boolean isEmpty();

    int getFlags(Traversal traversal);

    int getDefaultFlags();

    void prepare();

    boolean isLiteral();

    boolean isShared();

    void setMarked(boolean marked);

    boolean isEqualTo(Selectable other);

    Selectable sameValueOrNull(Selectable other);

    Selectable dereference(Traversal traversal);

    NumberValue copyFor(int flags, Traversal traversal);

    Selectable toRow(Traversal traversal, int[] size);

    Selectable toColumn(Traversal traversal, int[] size);

    Object evaluateObject(Traversal traversal);

    TextValue evaluate(Traversal traversal);

    BoolValue truthValue(Traversal traversal);

    /** The value's object in traversal's context, as evaluateObject gives it. */
    default Object valueFor(Traversal traversal) {
        return evaluateObject(traversal);
    }

    /** The node's value in traversal's context (resolve under the name some callers use). */
    default Selectable evaluateWith(Traversal traversal) {
        return resolve(traversal);
    }

    /** The node's span in traversal's context (getSpan under the name some callers use). */
    default Worksheet evaluateWith(Traversal traversal, boolean strict) {
        return getSpan(traversal, strict);
    }

    /** The value as a number under the conversion flags (bit 0: parse text); copyFor's other name. */
    default NumberValue coerce(int flags, Traversal traversal) {
        return copyFor(flags, traversal);
    }

    /** The value as a number under the conversion flags, or null; copyFor's other name. */
    default NumberValue tryEvaluateDouble(int flags, Traversal traversal) {
        return copyFor(flags, traversal);
    }

    /** The value as a number under the conversion flags, or null; copyFor's other name. */
    default NumberValue numberAt(int flags, Traversal traversal) {
        return copyFor(flags, traversal);
    }

    /** The value as text; evaluate's other names. */
    default TextValue toText(Traversal traversal) {
        return evaluate(traversal);
    }

    default TextValue asText(Traversal traversal) {
        return evaluate(traversal);
    }

    /** The type code (11: a reference); getType's other name. */
    default int kind() {
        return getType();
    }

    /** A plain value, not a reference or call: isLiteral's other name. */
    default boolean isConstant() {
        return isLiteral();
    }

    /** Whether the node's value depends on traversal's position; hasDependencies' other name. */
    default boolean dependsOn(Traversal traversal, boolean strict) {
        return hasDependencies(traversal, strict);
    }

    /** A copy of the node for another cache (copy's other name). */
    default Selectable duplicate() {
        return copy();
    }

    /** The value of a range's cell node (resolve under the name the cash-flow functions use). */
    default Selectable getFirstCell(Traversal traversal) {
        return resolve(traversal);
    }

    /** Whether the value takes the array evaluation (an array result, or one spread through a value argument): isDirty. */
    default boolean isDynamic(Traversal traversal) {
        return isDirty(traversal);
    }

    /** The value as a range of cells (getSpan under the name the array readers use). */
    default Worksheet toRange(Traversal traversal, boolean strict) {
        return getSpan(traversal, strict);
    }

    /** One resolve step (FormulaFunctions.resolveChain repeats it until the value stays). */
    default Selectable resolveOnce(Traversal traversal) {
        return resolve(traversal);
    }

    /** The value as a number under the conversion flags, or null (CellFormula's name for copyFor). */
    default NumberValue resolve(int flags, Traversal traversal) {
        return copyFor(flags, traversal);
    }

    /**
     * The value type a span of this one value carries (getType under the names SingleNodeSpan and
     * ConstantFillLayout use; with no value they take 5, the empty value's type).
     */
    default int getDefaultCount() {
        return getType();
    }

    /** getDefaultCount under ConstantFillLayout's name. */
    default int channelCount() {
        return getType();
    }

    /** getResultKind under CachedCursor's name: 3 when the value does not depend on the traversal. */
    default int filterState(Traversal traversal, boolean strict) {
        return getResultKind(traversal, strict);
    }

    /** A value whose result kind is 3, resolved once for CachedCursor's cache (resolve). */
    default Selectable withFilter(Traversal traversal) {
        return resolve(traversal);
    }

    /** The node's formula text (appendTo under the name the array-item message uses). */
    default void appendDescription(StringBuilder builder, FormulaTextBuilder textBuilder) {
        appendTo(builder, textBuilder);
    }

    /** The node of this tree that target is linked with (the same shared computation); none for a node that shares nothing (isShared false). */
    default Selectable findLinked(Selectable target) {
        return null;
    }

    /** The link group of a shared node; a node that shares nothing has none. */
    default calc.LinkGroup getLinkGroup() {
        return null;
    }

    /** Joins a shared node to group; a node that shares nothing (isShared false) keeps none. */
    default void setLinkGroup(calc.LinkGroup group) {
    }

    /** The value as a number under the conversion flags, or null; copyFor's name in WindowCursor. */
    default NumberValue toNumber(int flags, Traversal traversal) {
        return copyFor(flags, traversal);
    }
}
