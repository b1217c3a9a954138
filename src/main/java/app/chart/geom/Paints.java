package app.chart.geom;

import app.shape.Color2;

/** Shared solid brushes: FILL_PAINT white (a blank background), NO_STROKE black (plain text). */
public final class Paints {
    public static final Paint2 FILL_PAINT = new Paint2(Color2.white());
    public static final Paint2 NO_STROKE = new Paint2(Color2.black());

    private Paints() {
    }
}
