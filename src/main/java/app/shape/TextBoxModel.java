/*
 * Holds a text box's text, font, format, kind and zero insets; a kind of 2 with null or empty text
 * is stored as kind 1.
 */
package app.shape;

import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;

public final class TextBoxModel {
    public String text;
    public Font font;
    public Color2 format;
    public int kind;
    public Size3 layout;
    public Rect2 insets;

    public TextBoxModel(String text, Font font, Color2 format, int kind) {
        this.insets = new Rect2(0.0f, 0.0f, 0.0f, 0.0f);
        this.text = text;
        this.font = font;
        this.format = format;
        this.kind = kind;
        if (kind == 2 && (text == null || "".equals(text))) {
            kind = 1;
        }
        this.kind = kind;
    }
}
