/*
 * Makes Selectable items: plain points, arc points with handle counts, blanks and placeholders.
 */
package app.shape;

public interface GeometryFactory {
    Selectable createPoint(double x, double y);

    Selectable createArcPoint(double x, double y, int handleCount);

    Selectable createBlank();

    Selectable createPlaceholder();
}
