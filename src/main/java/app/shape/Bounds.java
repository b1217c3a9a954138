/*
 * Plain mutable holder of four integer coordinates and a name, with no logic.
 */
package app.shape;

public final class Bounds
{
  public int left;
  public int top;
  public String name;
  public int right;
  public int bottom;
}
