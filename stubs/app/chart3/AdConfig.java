package app.chart3;

import android.util.JsonReader;
import app.json.JsonParsing;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the ad SDK's configuration of one ad source, kept as the JSON it came as. */
public final class AdConfig {
    public final JSONObject json;

    public AdConfig(JsonReader reader) throws IOException, JSONException {
        this.json = JsonParsing.readObject(reader);
    }
}
