package app.shape;

import java.util.ArrayList;

/**
 * The items list is never null after construction; value starts null.
 */
public final class ObjectListHolder {
    public ArrayList items;
    public Object value;

    public ObjectListHolder() {
        this.items = new ArrayList();
    }
}
