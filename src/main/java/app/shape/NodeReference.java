package app.shape;

public final class NodeReference {
  public int level = 1;
  public CellStyle2 cached;
  public EntryList2 parent;
  public int position;
  public int index = -1;

  /**
   * A cached style wins. An index of -1 means no entry and gives null. Otherwise the entry comes
   * from the workbook's cell style table (where RecordSet.addItem registered it) and is not stored in cached.
   */
  public final CellStyle2 resolve() {
    CellStyle2 result = cached;
    if (result == null) {
      if (index == -1) return null;
      result = getContext().styles.getStyle(index);
    }
    return result;
  }

  public NodeReference(EntryList2 parent, int position) {
    this.parent = parent;
    this.position = position;
  }

  public final Workbook3 getContext() {
    return ((RecordSet) parent.owner).owner.workbook;
  }

  /**
   * Always returns a new CellStyle2. It stays unfilled when neither cached nor index is set.
   */
  public final CellStyle2 copy() {
    CellStyle2 result = new CellStyle2(getContext());
    CellStyle2 so = cached;
    if (so != null) {
      result.copyFrom(so, null);
      return result;
    }
    if (index == -1) return result;
    SheetStyles workbook;
    workbook = getContext().styles;
    CellStyle2 t3 = workbook.getStyle(index);
    result.copyFrom(t3, null);
    return result;
  }
}
