package wrap;

/* Stand-in for the ad SDK's object wrapper: hands one object across a binder boundary. */
public final class Wrapper<T> {
    public final T value;

    public Wrapper(T value) {
        this.value = value;
    }
}
