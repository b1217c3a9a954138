package app.shape;

import java.util.ArrayList;

/** Reads a package relationships part (a _rels/*.rels entry). */
public final class RelationshipReader {
    private RelationshipReader() {
    }

    /**
     * Every Relationship element of the part reader is positioned in, as a PackageRelationship (Id, Type,
     * Target, TargetMode), in document order. The reader is left at the end; the caller closes it.
     */
    public static ArrayList read(XmlReader reader) {
        ArrayList relationships = new ArrayList();
        while (reader.read()) {
            if (reader.current.index == XmlReader.ELEMENT && "Relationship".equals(reader.current.name)) {
                relationships.add(new PackageRelationship(reader.getAttribute("Id"), reader.getAttribute("Type"),
                        reader.getAttribute("Target"), reader.getAttribute("TargetMode")));
            }
        }
        return relationships;
    }

    /** The part's relationships by their Id (each a PackageRelationship as read gives it). */
    public static java.util.HashMap parse(XmlReader reader) {
        java.util.HashMap byId = new java.util.HashMap();
        for (Object item : read(reader)) {
            byId.put(((PackageRelationship) item).kind, item);
        }
        return byId;
    }
}
