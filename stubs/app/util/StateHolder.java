package app.util;

/* Stand-in for the ad SDK's per-request state object (a fresh one per request; the code only holds it). */
public final class StateHolder {
}
