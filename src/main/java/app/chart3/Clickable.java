package app.chart3;

/**
 * Scores an object: a codec against the wanted settings (1 match, 0 no match, -1 the check
 * failed). Implementors name the method evaluate or isSoftwareOnly; each calls the other.
 */
public interface Clickable {
    default int evaluate(Object obj) {
        return isSoftwareOnly(obj);
    }

    default int isSoftwareOnly(Object obj) {
        return evaluate(obj);
    }
}
