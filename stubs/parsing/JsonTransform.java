package parsing;

import android.util.JsonReader;
import encoding.ObjectEncoder;
import java.io.IOException;

/* Stand-in for the crash reporter's JSON transform: its shared encoder and the reader of one
 * JSON object into a model object. */
public final class JsonTransform {
    public static ObjectEncoder encoder;

    private JsonTransform() {
    }

    public interface JsonObjectReader {
        Object read(JsonReader reader) throws IOException;
    }
}
