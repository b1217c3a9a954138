package app.match;

import app.matching.MatchItem;
import java.util.ArrayList;

/** The matches of a RegexPattern in a text, in the order they were found. */
public final class MatchList {
    public final ArrayList items = new ArrayList();
    /** The same list as items. */
    public final ArrayList spans = this.items;

    public int size() {
        return this.items.size();
    }

    public int count() {
        return size();
    }

    public MatchItem get(int index) {
        return (MatchItem) this.items.get(index);
    }
}
