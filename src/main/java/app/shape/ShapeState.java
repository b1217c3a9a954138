/*
 * Node carrying left, top, right, bottom and extent floats. copyNodeFrom copies them from another
 * ShapeState before the base copy runs, and it requires that the source is a ShapeState.
 */
package app.shape;

public final class ShapeState extends ContainerNode
{
	public float left = 0.0F;
	public float top = 0.0F;
	public float right = 0.0F;
	public float bottom = 0.0F;
	public float extent = 0.0F;

	@Override
	public final void copyNodeFrom(ContainerNode base, SheetMapper context)
	{
		ShapeState node = (ShapeState) base;
		this.left = node.left;
		this.top = node.top;
		this.right = node.right;
		this.bottom = node.bottom;
		this.extent = node.extent;
		super.copyNodeFrom(base, context);
	}

	public ShapeState(int level, CellRecord first, Workbook2 workbook)
	{
		super(level, first, workbook);
	}
}
