package app.chart3;

/* Stand-in for the ad SDK's payload object: the code only holds it. */
public final class Payload {
}
