package app.util;

/** Holds the context handed out by ExportWriter's provider (get()). */
public final class ContextHolder {
    public final Object context;

    public ContextHolder(Object context) {
        this.context = context;
    }
}
