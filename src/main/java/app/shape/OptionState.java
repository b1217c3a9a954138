/*
 * A mutable count with an enabled flag that starts true.
 */
package app.shape;

public final class OptionState
{
    public int count;
    public boolean enabled;

    public OptionState()
    {
        this.enabled = true;
    }
}
