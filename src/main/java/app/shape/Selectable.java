package app.shape;

/**
 * A formula node evaluated against a Traversal. The evaluate methods give the node's result as a
 * long, int, boolean, number, text, count, sheet or plain object.
 */
public interface Selectable extends Indexed, Comparable
{
    void clear();

    void release();

    void setEnabled(final boolean enabled);

    boolean accepts(final Traversal traversal);

    boolean check(final Traversal traversal);

    boolean isEmpty();

    long evaluateLong(final Traversal traversal);

    int evaluateInt(final Traversal traversal);

    Object evaluate(final Traversal traversal);

    boolean hasValue();

    void setResponse(final AdResponse acceptReject);

    boolean isReference();

    boolean isConstant();

    Selectable copy();

    boolean isWritable();

    boolean isShared();

    Selectable resolve(final Traversal traversal);

    Selectable combine(final Selectable selectable);

    boolean isFixed();

    /**
     * Callers cast on this code. CipherHolder.resolveAction treats kind 15 as a FunctionCall, so
     * any implementation that reports 15 must be one.
     */
    int getKind();

    boolean sameAs(final Selectable selectable);

    boolean validate(final Traversal traversal);

    boolean verify(final Traversal traversal);

    Selectable relocate(final int[] indices, final Traversal traversal, final boolean b);

    boolean adjust(final int offset, final int restSize, final Traversal traversal, final boolean b);

    boolean isMarked();

    boolean isNegated();

    boolean evaluateCondition(Traversal traversal, boolean b);

    BoolValue evaluateBoolean(final Traversal traversal);

    Selectable transform(final Traversal traversal, final int[] indices);

    Selectable translate(final Traversal traversal, final int[] indices);

    NumberValue evaluateNumber(final int romanValue, final Traversal traversal);

    AdResponse getResponse();

    int evaluateIndex(final int filterResult, final Traversal traversal);

    TextValue evaluateText(final Traversal traversal);

    Selectable simplify(final Traversal traversal);

    void appendTo(final StringBuilder builder, final FormulaTextBuilder textBuilder);

    void reset();

    int evaluateCount(final Traversal traversal, final boolean b);

    Worksheet evaluateSheet(final Traversal traversal, final boolean b);

    Object getValue();

    boolean isTerminal();
}
