package app.shape;

/**
 * Where an export writes its files. Each file is one LoadRequest: open (also called begin) hands
 * it a byte stream under its path, close (end) releases it. The streams live in a FolderStore,
 * in memory or under its base path.
 */
public class ExportOutput {
    public final FolderStore store;

    public ExportOutput(FolderStore store) {
        this.store = store != null ? store : new FolderStore();
    }

    public void open(LoadRequest request) {
        this.store.attach(request);
    }

    public void close(LoadRequest request) {
        this.store.detach(request);
    }

    public final void begin(LoadRequest request) {
        open(request);
    }

    public final void end(LoadRequest request) {
        close(request);
    }
}
