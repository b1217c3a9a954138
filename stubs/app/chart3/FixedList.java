package app.chart3;

/* Stand-in for the ad SDK's immutable list (written from its callers): count items read by index. */
public final class FixedList {
    public final Object[] items;
    public final int count;

    public FixedList(Object... items) {
        this.items = items;
        this.count = items.length;
    }

    public Object get(int index) {
        if (index < 0 || index >= this.count) {
            throw new IndexOutOfBoundsException("index " + index + ", count " + this.count);
        }
        return this.items[index];
    }
}
