/*
 * Holds a labelled list of entries with optional text, bytes and a count; both constructors leave
 * entries non-null, and the two-argument one copies the given items into a new list.
 */
package app.shape;

import java.util.ArrayList;

public final class ContentPart {
    public String label;
    public String text;
    public byte[] bytes;
    public ArrayList entries;
    public int count;

    public ContentPart(String string, ArrayList arrayList) {
        this.label = string;
        this.entries = new ArrayList<>();
        this.entries.addAll(arrayList);
    }

    public ContentPart() {
        this.entries = new ArrayList<>();
    }
}
