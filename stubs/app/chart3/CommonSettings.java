package app.chart3;

import android.util.JsonReader;
import app.json.JsonParsing;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the ad SDK's settings common to all ad sources, kept as the JSON they came as. */
public final class CommonSettings {
    public final JSONObject json;

    public CommonSettings(JsonReader reader) throws IOException, JSONException {
        this.json = JsonParsing.readObject(reader);
    }
}
