/*
 * Interface pairing open and close with readiness, emptiness, count and index queries.
 */
package app.shape;

public interface Flushable {
    void open();
    void close();
    boolean isReady();
    int count();
    boolean isEmpty();
    int indexOf();
}
