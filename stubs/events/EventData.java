package events;

/* Stand-in for the ad SDK's event: its payload as a string. */
public final class EventData {
    private final String payload;

    public EventData(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
