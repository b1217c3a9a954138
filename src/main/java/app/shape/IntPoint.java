/*
 * Mutable integer point with public x, y and z coordinates; z starts at zero.
 */
package app.shape;

public final class IntPoint {
   public int xCoord;
   public int yCoord;
   public int zCoord;

   public IntPoint() {
      this.zCoord = 0;
   }
}
