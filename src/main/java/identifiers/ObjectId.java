/*
 * Compares identifiers by their dotted text alone, so equal strings mean equal ids and hashCode
 * agrees with equals for use as keys.
 */
package identifiers;

/** A dotted object identifier such as "2.16.840.1.101.3.4.2.1". */
public final class ObjectId {
    public final String id;

    public ObjectId(String id) {
        this.id = id;
    }

    public boolean matches(ObjectId other) {
        // A null argument never matches.
        return other != null && id.equals(other.id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectId && matches((ObjectId) o);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
