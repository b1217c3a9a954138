package storage;

/* Stand-in for the database library's cursor helpers: a transform of one value into another. */
public final class CursorHelper {
    private CursorHelper() {
    }

    public interface Transform {
        Object apply(Object value);
    }
}
