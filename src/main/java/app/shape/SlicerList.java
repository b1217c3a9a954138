package app.shape;

import java.util.ArrayList;

/**
 * A workbook's slicers by name, as Worksheet4's name copy asks for them (a "Slicer..." name is
 * copied at workbook scope when the source book has a slicer of that name): A0() the count, l1(i)
 * the slicer, c its name. The tree reads no slicers (no slicer-cache model), so a book's list is
 * empty.
 */
public final class SlicerList {
    /** One slicer: its name. */
    public static final class Slicer {
        public final String c;

        public Slicer(String name) {
            this.c = name;
        }
    }

    private final ArrayList<Slicer> items = new ArrayList<>();

    public int A0() {
        return this.items.size();
    }

    public Slicer l1(int index) {
        return this.items.get(index);
    }
}
