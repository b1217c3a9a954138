/*
 * Issues package relationships under ids made of rId and a number, and holds them in one HashMap.
 * newRelationship keys entries by id and addAll keys them by each entry's kind field; putAll and
 * addAll merge entries without moving nextId.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class RelationshipMap {
    public int nextId = 1;
    public HashMap relationships = new HashMap();

    /**
     * Probes rId<nextId>, then rId<nextId+1> and so on until an id is free; with rId1 and rId2
     * present and nextId 1, it returns rId3. nextId stays on the id just issued, so the next call
     * finds that id taken and moves on.
     */
    public final PackageRelationship newRelationship(String type, String target, String externalId) {
        while (true) {
            String id = new StringBuilder("rId").append(this.nextId).toString();
            if (this.relationships.get(id) == null) {
                PackageRelationship relationship = new PackageRelationship(id, type, target, externalId);
                this.relationships.put(id, relationship);
                return relationship;
            }
            this.nextId++;
        }
    }

    public final int size() {
        return this.relationships.size();
    }

    public final void add(String type, String target) {
        newRelationship(type, target, null);
    }

    public final void putAll(HashMap map) {
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            this.relationships.put(key, map.get(key));
        }
    }

    public final void addAll(ArrayList list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PackageRelationship ref = (PackageRelationship) it.next();
            this.relationships.put(ref.kind, ref);
        }
    }
}
