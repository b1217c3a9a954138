package writers;

/* Stand-in for the SDK's cache entry writer (the code only hands it on). */
public final class EntryWriter {
}
