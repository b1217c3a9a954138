package app.shape;

/**
 * One entry of a chart's chart style (StyleHolder: the 31 element entries of the chart style
 * part, axis title to wall), tied to its chart. The entry read from the part is the source; no
 * reader in the tree reads the chart style part, so source stays null, which is what its callers
 * (ParagraphHandler.applyStyle) take for "no chart style" (no font overlay).
 */
public final class StyleBox {
    /** The chart (ChartConverter's a: the owner of the entry's line format). */
    public Chart a;
    /** The entry's line format (null without a chart style). */
    public RunProperties b;
    /** The entry's fill format (null without a chart style). */
    public ColorStyle c;
    /** The entry read from the chart style part; null while the chart has no chart style. */
    public Entry source;

    public StyleBox(Chart chart) {
        this.a = chart;
    }

    /** The entry's content, as read from the part (null without a chart style). */
    public Entry getValue() {
        return source;
    }

    /** A chart style entry's content: its text format (the entry's default run properties). */
    public static final class Entry {
        public CellStyle format;

        public CellStyle getFormat() {
            return format;
        }
    }

    /** The entry's fill reference (the chart style's fillRef): its colour is c.b; null while no reader parses the chart style part. */
    public Reference e;

    /** A chart style entry's style reference: the colour it is drawn in. */
    public static final class Reference {
        public ReferenceColor c;
    }

    /** A style reference's colour: b, the colour with its effects (resolved against the chart's theme). */
    public static final class ReferenceColor {
        public EffectColor b;
    }

    /** The entry's text format (its default run properties); null while the chart has no chart style. */
    public CellStyle getFormat() {
        return source == null ? null : source.format;
    }
}
