package app.dispatch;

/* Stand-in for the SDK's event dispatcher; ChartRenderer's merged callback only null-checks an Event handed to it. */
public final class Dispatcher {

    /** An event the dispatcher hands on. */
    public static final class Event {
    }
}
