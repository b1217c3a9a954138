package app.chart3;

import org.json.JSONObject;

/* Stand-in for the ad SDK's JSON converter role merged into ChartRenderer: an object to and from its JSON form. */
public interface Drawable2 {
    JSONObject toJsonObject(Object obj);

    Object fromJsonObject(JSONObject jSONObject);
}
