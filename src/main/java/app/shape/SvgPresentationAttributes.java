/*
 * Registers seven SVG presentation attribute names in the inherited items collection when
 * constructed.
 */
package app.shape;

public class SvgPresentationAttributes extends ItemHolder
{
    public SvgPresentationAttributes() {
        this.items.add("clip-path");
        this.items.add("color-interpolation");
        this.items.add("color-rendering");
        this.items.add("cursor");
        this.items.add("filter");
        this.items.add("mask");
        this.items.add("opacity");
    }
}
