package app.chart3;

/** Takes a text. */
public interface TextTarget {
    void setText(String text);
}
