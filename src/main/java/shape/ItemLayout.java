package shape;

import app.shape.LayoutElement;

/**
 * One text item drawn in its chart element (SeriesLayout.computeSeriesItem): the element gives
 * the box, fill, border, font and text colour; the item gives the text, how many entries it
 * shows (0 = nothing drawn), whether it is shown, its alpha (bold or underlined items are drawn
 * opaque), its padding inside the box and the width its lines wrap at (0 = one line).
 */
public class ItemLayout {
    public LayoutElement element;
    public String text;
    public int count;
    public boolean active = true;
    public boolean bold;
    public boolean underline;
    public int alpha = 255;
    public int leftPad;
    public int topPad;
    public int wrapWidth;

    public ItemLayout(LayoutElement element, String text) {
        this.element = element;
        this.text = text;
        this.count = text == null ? 0 : 1;
    }

    public String getText() {
        return this.text;
    }
}
