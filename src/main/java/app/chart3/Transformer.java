package app.chart3;

/** Turns a parsed JSON batch into the value that is handed on. */
public interface Transformer {
    Object transformJson(Object value);
}
