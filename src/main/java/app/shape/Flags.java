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

    /** The Chinese am and pm markers of the date formats. */
    public static final char[] amMarker = {'\u4e0a', '\u5348'};
    public static final char[] pmMarker = {'\u4e0b', '\u5348'};
}
