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
}
