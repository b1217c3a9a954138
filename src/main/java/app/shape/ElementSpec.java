/*
 * Holds layout settings for one named element: four padding values, visibility, title, source and
 * width and height limits, plus a shared index of size attribute names.
 */
package app.shape;

import app.shape.StringIndex;

public final class ElementSpec {
    public static final StringIndex sizeAttributes = new StringIndex("width", "height");

    public String name;
    public double paddingLeft = 0.0d;
    public double paddingTop = 0.0d;
    public double paddingRight = 0.0d;
    public double paddingBottom = 0.0d;
    public boolean visible = true;
    public String title;
    public String source;
    public double widthLimit = -1.0d;
    public double heightLimit = -1.0d;
}
