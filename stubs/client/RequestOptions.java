package client;

/* Stand-in for the ad SDK's request options (not served under this name; written from its callers). */

/** Options of one request parameter; the stand-in has none. */
public final class RequestOptions {
}
