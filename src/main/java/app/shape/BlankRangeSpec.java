/*
 * Adds no members of its own, so it behaves exactly as a MarkerAttributes.
 */
package app.shape;

public final class BlankRangeSpec extends MarkerAttributes {
}
