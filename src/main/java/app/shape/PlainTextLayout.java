/*
 * Adds no members; it is MarkerAttributes under its own final type.
 */
package app.shape;

public final class PlainTextLayout extends MarkerAttributes {
}
