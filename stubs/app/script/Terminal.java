package app.script;

/* Stand-in for the measurement SDK's statement-ending value (return, break, continue) that stops
 * the evaluation of a statement list; value is what it carries. */
public final class Terminal implements Value {
    public final String kind;
    public final Value value;

    public Terminal(String kind, Value value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Boolean asBoolean() {
        return this.value.asBoolean();
    }
}
