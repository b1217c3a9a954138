package app.chart3;

/* Stand-in for an obfuscated ad SDK listener told of a failed event. */
public interface EventFailureListener {
    void onFailure(EventOrigin origin, String message, Throwable error);
}
