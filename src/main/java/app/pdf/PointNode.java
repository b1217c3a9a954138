/*
 * A group node anchored at a point; accepting a visitor fires visitPointNode, then Group.accept,
 * then endNode.
 */
package app.pdf;

import app.chart.geom.Size3;

public final class PointNode extends Group
{
    public Size3 point;
    public int zIndex;
    
    @Override
    public final void accept(NodeVisitor visitor)
    {
        visitor.visitPointNode(this);
        super.accept(visitor);
        visitor.endNode();
    }

    public PointNode(float x, float y)
    {
        this(new Size3(x, y));
    }

    public PointNode(Size3 point1)
    {
        // zIndex stays at Integer.MAX_VALUE until a caller sets it.
        zIndex = Integer.MAX_VALUE;
        point = point1;
    }
}
