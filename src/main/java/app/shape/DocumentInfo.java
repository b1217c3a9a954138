package app.shape;

import java.util.ArrayList;

/**
 * The package a workbook was loaded from (Workbook2.pivot; also what other code calls the book's
 * source or packageInfo). While the package readers run, container's target is the open zip
 * archive; oleStorage is the OLE file an encrypted package came in. details, parts and
 * revisionInfo hold the package's parts kept after loading: parts are copied back on save with
 * the relationships read for them, revisionInfo locates the shared-workbook revision log.
 */
public final class DocumentInfo {
    public CallbackAdapter2 container;
    public Object details;
    public ResourceData revisionInfo;
    public CompoundFile oleStorage;
    public ArrayList<SheetInfo> parts = new ArrayList<>();
    public ArrayList relationships = new ArrayList();

    /** Keeps the relationships of a copied part, so later parts see the ids already used. */
    public void addRelationships(ArrayList items) {
        relationships.addAll(items);
    }
}
