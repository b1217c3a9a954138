package app.layout;

/** Bar placement in a chart group. */
public final class BarMath {
    /**
     * The position of the bar at order in its group, the group starting at base: each bar moves
     * on by its size less the part it overlaps its neighbour (android.support.v4.media.d_2.backward is
     * the same walk on a reversed axis).
     */
    public static float offset(float size, float overlap, float order, float base) {
        return base + (size - overlap) * order;
    }
}
