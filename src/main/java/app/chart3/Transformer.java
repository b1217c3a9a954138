package app.chart3;

import org.json.JSONException;

/**
 * Turns a value into the JSON form that is handed on: Sink hands a parsed JSON batch to its
 * handlers, SeriesLayout writes a request record as JSON.
 */
public interface Transformer {
    Object transformJson(Object value) throws JSONException;
}
