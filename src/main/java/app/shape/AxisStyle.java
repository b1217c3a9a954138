package app.shape;

/**
 * One axis text entry of a chart's chart style. Its fontRef (fontResolver) gives the text colour
 * in the special chart modes; with none, FontSlot falls back to the theme colours.
 */
public final class AxisStyle {
    public final Chart context;
    public FontResolver fontResolver;

    public AxisStyle(Chart context) {
        this.context = context;
    }
}
