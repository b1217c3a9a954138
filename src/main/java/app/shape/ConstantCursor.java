package app.shape;

/** A cursor that stays on one position: next always gives the position it was made with. */
public final class ConstantCursor implements Cursor3 {
    public final int position;

    public ConstantCursor(int position) {
        this.position = position;
    }

    @Override
    public final int next() {
        return this.position;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void seek(int position) {
    }

    @Override
    public final void update(int index, int offset) {
    }
}
