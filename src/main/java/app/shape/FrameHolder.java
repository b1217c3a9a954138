package app.shape;

/**
 * A chart element that carries four formats of its own: fill, outline, shadow and effect (the
 * ViewNode kinds 12, 13, 14 and 15). Each format is made on first use, owned by this holder.
 */
public final class FrameHolder {
    public Chart chart;
    public RunProperties fill;
    public RunProperties outline;
    public RunProperties shadow;
    public RunProperties effect;

    public FrameHolder(Chart chart) {
        this.chart = chart;
    }

    public final RunProperties getOrCreateFill() {
        if (this.fill == null) {
            this.fill = new RunProperties(this.chart, this);
        }
        return this.fill;
    }

    public final RunProperties getOrCreateOutline() {
        if (this.outline == null) {
            this.outline = new RunProperties(this.chart, this);
        }
        return this.outline;
    }

    public final RunProperties getOrCreateShadow() {
        if (this.shadow == null) {
            this.shadow = new RunProperties(this.chart, this);
        }
        return this.shadow;
    }

    public final RunProperties getOrCreateEffect() {
        if (this.effect == null) {
            this.effect = new RunProperties(this.chart, this);
        }
        return this.effect;
    }
}
