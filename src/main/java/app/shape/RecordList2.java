package app.shape;

import java.util.ArrayList;
import java.util.Iterator;

/** Base of the engine's record and item lists: an ordered list of items. */
@SuppressWarnings("unchecked")
public class RecordList2<T> implements Iterable<T> {
    public ArrayList items = new ArrayList();

    public int size() {
        return this.items.size();
    }

    public int count() {
        return this.size();
    }

    public int getCount() {
        return this.size();
    }

    public int entryCount() {
        return this.size();
    }

    public T get(int index) {
        return (T) this.items.get(index);
    }

    public void removeAt(int index) {
        this.items.remove(index);
    }

    @Override
    public Iterator<T> iterator() {
        return this.items.iterator();
    }

    public void clear() {
        this.items.clear();
    }

    /** The chart code's name for count. */
    public int A0() {
        return count();
    }

    /** removeAt under the name the chart geometry code uses. */
    public void removeItem(int index) {
        this.removeAt(index);
    }

    /** A drawn frame written into out as a PNG image (CommentShape's picture bytes for an image that is not a file of its own). */
    public static void encode(app.chart.geom.Canvas frame, app.io.ByteStream out) {
        frame.writeTo(out, CellType.PNG);
    }
}
