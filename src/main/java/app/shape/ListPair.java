/*
 * Holds two growable lists and a counter, which start out empty and zero.
 */
package app.shape;

import java.util.ArrayList;

public final class ListPair {
    public ArrayList items;
    public ArrayList extras;
    public int count;

    public ListPair() {
        this.items = new ArrayList();
        this.extras = new ArrayList();
        this.count = 0;
    }
}
