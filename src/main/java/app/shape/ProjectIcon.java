package app.shape;

/**
 * A key with the value it stands for: a theme colour slot with its colour, or raw bytes with the
 * charset that decodes them.
 */
public final class ProjectIcon {
    public Object key;
    public Object value;

    public ProjectIcon(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
