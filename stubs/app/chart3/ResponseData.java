package app.chart3;

/* Stand-in for the ad SDK's response data (the code only hands it on). */
public final class ResponseData {
}
