package keys;

/* Stand-in for the SDK's cache entry key (the code only hands it on). */
public final class EntryKey {
}
