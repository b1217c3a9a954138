package items;

/**
 * A list entry that holds one name.
 */
public final class NamedEntry {
    public String name;

    public NamedEntry(String name) {
        this.name = name;
    }
}
