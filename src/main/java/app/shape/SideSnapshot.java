package app.shape;

/**
 * A copy of one border side: its line style as text (read back through NumberParser) and a copy of
 * its colour.
 */
public final class SideSnapshot {
    public Object value;
    public Object color;

    public static SideSnapshot capture(int side, CellStyle2 style) {
        return copyOf(style.getBorders().getSide(side));
    }

    public static SideSnapshot copyOf(MotionState2 side) {
        SideSnapshot snapshot = new SideSnapshot();
        snapshot.value = Integer.toString(side.sign);
        EffectColor color = new EffectColor(false);
        color.copyFrom(side.state);
        snapshot.color = color;
        return snapshot;
    }
}
