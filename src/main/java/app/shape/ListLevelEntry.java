package app.shape;

import java.util.ArrayList;

public final class ListLevelEntry extends PptPart
{
  public int index3 = -1;
  public ArrayList children = new ArrayList();
  public StyleEntry parent;

  public int listId = -1;
  public boolean visible;
  public String name;
  public boolean hidden;

  /**
   * Every instance reports kind 6, fixed for this part type.
   */
  @Override
  public int getKind()
  {
    return 6;
  }

  /** The record header's gap field (ConfigSnapshot.gap), as FormulaRecord keeps it. */
  public int gap;
}
