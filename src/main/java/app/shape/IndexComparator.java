/*
 * Orders CellArea objects by ascending startColumn, returning -1, 0 or 1; equal start columns
 * compare equal.
 */
package app.shape;

import java.util.Comparator;

public final class IndexComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      CellArea firstArea = (CellArea)first;
      CellArea secondArea = (CellArea)second;
      int firstColumn = firstArea.startColumn;
      int secondColumn = secondArea.startColumn;
      return firstColumn > secondColumn ? 1 : (firstColumn < secondColumn ? -1 : 0);
   }
}
