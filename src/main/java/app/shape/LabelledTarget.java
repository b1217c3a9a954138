/*
 * Plain holder that pairs a string label with a CellValue2 target.
 */
package app.shape;

public final class LabelledTarget {
   public String label;
   public CellValue2 target;
}
