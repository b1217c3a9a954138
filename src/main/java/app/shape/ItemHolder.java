package app.shape;

import java.util.ArrayList;

public class ItemHolder
implements ListProvider {
    /**
     * Subclasses fill this in their constructors; getItems hands out this same list.
     */
    public ArrayList items = new ArrayList();

    @Override
    public final ArrayList getItems() {
        return this.items;
    }
}
