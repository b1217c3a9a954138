package storage;

import java.io.File;
import keys.EntryKey;

/* Stand-in for the SDK's disk cache role: the file that holds an entry, or null when it has none. */
public interface FileStore {
    File getFile(EntryKey key);
}
