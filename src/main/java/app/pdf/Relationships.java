/*
 * Collects relationship entries for a part at basePath, giving each a sequential rId identifier
 * and keeping each target only once. Entries are indexed both by id and by target, and iteration
 * returns them from the id map. add simply forwards to addRelationship.
 */
package app.pdf;

import app.util.StringUtil2;

import app.cache.CacheStore;
import app.collect.OrderedMap;

import java.util.Iterator;

public final class Relationships implements Iterable {
    public final String basePath;
    public final OrderedMap byId;
    public final OrderedMap byTarget;
    /**
     * Numeric suffix for the next id; it advances only when a new target is stored.
     */
    public int nextRelId = 1;

    public Relationships(String basePath) {
        this.basePath = basePath;
        this.byId = new OrderedMap(true);
        this.byTarget = new OrderedMap(false);
    }

    public final void addRelationship(String type, String target) {
        String base = this.basePath;
        if (target.startsWith("/")) {
            // Turn an absolute target into a path relative to the base path
            int min = Math.min(base.length(), target.length());
            int lastSlash = 0;
            for (int index = 0; index < min; index++) {
                if (base.charAt(index) == '/') {
                    lastSlash = index;
                }
                if (base.charAt(index) != target.charAt(index)) {
                    break;
                }
            }
            // start points just past the last slash reached in the shared prefix.
            int start = lastSlash + 1;
            StringBuilder sb = new StringBuilder();
            for (int index = start; index < base.length(); index++) {
                if (base.charAt(index) == '/') {
                    sb.append("../");
                }
            }
            sb.append(target, start, target.length());
            target = StringUtil2.toText(sb);
        }
        // The lookup uses the converted target, so a repeat of an existing target adds nothing and
        // the first type and id stay.
        if (((FontEntry) this.byTarget.get(target)) == null) {
            // Ids read rId1, rId2 and so on, in order of first insertion.
            String id = DrawingUtils.newBuilder("rId").append(this.nextRelId).toString();
            this.nextRelId++;
            FontEntry fontEntry = new FontEntry(id, type, target);
            this.byId.put(id, fontEntry);
            this.byTarget.put(target, fontEntry);
        }
    }

    @Override
    public final Iterator iterator() {
        return this.byId.valueIterator();
    }

    public final void add(String type, String target) {
        addRelationship(type, target);
    }
}
