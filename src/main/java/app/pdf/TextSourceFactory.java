/*
 * Serves two roles chosen by the constructor. The no-argument form fills the four fields with
 * maps, and getTable then hands them out as lookup tables keyed by integer ids. The other form
 * stores providers, which get() casts back to nc.a_2 and calls to build a y6.u_2. The name helpers
 * read only through getTable.
 */
package app.pdf;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executor;

public final class TextSourceFactory implements u6.b_2 {
  public final Object executorProvider;
  public final Object dataProvider;
  public final Object viewProvider;
  public final Object styleProvider;

  public NamePair[] buildLocalizedNames() {
    HashMap<Integer, String> m = getTable(4);
    HashMap<Integer, String> d = getTable(1);
    // Returns null unless both table 4 and table 1 have entries; otherwise it yields one pair per
    // table-4 key.
    if (m.size() != 0
        && d.size() != 0) {
      NamePair[] r =
        new NamePair[m.size()];
      int i = 0;
      for (Integer k : m.keySet()) {
        // same key first, then key 1033, then any entry
        String y = (String) d.get(k);
        if (y == null)
          y = (String) d.get(1033);
        if (y == null) {
          Iterator<String> i8 =
            d.values().iterator();
          // The last fallback takes whichever value the HashMap iterates first.
          y =
            i8.hasNext() ? (String) i8.next() : null;
        }
        r[i++] =
          new NamePair(
            y,
            (String) m.get(k));
      }
      return r;
    }
    return null;
  }

  public String getLocalizedName(int tableId) {
    HashMap<Integer, String> ob = getTable(tableId);
    if (ob == null) return null;
    if (ob.size() <= 0) return null;
    // Prefers key 1033 and otherwise takes the first value in iteration order. A missing or empty
    // table gives null.
    String name = (String) ob.get(1033);
    if (name == null)
      name =
        (String) ob.values()
          .iterator()
          .next();
    return name;
  }

  @Override
  public Object get() {
    return new y6.u_2(
      (Executor) ((nc.a_2) executorProvider).get(),
      (z6.d_2) ((nc.a_2) dataProvider).get(),
      (y6.v_2) ((nc.a_2) viewProvider).get(),
      (a7.b_2) ((nc.a_2) styleProvider).get());
  }

  public TextSourceFactory() {
    this.executorProvider = new HashMap<>();
    this.dataProvider = new HashMap<>();
    this.viewProvider = new HashMap<>();
    this.styleProvider = new HashMap<>();
  }

  public TextSourceFactory(
      nc.a_2 executorProvider,
      nc.a_2 dataProvider,
      c2.t_2 viewProvider,
      nc.a_2 styleProvider) {
    this.executorProvider = executorProvider;
    this.dataProvider = dataProvider;
    this.viewProvider = viewProvider;
    this.styleProvider = styleProvider;
  }

  public String[] getLocalizedValues(int tableId) {
    HashMap<Integer, String> ob = getTable(tableId);
    if (ob == null) return null;
    // Values come out in HashMap iteration order, which does not follow key order.
    String[] names = new String[ob.size()];
    int i = 0;
    for (Iterator<String> it = ob.values()
        .iterator(); it.hasNext();) {
      names[i++] = (String) it.next();
    }
    return names;
  }

  public HashMap getTable(int tableId) {
    // Only ids 1, 2, 4 and 6 map to a field; any other id returns null.
    switch (tableId) {
      case 1:
        return (HashMap) executorProvider;
      case 2:
        return (HashMap) dataProvider;
      case 4:
        return (HashMap) viewProvider;
      case 6:
        return (HashMap) styleProvider;
    }
    return null;
  }
}
