package app.shape;

import app.chart3.ChartRef;

/**
 * The picture of a picture fill (DrawableFactory style 1): the image bytes, whether the image is
 * drawn over the whole shape, and otherwise its insets from the left, top, right and bottom edges,
 * each in percent of the shape's size.
 */
public final class ImageFillOptions implements ChartRef {
    public byte[] data;
    public boolean visible;
    /** Left inset, percent of the width. */
    public double x1;
    /** Top inset, percent of the height. */
    public double x2;
    /** Right inset, percent of the width. */
    public double y1;
    /** Bottom inset, percent of the height. */
    public double y2;
}
