package app.pdf;

import app.cache.CacheStore;
import java.util.HashMap;

/**
 * The PDF resources of one document (ContextHolder.getResourceDict): for each resource type
 * (types: 1 Font, 2 Pattern, 3 ExtGState, 4 XObject, 5 Shading, each with its resource dictionary
 * key and name prefix) a store of the objects registered by name, whose count numbers the next
 * name (PdfObject.generateName: "GS1", "GS2" ...), and the images registered by checksum so each is
 * embedded once.
 */
public final class ResourceRegistry {
    public static final HashMap types = new HashMap();

    static {
        types.put(1, new NamePair("Font", "F"));
        types.put(2, new NamePair("Pattern", "P"));
        types.put(3, new NamePair("ExtGState", "GS"));
        types.put(4, new NamePair("XObject", "Im"));
        types.put(5, new NamePair("Shading", "Sh"));
    }

    public final ContextHolder document;
    public final ContextHolder owner;
    public final HashMap images = new HashMap();
    private final HashMap<Integer, Group> groups = new HashMap<>();
    /** The standard text fonts by base font name (StandardFont.forStyle). */
    public final HashMap fonts = new HashMap();
    /** The shading registered for each gradient paint (PaintState.setFill). */
    public final HashMap<Object, PdfObject> shadings = new HashMap<>();

    public ResourceRegistry(ContextHolder document) {
        this.document = document;
        this.owner = document;
    }

    /** The objects of one resource type by name. */
    public final Group storeFor(int type) {
        Group group = this.groups.get(type);
        if (group == null) {
            group = new Group();
            this.groups.put(type, group);
        }
        return group;
    }

    public final Group getGroup(int type) {
        return storeFor(type);
    }

    public final Group entryFor(int type) {
        return storeFor(type);
    }

    public final HashMap<Object, PdfObject> shadings() {
        return this.shadings;
    }

    /** Writes every registered resource object, type by type (ContentOptions, at the end of the file). */
    public final void writeAll(PdfWriter writer) {
        for (int type = 1; type <= 5; type++) {
            Group group = this.groups.get(type);
            if (group != null) {
                for (int i = 0; i < group.size; i++) {
                    ((PdfObject) group.valueAt(i)).write(writer);
                }
            }
        }
    }

    /** A resource type's objects by name; count is the number registered. */
    public static final class Group extends CacheStore {
        public int count;

        @Override
        public void put(Object name, Object object) {
            super.put(name, object);
            this.count = this.size;
        }
    }
}
