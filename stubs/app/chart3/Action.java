package app.chart3;

import org.json.JSONObject;

/* Stand-in for the ad SDK's action of a response: its name and details. */
public final class Action {
    public final String name;
    public final JSONObject info;

    public Action(String name, JSONObject info) {
        this.name = name;
        this.info = info;
    }

    /** Carries the action out when a listener hands it on (SeriesLayout.onStart); no ad loads, so there is nothing to carry out. */
    public void perform() {
    }
}
