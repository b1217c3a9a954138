package app.chart3;

/* Stand-in for the ad SDK's listener that takes a result. */
public interface li2 {
    void o(rl0 result);
}
