/*
 * Keeps DocumentProperty entries in insertion order in a public list and finds them by comparing
 * lower-cased names, so lookups ignore case and the first match wins when names repeat. findItem
 * and removeItem validate the name before searching, and indexOf is the shared linear search
 * behind contains and removeItem.
 */
package app.shape;

import app.util.ListUtil;
import app.text.DateFormatter;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered DocumentProperty entries found by name, ignoring case.
 */
public abstract class ItemCollection implements Iterable {
  public ArrayList items = new ArrayList();

  public DocumentProperty findItem(String paramString) {
    boolean bool;
    int i = 0;
    // A null or empty name throws SheetStateException with code 7 before validation runs; a name
    // that is not found returns null.
    if (paramString != null && paramString.length() > 0) {
      bool = true;
    } else {
      bool = false;
    } 
    if (!bool)
      throw new SheetStateException(7, "The argument cannot be null or empty string."); 
    DateFormatter.validate(paramString);
    for (; i < this.items.size(); i++) {
      DocumentProperty cell3 = (DocumentProperty)this.items.get(i);
      if (StringUtil.areEqual(cell3.name.toLowerCase(), paramString.toLowerCase()))
        return cell3; 
    } 
    return null;
  }

  /**
   * Returns the index of the first case-insensitive match, or -1. The name must be non-null
   * because it is lower-cased without a check.
   */
  public final int indexOf(String paramString) {
    for (int i = 0; i < this.items.size(); i++) {
      if (StringUtil.areEqual(((DocumentProperty)this.items.get(i)).name.toLowerCase(), paramString.toLowerCase()))
        return i; 
    } 
    return -1;
  }

  public final void removeItem(String paramString) {
    DateFormatter.validate(paramString);
    int i = indexOf(paramString);
    if (i != -1) {
      DocumentProperty cell3 = (DocumentProperty)this.items.get(i);
      this.items.remove(i);
      // Also drop the first entry flagged as linked to the removed one.
      for (i = 0; i < size(); i++) {
        int j = ((DocumentProperty)this.items.get(i)).styleIndex;
        // The 0x1000000 bit marks a linked entry, and its other bits must equal the removed
        // entry's styleIndex. For example, removing styleIndex 5 also drops an entry whose
        // styleIndex is 0x1000005.
        if ((j & 0x1000000) != 0 && (j & 0xFEFFFFFF) == cell3.styleIndex) {
          this.items.remove(i);
          return;
        } 
      } 
    } 
  }

  /**
   * Builds the property with this collection as its owner and appends it at the end; no check is
   * made for an existing entry with the same name.
   */
  public final DocumentProperty addItem(int paramInt1, int paramInt2, Object paramObject, String paramString, boolean paramBoolean) {
    DocumentProperty cell3 = new DocumentProperty(this, paramInt1, paramInt2, paramString, paramObject, paramBoolean);
    ListUtil.add(cell3, this.items);
    return cell3;
  }

  public final boolean contains(String paramString) {
    return (indexOf(paramString) != -1);
  }

  public final int size() {
    return this.items.size();
  }

  @Override
  public final Iterator iterator() {
    return this.items.iterator();
  }
}
