package app.chart3;

/* Stand-in for the ad SDK's buffer of pings kept to be sent later. */
public interface PingStore {
    void add(PingRecord record);
}
