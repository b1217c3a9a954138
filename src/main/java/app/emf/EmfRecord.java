/*
 * Base type for EMF records: it holds an integer record type, and writeTo writes nothing unless a
 * subclass overrides it.
 */
package app.emf;

import java.io.IOException;
import java.util.logging.Logger;

public abstract class EmfRecord {
    static {
        Logger.getLogger("Render.Rendering.Emf");
    }

    public int type;

    public EmfRecord(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void writeTo(RecordOutputStream output) throws IOException {
    }
}
