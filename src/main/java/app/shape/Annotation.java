/*
 * Mutable data holder that ties a style, a type code, a label and start and end X and Y
 * coordinates to an owning worksheet.
 */
package app.shape;

public final class Annotation {
    public SheetShape style;
    public Worksheet2 owner;
    public int type;
    public String label;
    public double startX;
    public double endX;
    public double startY;
    public double endY;

    public Annotation(Worksheet2 owner) {
        this.owner = owner;
    }
}
