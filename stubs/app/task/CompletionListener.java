package app.task;

/* Stand-in for the SDK's listener told when a call finishes (DiskCacheBinding's SDK role). */
public interface CompletionListener {
    void onComplete(CallResult result);
}
