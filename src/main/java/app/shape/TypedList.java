/*
 * ArrayList whose get returns an element only when it is a TypedItem, and null for any other
 * element.
 */
package app.shape;

import java.util.ArrayList;

public final class TypedList extends ArrayList {

    @Override
    public final Object get(int index) {
        return getTypedItem(index);
    }

    public final TypedItem getTypedItem(int index) {
        Class<TypedItem> cls = TypedItem.class;
        Object item = super.get(index);
        if (cls.isInstance(item)) {
            return (TypedItem) item;
        }
        return null;
    }

}
