package app.script;

/* Stand-in for the measurement SDK's script function value; the interpreter supplies the body. */
public abstract class MethodValue implements Value, ScriptFunction {

    @Override
    public Boolean asBoolean() {
        return Boolean.TRUE;
    }
}
