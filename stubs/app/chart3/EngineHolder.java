package app.chart3;

/* Stand-in for the ad SDK's holder of a JavaScript engine reference (not rebuilt): the engine it lets go of. */
public class EngineHolder {
    public Releasable engine;

    public EngineHolder(Releasable engine) {
        this.engine = engine;
    }
}
