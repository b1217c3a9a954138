/*
 * Keeps five ordered maps of PDF resources, one per numeric type from 1 to 5, each keyed by the
 * object's name. addEntry and add register an object only once per name. writeAll writes each
 * non-empty map as a named sub-dictionary of name-to-reference entries, in the type order 1, 5, 2,
 * 3, 4.
 */
package app.pdf;

import java.util.Hashtable;
import java.util.Iterator;

import app.collect.MapEntry;
import app.collect.OrderedMap;
import app.shape.SessionRegistry;
import app.shape.SheetStateException;

public final class ResourceDictionary
{
    public OrderedMap typeOne = new OrderedMap<>();
    public OrderedMap typeTwo = new OrderedMap<>();
    public OrderedMap typeThree = new OrderedMap<>();
    public OrderedMap typeFour = new OrderedMap<>();
    public OrderedMap typeFive = new OrderedMap<>();

    /**
     * Any type outside 1 to 5 throws SheetStateException, so both writing and adding fail on an
     * unknown type.
     */
    public final OrderedMap getCache(int type) {
        switch (type) {
            case 1:
                return typeOne;
            case 2:
                return typeTwo;
            case 3:
                return typeThree;
            case 4:
                return typeFour;
            case 5:
                return typeFive;
            default:
                Hashtable<Integer, SessionRegistry.Session> entries = SessionRegistry.sessionCache;
                throw new SheetStateException(6, "Unknown resource type.");
        }
    }

    public final void writeCache(int type, PdfWriter writer) {
        OrderedMap cache = getCache(type);
        // An empty map writes nothing, not even its key, so no empty sub-dictionary appears.
        if (cache.size == 0)
            return;
        StringBuilder builder = new StringBuilder();
        builder.append("/");
        // The sub-dictionary key is "/" plus the key that ResourceRegistry.types maps to this
        // type.
        builder.append(((NamePair) ResourceRegistry.types.get(Integer.valueOf(type))).key);
        writer.writeName(builder.toString());
        writer.beginDictionary();
        Iterator iterator = cache.iterator();
        while (iterator.hasNext()) {
            PdfObject object = (PdfObject) ((MapEntry) iterator.next()).value;
            StringBuilder builder2 = new StringBuilder();
            builder2.append("/");
            builder2.append(object.getName());
            // Each entry maps "/" plus the object's name to the object's reference, in insertion
            // order.
            writer.writeEntry(builder2.toString(), object.reference());
        }
        writer.endDictionary();
    }

    public final void addEntry(PdfObject object, int type) {
        OrderedMap cache = getCache(type);
        // The first object registered under a name wins; a later object with the same name is
        // ignored, not swapped in.
        if ((cache.indexOf(object.getName()) >= 0 ? 1 : 0) == 0) {
            cache.put(object.getName(), object);
        }
    }

    public final void writeAll(PdfWriter writer) {
        writeCache(1, writer);
        writeCache(5, writer);
        writeCache(2, writer);
        writeCache(3, writer);
        writeCache(4, writer);
    }

    /** The page and form writers' name for addEntry: registers object under resource type. */
    public final void add(PdfObject object, int type) {
        addEntry(object, type);
    }
}
