/*
 * A tree node setting that points to its parent SpanNode and owns a CellList2, created with itself
 * as owner and returned as its child. The level is kept in level2, which is 6 until setLevel
 * changes it. New nodes start selected, hidden and unlocked, with an empty name.
 */
package app.shape;

public final class SpanNode extends Setting {
  public SpanNode parent;
  public CellList2 contextFrame;
  public int level2 = 6;

  public SpanNode(SpanNode sr, Object obletter) {
    this.parent = sr;
    this.value = obletter;
    this.contextFrame = new CellList2(1, this);
    this.selected = true;
    this.name = "";
    this.visible = false;
    this.locked = false;
  }

  @Override
  public final void setLevel(int level) {
    this.level2 = level;
  }

  @Override
  public final ContentSink getChild() {
    return this.contextFrame;
  }

  @Override
  public final Setting getParent() {
    return this.parent;
  }

  @Override
  public final int getLevel() {
    return level2;
  }
}
