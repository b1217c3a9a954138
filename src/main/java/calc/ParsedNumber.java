package calc;

/** A value read from text by NumberParser.parse: type 4 a number (Double), type 1 a date (DateValue). */
public final class ParsedNumber {
    public final int type;
    public final Object value;

    public ParsedNumber(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }
}
