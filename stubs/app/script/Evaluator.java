package app.script;

/* Stand-in for the measurement SDK's script interpreter (not served; its shrunk method name f is
 * kept): evaluates an expression value in a scope (the project's app.pdf.Scope; Object here, since
 * the stand-ins build before the project's files). Nothing in the tree implements it. */
public interface Evaluator {
    Value f(Object scope, Value expression);
}
