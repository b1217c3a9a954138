package sdk;

/* Stand-in for the ad SDK's request statistics: the last status code and value, each under its lock. */
public final class Stats {
    public final Object codeLock = new Object();
    public final Object valueLock = new Object();
    public int code;
    public long value;
}
