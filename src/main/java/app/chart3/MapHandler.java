package app.chart3;

import java.util.Map;

/** Handles the payload of one key flattened to strings. */
public interface MapHandler {
    void handle(Map<String, String> values);
}
