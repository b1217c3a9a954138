package symbols;

/**
 * Stand-in for the coroutine library's named marker symbol (kotlinx.coroutines.internal.Symbol),
 * which LayoutHelper's merged job-state constants use: an object compared by identity and shown
 * as its name in angle brackets.
 */
public final class Condition {
    public final String symbol;

    public Condition(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + this.symbol + ">";
    }
}
