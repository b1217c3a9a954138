package app.task;

/* Stand-in for the SDK's finished-call result handed to a CompletionListener (DiskCacheBinding's SDK role). */
public class CallResult {
}
