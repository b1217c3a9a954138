package app.chart3;

/** Run after a response was delivered. */
public interface CompletionHook {
    void run();
}
