package app.wrap;

/* Stand-in for the ad SDK's object wrapper handed to an adapter. */
public final class BoxedObject<T> {
    public final T value;

    public BoxedObject(T value) {
        this.value = value;
    }
}
