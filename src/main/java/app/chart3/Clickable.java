package app.chart3;

/**
 * Scores an object: a codec against the wanted settings (1 match, 0 no match, -1 the check
 * failed).
 */
public interface Clickable {
    int evaluate(Object obj);
}
