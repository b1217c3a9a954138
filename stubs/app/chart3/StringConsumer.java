package app.chart3;

/* Stand-in for the SDK's consumer of a pair of strings. */
public interface StringConsumer {
    void accept(String first, String second);

    /** The one-string form (SheetHolder kind 7 hands its string on). */
    void accept(String value);
}
