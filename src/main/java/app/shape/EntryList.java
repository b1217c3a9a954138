/*
 * Stores FormulaEvaluator entries for one Worksheet2 owner and creates and appends them on demand.
 */
package app.shape;

import app.util.ListUtil;

public final class EntryList extends RecordList2
{
  public Worksheet2 owner;

  public EntryList(Worksheet2 owner)
  {
    this.owner = owner;
  }

  public FormulaEvaluator getEntry(int i)
  {
    return (FormulaEvaluator)this.items.get(i);
  }

  public int appendEntry()
  {
    FormulaEvaluator entry = new FormulaEvaluator(this);
    ListUtil.add(entry, this.items);
    // The new entry is last, so its index is count() minus one.
    return count() - 1;
  }
}
