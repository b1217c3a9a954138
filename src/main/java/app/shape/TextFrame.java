package app.shape;

/**
 * A text frame measured into its chart element (SeriesLayout.applyLayout): the element whose
 * bounds take the measured size, the drawing mode (0 = not drawn), the shown flag and the text
 * with its rotation and horizontal/vertical alignment, in the order DocUtils.measureTextDefault
 * takes them (WorkbookRef's text frame keeps the same values as rotation/horizontalAlign/verticalAlign).
 */
public class TextFrame {
    public LayoutElement element;
    public int mode;
    public boolean visible = true;
    public String text;
    /** The text rotation in degrees (measureTextDefault's rotation argument). */
    public int font;
    /** The horizontal alignment. */
    public int left;
    /** The vertical alignment. */
    public int top;

    public TextFrame(LayoutElement element) {
        this.element = element;
    }

    public String getText() {
        return this.text;
    }
}
