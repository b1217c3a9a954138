package app.chart3;

/* Stand-in for the ad SDK's request data (the code only hands it on). */
public final class RequestData {
}
