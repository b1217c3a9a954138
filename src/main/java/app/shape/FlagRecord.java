/*
 * A FormulaNode built with 0x1C whose options start flagged; index starts at -1.
 */
package app.shape;

public final class FlagRecord extends FormulaNode
{
  public int index = -1;

  public FlagRecord()
  {
    super(0x1C);
    options.flagged = true;
  }
}
