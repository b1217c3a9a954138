/*
 * Holds an index, a label and an untyped item list, which always starts empty.
 */
package app.shape;

import java.util.ArrayList;

public final class NamedGroup {

    public int index;
    public String label;
    public ArrayList items;

    public NamedGroup(int index, String label) {
        this.index = index;
        this.label = label;
        this.items = new ArrayList();
    }

}
