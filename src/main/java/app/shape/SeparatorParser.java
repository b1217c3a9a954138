package app.shape;

public final class SeparatorParser extends ObjectPool {
    public SeparatorParser(ParserContext context) {
        super(0);
        this.pool = context;
    }

    @Override
    public final int parse(String[] parts) {
        // An empty first part returns -1 and leaves the current state unchanged. parts must hold
        // at least one element.
        if (parts[0].length() == 0) {
            return -1;
        }
        char first = parts[0].charAt(0);
        // The first character selects the parser's next state.
        if (first == '\n' || first == '\r') {
            ParserContext context = (ParserContext) this.pool;
            context.current = context.lineBreakState;
        } else if (first != '&') {
            ParserContext context = (ParserContext) this.pool;
            context.current = context.defaultState;
        } else {
            ParserContext context = (ParserContext) this.pool;
            context.current = context.ampersandState;
        }
        return 1;
    }
}
