package app.handler;

import keys.EntryKey;
import writers.EntryWriter;

/* Stand-in for the SDK's role of a handler told the result for a cache entry. */
public interface Handler {
    void onResult(EntryKey key, EntryWriter writer);
}
