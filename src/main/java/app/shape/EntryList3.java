/*
 * Keeps ChunkBuffer items in a list along with an owner and a count.
 */
package app.shape;

import java.util.ArrayList;

public final class EntryList3 {

    public PropertyBag owner;
    public int count;
    public ArrayList items = new ArrayList();

    /**
     * Removes and returns the first item whose width equals i, scanning in list order; returns
     * null if none matches and leaves later duplicates in place.
     */
    public final ChunkBuffer removeById(int i) {
        for (int index = 0; index < items.size(); index++) {
            ChunkBuffer entry = (ChunkBuffer) items.get(index);
            if (entry.width == i) {
                items.remove(index);
                return entry;
            }
        }
        return null;
    }
}
