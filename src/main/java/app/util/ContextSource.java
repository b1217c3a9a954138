package app.util;

/** An object that owns a context (ExportWriter's provider wraps it in a ContextHolder). */
public interface ContextSource {
    Object context();
}
