package app.chart3;

import org.json.JSONObject;

/** Handles the JSON payload of one key. */
public interface JsonHandler {
    void handle(JSONObject payload);
}
