package app.shape;

import java.util.List;

/**
 * A text run's character properties in a chart text (ParagraphStyle): font name, size and angle,
 * each with a flag that tells whether it was set, plus the run's theme font and hyperlink.
 */
public class Stroke {

    /** Flag bits: 2 font resolved, 8 size, 32 font name, 2048 angle. */
    public final Flags flags = new Flags();
    public String fontName;
    public List fontList;
    public boolean fontSet;
    public double size;
    public int angle;
    public String themeName;
    public String hyperlink;

    public final void setFontName(String name) {
        this.fontName = name;
        this.flags.setFlag(32L);
    }

    public final void setSize(double size) {
        this.size = size;
        this.flags.setFlag(8L);
    }

    public final void setAngle(int angle) {
        this.angle = angle;
        this.flags.setFlag(2048L);
    }

    /**
     * Takes each property this run leaves unset from base; a size taken from base is multiplied
     * by factor.
     */
    public final void scaleFrom(Stroke base, double factor) {
        if (base == null) return;
        if (!flags.hasFlag(8L) && base.flags.hasFlag(8L)) setSize(base.size * factor);
        if (!flags.hasFlag(32L) && base.flags.hasFlag(32L)) setFontName(base.fontName);
        if (!flags.hasFlag(2048L) && base.flags.hasFlag(2048L)) setAngle(base.angle);
        if (themeName == null) themeName = base.themeName;
    }

    /** Sets the font name and size this run holds on style. */
    public final void applyTo(CellStyle style) {
        if (flags.hasFlag(32L) && fontName != null) style.setFontName(fontName);
        if (flags.hasFlag(8L)) style.setFontSize(size);
    }

    public static final class Flags {
        public long bits;

        public final boolean hasFlag(long mask) {
            return (bits & mask) != 0;
        }

        public final void setFlag(long mask) {
            bits |= mask;
        }
    }
}
