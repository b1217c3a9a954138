package chart;

/* Stand-in for an R8-merged lambda class: kind selects which merged lambda an instance is. The code only keeps such instances in constants. */
public final class Constant {
    public final int kind;

    public Constant(int kind) {
        this.kind = kind;
    }
}
