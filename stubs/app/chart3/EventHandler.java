package app.chart3;

/* Stand-in for the ad SDK's event handler: given each event's value. */
public interface EventHandler {
    void handle(Object value);
}
