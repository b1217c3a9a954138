/*
 * MarkerAttributes subtype that declares no members and overrides nothing, so it behaves as its
 * parent.
 */
package app.shape;

public final class ExtendedMarkerAttributes extends MarkerAttributes {
}
