/*
 * Holds one paragraph's text with its font and the font descriptor looked up for it; buildLine
 * passes both to width measurement.
 */
package app.text.layout;

import app.chart.geom.Font;
import app.pdf.FontDescriptor;

public final class TextSpan implements Cloneable {

    public final String text;
    public final Font font;
    public FontDescriptor layoutResult;

    public TextSpan(String text, FontDescriptor layoutResult, Font font) {
        this.text = text;
        this.font = font;
        this.layoutResult = layoutResult;
    }

}
