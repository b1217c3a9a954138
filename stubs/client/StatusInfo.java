package client;

/* Stand-in for the ad SDK's status report. */
public final class StatusInfo {
    public final int status;

    public StatusInfo(int status) {
        this.status = status;
    }
}
