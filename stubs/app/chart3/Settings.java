package app.chart3;

/* Stand-in for the ad SDK's engine settings: each flag holds its default, as no remote flags come in. */
public final class Settings {
    public static final AdFlags.Flag enabled = new AdFlags.Flag("gads:js_engine_notify", Boolean.FALSE);

    private Settings() {
    }
}
