package app.shape;

/**
 * SVG element names by the kind SvgRenderer.assignDefaultAttributes gives them their default presentation
 * attributes for (the SVG 1.1 properties each element takes): 0-2 the basic shapes without markers (circle,
 * ellipse, rect), 3-6 the shapes that take markers (line, path, polygon, polyline), 7 text (writing-mode), 8-9 the
 * text children that take baseline properties (tspan, altGlyph), 10 use, 11 clipPath, 12 the root svg (the
 * inherited text and paint properties), 13 image (the graphics element properties). Other names get no defaults.
 */
public final class ElementTypes {
    public static final StringIndex TABLE = new StringIndex("circle", "ellipse", "rect", "line", "path", "polygon",
            "polyline", "text", "tspan", "altGlyph", "use", "clipPath", "svg", "image");
}
