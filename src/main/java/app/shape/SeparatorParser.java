/*
 * Picks the LineBuilder's next handler from the first character of parts[0]: a line break chooses
 * commandHandler, '&' chooses formatCodeHandler and anything else chooses valueFormatter. An empty
 * first part returns -1 and changes nothing; otherwise 1 is returned.
 */
package app.shape;

public final class SeparatorParser extends ObjectPool {
    public SeparatorParser(LineBuilder context) {
        super(0);
        this.pool = context;
    }

    @Override
    public final int parse(String[] parts) {
        if (parts[0].length() == 0) {
            return -1;
        }
        char first = parts[0].charAt(0);
        // The first character selects the parser's next state.
        if (first == '\n' || first == '\r') {
            LineBuilder context = (LineBuilder) this.pool;
            context.pool = context.commandHandler;
        } else if (first != '&') {
            LineBuilder context = (LineBuilder) this.pool;
            context.pool = context.valueFormatter;
        } else {
            LineBuilder context = (LineBuilder) this.pool;
            context.pool = context.formatCodeHandler;
        }
        return 1;
    }
}
