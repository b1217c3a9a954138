package app.shape;

/** Where an export's files go: attach gives a request the stream it writes to, detach releases it. */
public interface EntryListener {
    void attach(LoadRequest request);

    void detach(LoadRequest request);
}
