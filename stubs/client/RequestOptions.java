package client;

/** Options of one request parameter; the stand-in has none. */
public final class RequestOptions {
}
