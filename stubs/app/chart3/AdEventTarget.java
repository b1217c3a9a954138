package app.chart3;

import android.os.Bundle;

/* Stand-in for the ad SDK's event target: takes an origin, a name and its parameters. */
public interface AdEventTarget {
    void S3(String origin, String name, Bundle parameters);
}
