package request;

import app.chart3.Request;

/**
 * Stand-in for the ad SDK's request-source role (merged into the app): builds the request it
 * stands for.
 */
public interface RequestSource {
    Request buildRequest();
}
