/*
 * Plain mutable holder of an integer width and height, with no logic.
 */
package app.shape;

public final class Dimensions
{
  public int width;
  public int height;
}
