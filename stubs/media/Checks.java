package media;

/* Stand-in for the media SDK's argument checks (ItemList5's media role). */
public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
