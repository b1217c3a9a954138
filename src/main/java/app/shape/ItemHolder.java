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

    /** The same list as items, under the names some subclasses fill it by. */
    public final ArrayList attributes = this.items;
    public final ArrayList names = this.items;
}
