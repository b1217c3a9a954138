/*
 * Holds a property map alongside a label, position and tag.
 */
package app.shape;

import java.util.HashMap;

public final class PropertyBag {
   public HashMap properties = new HashMap();
   public String label;
   public int position;
   public String tag;
}
