/*
 * A non-fixed archive entry that carries an int count, which copyFrom carries over along with the
 * state of the base class.
 */
package app.shape;

public final class CountedElement extends EntryArchive {
    public int count;

    @Override
    public final boolean isFixed() {
        return false;
    }

    @Override
    public final void copyFrom(EntryArchive other) {
        super.copyFrom(other);
        // The other entry must be a CountedElement or this cast throws ClassCastException; the
        // base state is copied first, then the count.
        this.count = ((CountedElement) other).count;
    }

    public final void setCount(int newCount) {
        this.count = newCount;
    }
}
