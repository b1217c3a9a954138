package app.script;

import java.util.List;

/* Stand-in for the measurement SDK's callable script value: called in a scope (the project's
 * app.pdf.Scope; Object here, since the stand-ins build before the project's files) with its
 * arguments. */
public interface ScriptFunction {
    Value call(Object scope, List<Value> arguments);
}
