package app.chart3;

/* Stand-in for the ad SDK flags that CallbackAdapter2 and ExcelHtmlWriter read. */
public final class Flags {
    public static final String HIDE_IDENTIFIER = "gads:hide_identifier";
    public static final LongFlag TIMEOUT_MILLIS = new LongFlag("gads:ad_id_timeout_ms", 2000L);
    public static final Flag contextShowMinVersion = new Flag("gads:interstitial_context_show_min_version", Integer.valueOf(0));

    public static final Flag OFFLINE_PINGS = new Flag("gads:offline_pings", Boolean.FALSE);

    private Flags() {
    }
}
