package app.shape;

/**
 * Starts with enabled false and count 0.
 */
public final class Flags
{
    public boolean enabled;
    
    public Flags() {
        this.enabled = false;
        this.count = 0;
    }
    
    public int count;
}
