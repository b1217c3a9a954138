package app.chart3;

/* Stand-in for the ad SDK's reference to a script engine session. */
public class ScriptSessionRef {
}
