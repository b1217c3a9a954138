package app.shape;

/**
 * Line geometry settings of a chart element: ChartStyle and ScaleSettings implement it, and
 * ChartElement.getGeometry returns it.
 */
public interface Geometry {
    void setTop(int value);

    void setBottom(int value);

    void setFirst(int value);

    void setLast(int value);

    void setRowIndex(int value);

    double getWidth();

    void setColumnIndex(int value);

    void setStyle(int value);

    void setMode(int value);

    void setRight(int value);

    void setFactor(double value);

    void setLeft(int value);

    /** ChartConverter's name for setFactor: the line width. */
    default void q(double width) { setFactor(width); }

    /*
     * ChartConverter's names for the line style as LineShape2.applyStyle draws it (ChartStyle):
     * compound bands (c = rowIndex), dash (f = columnIndex, 6 solid), join (j = mode), cap
     * (p = style), start arrow type, width and length (x, r, F = left, right, top) and end arrow
     * type, width and length (G, S, U = bottom, first, last).
     */
    default void c(int compound) { setRowIndex(compound); }
    default void f(int dash) { setColumnIndex(dash); }
    default void j(int join) { setMode(join); }
    default void p(int cap) { setStyle(cap); }
    default void x(int type) { setLeft(type); }
    default void r(int width) { setRight(width); }
    default void F(int length) { setTop(length); }
    default void G(int type) { setBottom(type); }
    default void S(int width) { setFirst(width); }
    default void U(int length) { setLast(length); }
}
