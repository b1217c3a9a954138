package request;

/**
 * Stand-in for the ad SDK's client configuration (merged into the app): the options, extras,
 * settings and metadata that go into each request the client builds.
 */
public final class ClientConfig {
    public Object options;
    public Object extras;
    public Object settings;
    public Object metadata;
}
