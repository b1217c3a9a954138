package app.chart3;

/* Stand-in for the ad SDK's role of a provider that creates a fresh state object. */
public interface Provider {
    Object createState();
}
