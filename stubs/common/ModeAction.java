package common;

/* Stand-in for an R8-merged lambda class: kind selects which merged lambda an instance is. The code only keeps such instances in constants. */
public final class ModeAction {
    public final int kind;

    public ModeAction(int kind) {
        this.kind = kind;
    }
}
