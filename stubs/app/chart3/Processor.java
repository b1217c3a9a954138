package app.chart3;

import org.json.JSONException;

/* Stand-in for the ad SDK's processor of request signals (it may log or change them and hands them on). */
public interface Processor {
    Object processSignals(Object signals) throws JSONException;
}
