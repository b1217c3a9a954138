package app.shape;

import java.util.ArrayList;

/**
 * The vector list is never null after construction; object starts null.
 */
public final class ObjectListHolder {
    public ArrayList vector;
    public Object object;

    public ObjectListHolder() {
        this.vector = new ArrayList();
    }
}
