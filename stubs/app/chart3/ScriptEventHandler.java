package app.chart3;

/* Stand-in for the ad SDK's script engine event handler. */
public interface ScriptEventHandler {
}
