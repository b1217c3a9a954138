/*
 * Element carrying a title and description, tied to its sheet shape under a fixed tag.
 */
package app.shape;

public final class StringElement extends BaseElement2 {
    public String description;
    public String title;
    
    public StringElement(SheetShape document) {
        super(document, true);
        this.shape = document;
        this.tag = "#\0t75";
    }
}
