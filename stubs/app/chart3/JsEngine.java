package app.chart3;

/* Stand-in for the ad SDK's JavaScript engine (not rebuilt): no engine runs, so destroying it only marks it destroyed. */
public class JsEngine {
    public boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
