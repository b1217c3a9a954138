/*
 * Pairs a CellStyle target with a text label; both are public and start unset.
 */
package app.shape;

public final class NamedReference
{
  public CellStyle target;
  public String label;
}
