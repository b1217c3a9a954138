package ads;

import android.util.SparseArray;

/* Stand-in for the media library's transport stream reader: its section readers by packet id. */
public final class StreamReader {
    public final SparseArray<SectionReader> readers = new SparseArray<>();
}
