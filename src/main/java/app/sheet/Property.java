package app.sheet;

/** One property of a property set section: its id, its name in the section's dictionary (or null) and its value. */
public final class Property {
    public int id;
    public String name;
    public Object value;

    public Property(int id, String name, Object value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }
}
