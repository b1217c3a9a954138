/*
 * Declares integer operations: combining two values, reloading from an int array, and looking up
 * an index.
 */
package app.shape;

public interface CellIndex {
   int combine(int first, int second);

   void reset(int[] ints);

   int indexOf(int value);
}
