package app.util;

/* Stand-in for Play asset delivery's chunk of a slice: whether it was received. */
public final class RowTable2 {
    public boolean received;

    public RowTable2(boolean received) {
        this.received = received;
    }
}
