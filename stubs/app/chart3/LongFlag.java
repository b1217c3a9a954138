package app.chart3;

/* Stand-in for the ad SDK's long-valued flag (not served under this name; written from its callers). */

/** A named flag with a long default. */
public final class LongFlag {
    public final String name;
    public final long defaultValue;

    public LongFlag(String name, long defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
