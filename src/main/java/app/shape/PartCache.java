package app.shape;

/**
 * What was built to draw one part of a DocumentPage chart (its path, brush, measured text),
 * kept until the part changes; DocumentPage.render drops all of them while resetCachesOnRender
 * is set, so each part is built again.
 */
public class PartCache {
    private Object value;

    public final Object get() {
        return this.value;
    }

    public final void put(Object value) {
        this.value = value;
    }

    public final boolean isEmpty() {
        return this.value == null;
    }

    public final void reset() {
        this.value = null;
    }
}
