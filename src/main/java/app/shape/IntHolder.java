/*
 * Mutable integer box, starting at zero, that callers can share and update by reference.
 */
package app.shape;

public final class IntHolder {
  public int count = 0;
}
