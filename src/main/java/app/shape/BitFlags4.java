/*
 * Tests values against a bit mask: isBitClear is true when no masked bit is set.
 */
package app.shape;

import java.util.ArrayList;

public final class BitFlags4
{
  public int mask;
  public ArrayList entries = new ArrayList();

  public final boolean isBitClear(int value)
  {
    return (value & this.mask) == 0;
  }
}
