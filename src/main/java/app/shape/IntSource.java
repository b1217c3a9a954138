package app.shape;

/**
 * Exposes an int count and per-index access to int elements.
 */
public interface IntSource
{
    int count();

    int elementAt(int index);
}
