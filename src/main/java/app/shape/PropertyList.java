/*
 * Keeps key-value pairs as TaggedValue records in the inherited items list and finds them by a
 * linear scan on kind. getValue returns the first match or null. setValue overwrites the first
 * match or appends a new record, so keys stay unique when they are set only through setValue.
 */
package app.shape;

import app.util.ListUtil;

import java.util.Iterator;

public final class PropertyList extends RecordList2 {
    public PropertyList(int initialCapacity) {
    }

    public final void addElement(ShapeOptions record) {
        ListUtil.add(record, this.items);
        this.items.size();
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public final Object getValue(int keyId) {
        if (this.items.size() > 0) {
            Iterator<TaggedValue> propertyListIterator = items.iterator();
            while (propertyListIterator.hasNext()) {
                TaggedValue taggedValue = propertyListIterator.next();
                if (taggedValue.kind == keyId) {
                    return taggedValue.value;
                }
            }
        }

        return null;
    }

    /**
     * An existing record is updated in place and keeps its position in the list.
     */
    public final void setValue(int keyId, Object value) {
        if (this.items.size() > 0) {
            Iterator<TaggedValue> propertyListIterator = this.items.iterator();
            while (propertyListIterator.hasNext()) {
                TaggedValue taggedValue = propertyListIterator.next();
                if (taggedValue.kind == keyId) {
                    taggedValue.value = value;
                    return;
                }
            }
        }

        TaggedValue taggedValue = new TaggedValue();
        taggedValue.kind = keyId;
        taggedValue.value = value;
        ListUtil.add(taggedValue, this.items);
    }


    /** ChartConverter's name for getValue. */
    public final Object C0(int keyId) {
        return getValue(keyId);
    }
}
