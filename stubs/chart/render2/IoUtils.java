package chart.render2;

import java.io.Closeable;
import java.io.IOException;

/* Stand-in for the ad SDK's stream helper: closes a stream, ignoring a failure to close. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing was read after closing, so a failure here changes nothing.
        }
    }
}
