package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

public final class ResourceData {

    public String label;
    public ArrayList items;
    public boolean visible;
    public String value;
    public HashMap lookup;
    public int[] indices;

    /**
     * Returns -1 when indices is null or index lies outside 0..length-1; it never throws.
     */
    public final int indexAt(int index) {
        if (this.indices != null && index >= 0 && index < this.indices.length) {
            return this.indices[index];
        }
        return -1;
    }

    /**
     * As a package's revision-log location (DocumentInfo.revisionInfo): isXml for the xlsx
     * revisions part, else the binary revision headers and log streams by their archive paths.
     */
    public boolean isXml;
    public String headersPath;
    public String logPath;
}
