package app.script;

/* Stand-in for the measurement SDK's result of a failed evaluation. */
public final class FailureValue implements Value {
    public final String message;

    public FailureValue(String message) {
        this.message = message;
    }

    @Override
    public Boolean asBoolean() {
        return Boolean.FALSE;
    }
}
