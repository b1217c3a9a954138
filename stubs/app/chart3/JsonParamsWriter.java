package app.chart3;

import android.util.JsonWriter;
import java.io.IOException;

/* Stand-in for the ad SDK's role of an object that writes its parameters as JSON (written from its callers). */
public interface JsonParamsWriter {
    void writeJson(JsonWriter writer) throws IOException;
}
