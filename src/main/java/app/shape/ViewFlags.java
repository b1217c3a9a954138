/*
 * Holds view state flags; new instances start visible, unselected and not dirty.
 */
package app.shape;

public final class ViewFlags {
   public boolean dirty = false;
   public boolean locked;
   public boolean visible = true;
   public boolean selected = false;
}
