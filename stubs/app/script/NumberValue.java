package app.script;

/* Stand-in for the measurement SDK's script number. */
public final class NumberValue implements Value {
    public final double value;

    public NumberValue(double value) {
        this.value = value;
    }

    /** Zero and NaN are false. */
    @Override
    public Boolean asBoolean() {
        return Boolean.valueOf(this.value != 0.0 && !Double.isNaN(this.value));
    }
}
