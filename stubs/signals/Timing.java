package signals;

/** Stand-in for the ad SDK's timing record: start, end, completion and a pending value. */
public class Timing {
    public long startTime;
    public long endTime;
    public boolean completed;
    public long pendingValue = -1L;
}
