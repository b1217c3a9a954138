/*
 * Pairs a value with a flag telling whether one is present.
 */
package app.shape;

public final class OptionalValue {
   public boolean present;
   public Object value;
}
