package app.chart3;

/* Stand-in for the network library's post-delivery hook (not served under this name; written from its callers). */

/** Run after a response was delivered. */
public interface CompletionHook {
    void run();
}
