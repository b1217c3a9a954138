package events;

/* Stand-in for the ad SDK's named-event receiver: EventDispatcher(name, data).onStart hands it a named event. */
public interface EventReceiver {
    void sendEvent(String name, EventData data);
}
