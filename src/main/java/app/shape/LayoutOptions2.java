/*
 * Holds mutable layout settings whose defaults are split mode, zero offsets, no label and a
 * top-left anchor.
 */
package app.shape;

public final class LayoutOptions2 {
    public String mode = "split";
    public double offsetX = 0.0d;
    public double offsetY = 0.0d;
    public String label = null;
    public String anchor = "topLeft";
}
