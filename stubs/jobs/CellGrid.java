package jobs;

/**
 * Stand-in for the coroutine library's empty job state merged into the app: a state with no
 * handlers, active or not.
 */
public final class CellGrid {
    public final boolean isActive;

    public CellGrid(boolean isActive) {
        this.isActive = isActive;
    }
}
