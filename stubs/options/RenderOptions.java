package options;

import java.util.HashMap;

/**
 * Stand-in for the image loader's request options merged into the app: option values by key.
 */
public final class RenderOptions {
    public final HashMap<String, Object> values = new HashMap<>();
}
