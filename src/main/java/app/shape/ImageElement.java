package app.shape;

import java.util.HashMap;

/** The SVG element that the parser builds for the first name of its element table. */
public final class ImageElement extends SvgElement {
    public ImageElement(String tagName, HashMap attributes, SvgElement parent) {
        super(tagName, attributes, parent);
    }
}
