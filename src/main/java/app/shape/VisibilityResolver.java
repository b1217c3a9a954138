/*
 * Supplies the visible and enabled flags for a given visibility context.
 */
package app.shape;

public interface VisibilityResolver {
    VisibilityFlags resolveVisibility(VisibilityContext sink);
}
