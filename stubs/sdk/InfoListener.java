package sdk;

import client.StatusInfo;

/* Stand-in for the ad SDK's status listener. */
public interface InfoListener {
    void onInfo(StatusInfo info);
}
