/*
 * Holds a fixed table of SVG presentation property names mapped to their initial values, filled
 * once when the class is initialized. Every value is a String, including numbers such as "1" for
 * opacity and lengths such as "16px" for font-size.
 */
package app.shape;

import java.util.HashMap;

public final class CssDefaults {

    /**
     * Shared mutable map; get returns the string default, so "stroke-width" gives "1", while a
     * name absent from the table gives null.
     */
    public static HashMap defaults;

    static {
        HashMap map = new HashMap();
        map.put("alignment-baseline", "auto");
        map.put("baseline-shift", "baseline");
        map.put("clip", "auto");
        map.put("clip-path", "none");
        map.put("color", "black");
        map.put("color-interpolation", "sRGB");
        map.put("color-rendering", "auto");
        map.put("direction", "ltr");
        map.put("display", "inline");
        map.put("dominant-baseline", "auto");
        map.put("cursor", "auto");
        map.put("fill", "black");
        map.put("fill-opacity", "1");
        map.put("fill-rule", "nonzero");
        map.put("filter", "none");
        map.put("font-size", "16px");
        map.put("font-size-adjust", "none");
        map.put("font-stretch", "normal");
        map.put("font-style", "normal");
        map.put("font-variant", "normal");
        map.put("font-weight", "normal");
        map.put("glyph-orientation-horizontal", "0deg");
        map.put("glyph-orientation-vertical", "auto");
        map.put("kerning", "auto");
        map.put("letter-spacing", "normal");
        map.put("marker", "none");
        map.put("marker-end", "none");
        map.put("marker-mid", "none");
        map.put("marker-start", "none");
        map.put("mask", "none");
        map.put("opacity", "1");
        map.put("stroke", "none");
        map.put("stroke-dasharray", "none");
        map.put("stroke-dashoffset", "0");
        map.put("stroke-linecap", "butt");
        map.put("stroke-linejoin", "miter");
        map.put("stroke-miterlimit", "4");
        map.put("stroke-opacity", "1");
        map.put("stroke-width", "1");
        map.put("text-anchor", "start");
        map.put("text-decoration", "none");
        map.put("unicode-bidi", "normal");
        map.put("visibility", "visible");
        map.put("word-spacing", "normal");
        map.put("writing-mode", "lr-tb");
        // The field is assigned only after every entry is in place, so until this line it stays
        // null.
        defaults = map;
    }
}
