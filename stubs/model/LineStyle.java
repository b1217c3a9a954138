package model;

/* Stand-in for an R8-merged lambda class: kind selects which merged lambda an instance is. ChartRenderer only keeps such instances in constants. */
public final class LineStyle {
    public final int kind;

    public LineStyle(int kind) {
        this.kind = kind;
    }
}
