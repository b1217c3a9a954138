package app.chart3;

/** The ad SDK flags CallbackAdapter2 reads. */
public final class Flags {
    public static final String HIDE_IDENTIFIER = "gads:hide_identifier";
    public static final LongFlag TIMEOUT_MILLIS = new LongFlag("gads:ad_id_timeout_ms", 2000L);

    private Flags() {
    }
}
