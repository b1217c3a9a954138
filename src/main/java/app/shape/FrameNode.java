/*
 * A sheet shape built with code 7 that creates its own text document for the shape list's workbook
 * and starts visible.
 */
package app.shape;

public final class FrameNode extends SheetShape
{
    public boolean visible = true;

    public FrameNode(ShapeList shapes)
    {
        super(shapes, 7, shapes);
        this.textFrame = new TextDocument(shapes.workbook, this);
    }
}
