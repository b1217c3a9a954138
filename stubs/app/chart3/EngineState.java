package app.chart3;

/* Stand-in for the ad SDK's engine state that FormulaDecompiler.onLoadFailed publishes: a ready flag and the value handed to the notifier. */
public class EngineState {
    public boolean ready;
    public Object value;

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public Object getValue() {
        return value;
    }
}
