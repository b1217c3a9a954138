package app.chart3;

import java.util.ArrayList;

/** A batch of keyed JSON entries. */
public class JsonBatch {
    /** The batch body. */
    public static class Body {
        public Object entries = new ArrayList<JsonEntry>();
    }

    public final Body body = new Body();
}
