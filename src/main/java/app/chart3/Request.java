package app.chart3;

/** A request handed to a RequestReceiver. */
public class Request {
}
