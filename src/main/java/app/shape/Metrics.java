/*
 * A mutable counter paired with a limit that starts at 5.
 */
package app.shape;

public final class Metrics
{
    public int count;
    public int limit = 5;
}
