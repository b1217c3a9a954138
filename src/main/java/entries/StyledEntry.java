package entries;

import app.shape.StyleRef;

/**
 * A map entry joining two numbers with a style.
 */
public final class StyledEntry {
    public int first;
    public int second;
    public StyleRef style;

    public StyledEntry(int first, int second, StyleRef style) {
        this.first = first;
        this.second = second;
        this.style = style;
    }
}
