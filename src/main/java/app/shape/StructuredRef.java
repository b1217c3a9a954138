package app.shape;

/**
 * The bracket node as the parser builds it. '[' opens one with the operand before it as prefix;
 * what is parsed up to the matching ']' becomes its child, and {@link #complete} closes it with
 * the child as index. A name read after a closed bracket becomes its suffix ({@link #setChild}).
 */
public final class StructuredRef extends BracketNode {
    /** The operand parsed inside the brackets, set while the brackets are open. */
    public MatchNode child;
    private boolean closed;

    public StructuredRef(MatchNode prefix) {
        this.prefix = prefix;
    }

    /** True once ']' has closed the brackets. */
    @Override
    public final boolean isEmpty() {
        return closed;
    }

    public final void complete() {
        index = child;
        closed = true;
    }

    /** The name after the closed brackets, or null. */
    public final MatchNode firstNode() {
        return suffix;
    }

    public final void setChild(MatchNode node) {
        suffix = node;
    }

    /** Inside a structured reference, a bracketed part stands for what it holds. */
    public final MatchNode asRef() {
        return index != null ? index : this;
    }

    /** See {@link #getPacked}: 0x30000000000000L when the bracket carries no cell reference. */
    public final long matchesKind(char[] src, FormulaParser2 parser) {
        return getPacked(src, parser);
    }

    @Override
    public final boolean sameAs(MatchNode other, FormulaParser2 parser) {
        if (closed) {
            parser.throwWithMessage("Closed bracket should not have child.");
            return false;
        }
        child = other;
        return true;
    }
}
