package app.chart3;

/* Stand-in for the SDK's event message that a Dispatcher hands to its receiver (DiskCacheBinding's SDK role). */
public class EventMessage {
}
