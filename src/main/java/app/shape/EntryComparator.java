/*
 * Orders IndexedValue objects by ascending index using Integer.compare, which cannot overflow the
 * way subtraction could.
 */
package app.shape;

import java.util.Comparator;

public final class EntryComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      return Integer.compare(((IndexedValue)first).index, ((IndexedValue)second).index);
   }
}
