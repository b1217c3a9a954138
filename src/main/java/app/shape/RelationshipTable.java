/*
 * Collects a package part's relationships, keyed by id and by name, along with the content-type
 * entries gathered for it. The archive and settings come from a PartOwner at construction.
 * addEntry appends content-type entries, and addRelationshipId finds an unused relationship id in
 * a given map.
 */
package app.shape;

import app.archive.ArchiveSettings;
import app.archive.ZipArchive;
import java.util.ArrayList;
import java.util.HashMap;
import text.FileNameFormatter;
import app.util.ListUtil;

public final class RelationshipTable {

    public ZipArchive partLocator;
    public ArchiveSettings settings;
    public PartOwner owner;

    public HashMap<String, PackageRelationship> byId;
    public HashMap<String, PackageRelationship> byName;
    public ArrayList<ContentTypeEntry> entries;
    public HashMap extra;

    public static final StringIndex DEFAULT_STYLE_PAIR = new StringIndex("Override", "Default");

    public RelationshipTable(PartOwner owner) {
        this.owner = owner;
        // The owner is prepared before its settings and archive are read.
        owner.prepare();
        this.settings = owner.settings;
        boolean enabled = this.owner.options.enabled;
        this.partLocator = owner.archive;
        this.byId = new HashMap();
        this.byName = new HashMap();
        this.entries = new ArrayList<>();
        this.extra = new HashMap<>();
    }

    public final void addEntry(String name, String contentType, String extension, boolean isDefault) {
        ContentTypeEntry entry = new ContentTypeEntry();
        entry.isDefault = isDefault;
        entry.partName = name;
        entry.extension = extension;
        entry.contentType = contentType;
        // Entries are kept in insertion order, and duplicates are not checked.
        ListUtil.add(entry, this.entries);
    }

    // Registers the first free "rId<n>" starting at counter and returns the number used.
    public static int addRelationshipId(HashMap<String, PackageRelationship> relMap, int counter, String type, String target) {
        // Tries counter, then counter + 1 and so on until an id is free. With rId1 and rId2 taken,
        // counter 1 registers rId3 and returns 3, so the caller's next search should start one
        // higher. An existing entry is never overwritten.
        while (true) {
            String relId = FileNameFormatter.format("rId", counter);
            if (relMap.get(relId) == null) {
                PackageRelationship ref = new PackageRelationship(relId, type, target, null);
                relMap.put(relId, ref);
                return counter;
            }

            ++counter;
        }
    }
}
