package app.shape;

/**
 * A reference into the theme's style matrix, as a shape style gives it for its line, fill, effect
 * and font: primary is the index (such as "0", "2" or "minor") and secondary the EffectColor that
 * goes with it, with no value until one is set.
 */
public final class VolleyComponents {
    public Object primary;
    public Object secondary;

    public VolleyComponents(String index) {
        this.primary = index;
        this.secondary = new EffectColor(true);
    }
}
