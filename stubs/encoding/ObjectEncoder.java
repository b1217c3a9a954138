package encoding;

/* Stand-in for the crash reporter's data encoder: writes an object to a JSON text. */
public interface ObjectEncoder {
    String encode(Object value);
}
