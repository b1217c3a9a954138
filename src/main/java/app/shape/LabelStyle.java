/*
 * Plain holder of a label's anchor, font, size and text, anchored topLeft by default.
 */
package app.shape;

public final class LabelStyle {

    public String anchor;
    public String fontName;
    public int fontSize;
    public String text;

    public LabelStyle() {
        anchor = "topLeft";
        fontName = null;
        fontSize = 0;
        text = null;
    }
}
