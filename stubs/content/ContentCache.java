package content;

/* Stand-in for the services library's content-provider cache (not served under this name; written from its callers). */

import android.content.ContentResolver;
import android.net.Uri;

/** A key-value table behind a content provider; CallbackAdapter2 reads it into a map. */
public final class ContentCache {
    public static final String[] PROJECTION = {"key", "value"};

    public final ContentResolver resolver;
    public final Uri uri;

    public ContentCache(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
    }
}
