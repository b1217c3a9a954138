package sdk;

/* Stand-in for the ad SDK's source of a response callback. */
public final class Source {
}
