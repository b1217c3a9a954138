/*
 * Builds a tree of sheet shapes: addChild sets the child's parent and a bit in its pending display
 * flags, computeHeight2 sums heights through nested groups, and getChildren copies the children
 * into an array.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

public final class GroupShape2 extends SheetShape
{
  public ArrayList children;
  public CellRange layout;
  public int depth;

  public GroupShape2(ShapeList shapes)
  {
    super(shapes, 0, shapes);
    this.children = new ArrayList();
    this.properties.pending.bits = 513;
    this.layout = new CellRange();
  }

  public final void addChild(SheetShape child)
  {
    child.parent = this;
    DisplayFlags flags = child.properties.pending;
    // Clearing bit 1 and then OR-ing 0x2 sets bit 1 and leaves every other bit alone.
    flags.bits = (flags.bits & 0xFFFFFFFD | 0x2);
    ListUtil.add(child, this.children);
  }

  public final int computeHeight2()
  {
    // Each level subtracts 8 and the nested-group branch adds 8 back, so a nested group counts its
    // computeHeight plus its children's heights.
    int height = computeHeight() - 8;
    if (!isGroup())
      return height;
    if ((this.children == null) || (this.children.size() == 0))
      return height;
    for (SheetShape child : (ArrayList<SheetShape>)this.children)
      if (child.isGroup())
        height += ((GroupShape2)child).computeHeight2() + 8;
      else
        height += child.computeHeight();
    return height;
  }

  public final SheetShape[] getChildren()
  {
    if (this.children == null)
      return null;
    SheetShape[] result = new SheetShape[this.children.size()];
    for (int i = 0; i < this.children.size(); i++)
      result[i] = ((SheetShape)this.children.get(i));
    return result;
  }
}
