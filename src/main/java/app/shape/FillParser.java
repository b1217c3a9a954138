package app.shape;

import chart.render2.ChartUtils;

/**
 * Reads the colour of a DrawingML element that holds one (solidFill, fgClr, bgClr, gs, glow,
 * shadows, extrusionClr...): its srgbClr, schemeClr, sysClr, scrgbClr or hslClr child, with the
 * colour transforms inside it, as an EffectColor. Preset colours (prstClr) are not read yet.
 */
public final class FillParser {

    /** Transform element names in the order of EffectColor's effect codes (0 tint ... 27 inv). */
    private static final String[] TRANSFORMS = {
        "tint", "shade", "alpha", "alphaMod", "alphaOff", "red", "redMod", "redOff", "green", "greenMod",
        "greenOff", "blue", "blueMod", "blueOff", "hue", "hueMod", "hueOff", "sat", "satMod", "satOff",
        "lum", "lumMod", "lumOff", "gamma", "invGamma", "comp", "gray", "inv"};

    /**
     * Scheme colour names by theme index (0 light 1, 1 dark 1, 2 light 2, 3 dark 2, 4-9 accents,
     * 10 hyperlink, 11 followed hyperlink, 12 the placeholder colour); bg/tx are the light/dark
     * names.
     */
    private static final String[][] SCHEME = {
        {"lt1", "bg1"}, {"dk1", "tx1"}, {"lt2", "bg2"}, {"dk2", "tx2"}, {"accent1"}, {"accent2"}, {"accent3"},
        {"accent4"}, {"accent5"}, {"accent6"}, {"hlink"}, {"folHlink"}, {"phClr"}};

    private FillParser() {
    }

    /**
     * Reads the colour inside the element the reader stands on and leaves the reader after that
     * element. An element without a colour child gives null.
     */
    public static EffectColor parseColor(XmlReader reader) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return null;
        }
        EffectColor color = null;
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            if (color == null) {
                color = readColorElement(reader);
            } else {
                reader.skip();
            }
        }
        return color;
    }

    /** One colour element and its transforms; the reader moves past it. */
    private static EffectColor readColorElement(XmlReader reader) {
        String name = reader.current.name;
        EffectColor color = new EffectColor(true);
        if ("srgbClr".equals(name)) {
            color.setValue(2, parseHex(reader.getAttribute("val")));
        } else if ("sysClr".equals(name)) {
            color.setValue(2, parseHex(reader.getAttribute("lastClr")));
        } else if ("schemeClr".equals(name)) {
            color.setValue(4, schemeIndex(reader.getAttribute("val")));
        } else if ("scrgbClr".equals(name)) {
            color.setValue(2, (toSrgb(reader.getAttribute("r")) << 16) | (toSrgb(reader.getAttribute("g")) << 8)
                    | toSrgb(reader.getAttribute("b")));
        } else if ("hslClr".equals(name)) {
            color.setValue(2, hslToRgb(parseInt(reader.getAttribute("hue")) / 60000.0,
                    parseInt(reader.getAttribute("sat")) / 100000.0, parseInt(reader.getAttribute("lum")) / 100000.0));
        } else {
            reader.skip();
            return null;
        }
        if (reader.isEmptyElement()) {
            reader.skip();
            return color;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String transform = reader.current.name;
            for (int code = 0; code < TRANSFORMS.length; code++) {
                if (TRANSFORMS[code].equals(transform)) {
                    color.effectList().addPair(code, parseInt(reader.getAttribute("val")));
                    break;
                }
            }
            reader.skip();
        }
        return color;
    }

    private static int schemeIndex(String name) {
        for (int i = 0; i < SCHEME.length; i++) {
            for (String alias : SCHEME[i]) {
                if (alias.equals(name)) {
                    return i;
                }
            }
        }
        return 1;
    }

    private static int parseHex(String value) {
        return value == null ? 0 : Integer.parseInt(value.trim(), 16) & 0xFFFFFF;
    }

    private static int parseInt(String value) {
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    /** A linear channel in thousandths of a percent as an sRGB byte. */
    private static int toSrgb(String value) {
        double linear = Math.max(0.0, Math.min(1.0, parseInt(value) / 100000.0));
        double srgb = linear <= 0.0031308 ? linear * 12.92 : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055;
        return (int) Math.round(srgb * 255.0);
    }

    /** Hue in degrees, saturation and luminance 0..1, as RGB. */
    private static int hslToRgb(double hue, double saturation, double luminance) {
        double q = luminance < 0.5 ? luminance * (1 + saturation) : luminance + saturation - luminance * saturation;
        double p = 2 * luminance - q;
        double h = (hue % 360 + 360) % 360 / 360.0;
        int r = (int) Math.round(hueToChannel(p, q, h + 1 / 3.0) * 255);
        int g = (int) Math.round(hueToChannel(p, q, h) * 255);
        int b = (int) Math.round(hueToChannel(p, q, h - 1 / 3.0) * 255);
        return (r << 16) | (g << 8) | b;
    }

    private static double hueToChannel(double p, double q, double t) {
        if (t < 0) {
            t += 1;
        }
        if (t > 1) {
            t -= 1;
        }
        if (t < 1 / 6.0) {
            return p + (q - p) * 6 * t;
        }
        if (t < 1 / 2.0) {
            return q;
        }
        if (t < 2 / 3.0) {
            return p + (q - p) * (2 / 3.0 - t) * 6;
        }
        return p;
    }
}
