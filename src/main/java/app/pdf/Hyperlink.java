/*
 * Empty holder whose only state is a raw attribute map.
 */
package app.pdf;

import java.util.HashMap;

public final class Hyperlink
{
    public final HashMap attributes = new HashMap();
    
    public Hyperlink()
    {
    }
}
