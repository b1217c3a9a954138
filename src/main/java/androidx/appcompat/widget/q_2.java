package androidx.appcompat.widget;

import app.chart.geom.Rect2;
import app.paint.Path2;

/** Drawing helpers that the code calls under this (shrunk) name. */
public final class q_2 {
    private q_2() {
    }

    /** The bounds of a path. */
    public static Rect2 q(Path2 path) {
        return path.getBounds();
    }
}
