package com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc;

/**
 * Static float helpers for placing one extent inside another.
 */
public final class LayoutMath {
    private LayoutMath() {
    }

    /** Where an extent of size inner starts when centred in outer at start: (outer - inner) / divisor + start. */
    public static float centered(float outer, float inner, float divisor, float start) {
        return (outer - inner) / divisor + start;
    }

    /** The start of a span of first + second centred on center: center - (first + second) / divisor. */
    public static float spanStart(float first, float second, float divisor, float center) {
        return center - (first + second) / divisor;
    }

    /** The end of a span of first + second centred on center: center + (first + second) / divisor. */
    public static float spanEnd(float first, float second, float divisor, float center) {
        return center + (first + second) / divisor;
    }
}
