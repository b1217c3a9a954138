package app.cache;

/** Helpers for the drawing caches DocumentPage.render drops. */
public final class Caches {
    private Caches() {
    }

    /** Lets go of a cached image (what it holds for drawing) and gives null to store in its place. */
    public static <T extends app.core.Disposable> T release(T image) {
        if (image != null) {
            image.dispose();
        }
        return null;
    }
}
