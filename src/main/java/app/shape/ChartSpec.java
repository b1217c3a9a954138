package app.shape;

/**
 * Stand-in (see PaintContext): an effect's extent as DrawingML gives it: distance and blur
 * radius in EMU, direction in 60000ths of a degree (Units converts them), and its colour.
 */
public final class ChartSpec {
    public double distance;
    public double angle;
    public double blur;
    public Fill fill = new Fill();

    public Fill getFill() {
        return this.fill;
    }

    /** The effect's colour. */
    public static final class Fill {
        public Color2 color = Color2.black();

        public Color2 getArgb() {
            return this.color;
        }
    }
}
