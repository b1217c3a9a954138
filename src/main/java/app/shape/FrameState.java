/*
 * A container node carrying four edge coordinates and a scale; copyNodeFrom copies those five
 * floats from another FrameState, then lets the base class copy the rest.
 */
package app.shape;

public final class FrameState extends ContainerNode
{
    public float left = 0.0F;
    public float top = 0.0F;
    public float right = 0.0F;
    public float bottom = 0.0F;
    public float scale = 0.0F;

    public FrameState(int kind, CellRecord record, Workbook2 workbook)
    {
        super(kind, record, workbook);
    }

    @Override
    public final void copyNodeFrom(ContainerNode source, SheetMapper mapper)
    {
        // Throws ClassCastException if the source is any other node type.
        FrameState frame = (FrameState)source;
        this.left = frame.left;
        this.top = frame.top;
        this.right = frame.right;
        this.bottom = frame.bottom;
        this.scale = frame.scale;
        super.copyNodeFrom(source, mapper);
    }
}
