package app.shape;

public class Setting {
    public String name;
    public Object value;
    public int level = 6;
    public boolean enabled = true;
    public boolean locked;
    public boolean visible;
    public boolean selected;

    public Setting() {
    }

    /**
     * The base class has no parent or child and returns null; subclasses may override both.
     */
    public Setting getParent() {
        return null;
    }

    public ContentSink getChild() {
        return null;
    }

    public final Object getValue() {
        return this.value;
    }

    public final String getName() {
        return this.name;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** ChartConverter's name for the child entries. */
    public final ContentSink d() {
        return getChild();
    }

    /** A category entry's value (the axis label pass's name for getValue). */
    public final Object getSource() {
        return this.value;
    }

    /** A category entry's number format code, held as its name. */
    public final String getFormat() {
        return this.name;
    }

    /** ChartConverter's name for setLevel: the entry's value kind (0 boolean, 1 date, 2 error, 3 empty, 4 number, 5 text; 6 unknown). */
    public final void b(int kind) {
        setLevel(kind);
    }
}
