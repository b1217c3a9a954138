package app.chart3;

import org.json.JSONObject;

/** One keyed entry of a JSON batch. */
public class JsonEntry {
    public String key;
    public JSONObject payload;
}
