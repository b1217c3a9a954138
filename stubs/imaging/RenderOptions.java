package imaging;

import java.util.HashMap;
import java.util.Map;

/* Stand-in for the image loader's options: values by key. */
public final class RenderOptions {
    public final Map<String, Object> values = new HashMap<>();
}
