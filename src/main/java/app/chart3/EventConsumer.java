package app.chart3;

/** Takes an event object (Sink kinds 7 and 8 hand their target to it). */
public interface EventConsumer {
    void onEvent(Object event);
}
