package app.shape;

import java.util.ArrayList;

/**
 * One element of an ODF number style: kind indexes NAMES, attributes holds {name, value} pairs
 * (a name without prefix is in the element's own namespace), text is the element's text.
 */
public final class StyleElement {
    /** The element of each kind. */
    public static final String[] NAMES = { "number:text", "number:year", "number:month", "number:day", "number:number",
            "style:map", "number:hours", "number:minutes", "number:seconds", "number:am-pm", "number:day-of-week",
            "number:scientific-number", "number:fraction", "number:text-content" };

    public final int kind;
    public String text;
    public final ArrayList attributes = new ArrayList();

    public StyleElement(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    public final String getName() {
        return NAMES[kind];
    }
}
