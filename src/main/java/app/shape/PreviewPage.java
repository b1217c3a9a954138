/*
 * A sheet shape that passes 6 upward and keeps its own text document frame.
 */
package app.shape;

public final class PreviewPage extends SheetShape {

    public PreviewPage(ShapeList shapes) {
        super(shapes, 6, shapes);
        this.textFrame = new TextDocument(shapes.workbook, this);
    }
}
