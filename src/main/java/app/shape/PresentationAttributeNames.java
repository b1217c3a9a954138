/*
 * Fills the inherited attributes collection with twelve SVG presentation attribute names for
 * colour, fill and stroke, added in the order shown.
 */
package app.shape;

public class PresentationAttributeNames extends SvgPresentationAttributes {
    public PresentationAttributeNames() {
        this.attributes.add("color");
        this.attributes.add("fill");
        this.attributes.add("fill-opacity");
        this.attributes.add("fill-rule");
        this.attributes.add("stroke");
        this.attributes.add("stroke-dasharray");
        this.attributes.add("stroke-dashoffset");
        this.attributes.add("stroke-linecap");
        this.attributes.add("stroke-linejoin");
        this.attributes.add("stroke-miterlimit");
        this.attributes.add("stroke-opacity");
        this.attributes.add("stroke-width");
    }
}
