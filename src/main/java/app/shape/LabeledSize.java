/*
 * Holds a width, a height and a text label as plain public fields.
 */
package app.shape;

public final class LabeledSize {
   public int width;
   public int height;
   public String label;
}
