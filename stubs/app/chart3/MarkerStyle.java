package app.chart3;

/* Stand-in for an R8-merged lambda class: kind selects which merged lambda an instance is. The code only keeps such instances in constants. */
public final class MarkerStyle {
    public final int kind;

    public MarkerStyle(int kind) {
        this.kind = kind;
    }
}
