package app.chart3;

/* Stand-in for the ad SDK's flags: each holds its default, as no remote flags come in. */
public final class AdFlags {
    public static final Flag useQueryInfo = new Flag("gads:use_query_info", Boolean.FALSE);
    public static final Flag loggingEnabled = new Flag("gads:logging_enabled", Boolean.FALSE);
    public static final Flag requestDetails = new Flag("gads:request_details", Boolean.FALSE);

    private AdFlags() {
    }

    public static final class Flag {
        public final String name;
        public final Object defaultValue;

        public Flag(String name, Object defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public Object get() {
            return defaultValue;
        }
    }
}
