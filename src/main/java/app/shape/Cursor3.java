package app.shape;

/**
 * A position walking over the entries of a cell or row sequence. next gives the next entry's
 * position, or a negative value once past the end.
 */
public interface Cursor3 {
    int next();

    void reset();

    void seek(int position);

    void update(int index, int offset);
}
