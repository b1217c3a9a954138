/*
 * Fills the inherited item list with 30 SVG presentation attribute names when the object is
 * constructed.
 */
package app.shape;

public class PresentationAttributes extends ItemHolder {
    /**
     * Names go into items in this fixed order, from color to dominant-baseline. Anything added to
     * items later lands after dominant-baseline.
     */
    public PresentationAttributes() {
        this.items.add("color");
        this.items.add("direction");
        this.items.add("display");
        this.items.add("fill");
        this.items.add("fill-opacity");
        this.items.add("fill-rule");
        this.items.add("font-size");
        this.items.add("font-size-adjust");
        this.items.add("font-stretch");
        this.items.add("font-style");
        this.items.add("font-variant");
        this.items.add("font-weight");
        this.items.add("glyph-orientation-horizontal");
        this.items.add("glyph-orientation-vertical");
        this.items.add("kerning");
        this.items.add("letter-spacing");
        this.items.add("stroke");
        this.items.add("stroke-dasharray");
        this.items.add("stroke-dashoffset");
        this.items.add("stroke-linecap");
        this.items.add("stroke-linejoin");
        this.items.add("stroke-miterlimit");
        this.items.add("stroke-opacity");
        this.items.add("stroke-width");
        this.items.add("text-anchor");
        this.items.add("text-decoration");
        this.items.add("unicode-bidi");
        this.items.add("visibility");
        this.items.add("word-spacing");
        this.items.add("dominant-baseline");
    }
}
