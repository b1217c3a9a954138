package app.chart3;

/* Stand-in for the ad SDK's request of a service load; the app puts nothing in it. */
public class LoadRequest {
}
