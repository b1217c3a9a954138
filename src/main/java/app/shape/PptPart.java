/*
 * Abstract base with an id that starts at -1, an index, and the fixed kind code 13.
 */
package app.shape;

public abstract class PptPart {
   public int id = -1;
   public int index;

   public int getKind() {
      return 13;
   }
}
