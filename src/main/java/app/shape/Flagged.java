/*
 * Lets callers test a single int flag and read a count.
 */
package app.shape;

public interface Flagged
{
    boolean isEnabled(int flag);

    int count();
}
