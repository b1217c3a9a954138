/*
 * Plain holder for a hyperlink's owning shape, relation, display text, target, tooltip and label.
 */
package app.shape;

public final class HyperlinkRef {

    public ShapeWrapper owner;
    public DateValue relation;
    public String display;
    public String target;
    public String tooltip;
    public String label;

    public HyperlinkRef(ShapeWrapper owner) {
        this.owner = owner;
    }
}
