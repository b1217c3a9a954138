package app.script;

/* Stand-in for the measurement SDK's script value (not served): a value its script interpreter
 * passes around; NULL is the undefined value. */
public interface Value {

    Value NULL = new Value() {
        @Override
        public Boolean asBoolean() {
            return Boolean.FALSE;
        }
    };

    /** The value's truth as a script condition reads it. */
    Boolean asBoolean();
}
