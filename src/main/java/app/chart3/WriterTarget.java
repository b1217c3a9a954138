package app.chart3;

/** Writes its value into a text target. */
public interface WriterTarget {
    void writeTo(TextTarget target);
}
