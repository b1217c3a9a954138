package tasks;

/**
 * Stand-in for a Play services task: an asynchronous result that has or has not succeeded. The
 * stand-in runs nothing, so a new task has not succeeded and holds no result.
 */
public class ResultTask {
    private final boolean successful = false;
    private final Object result = null;

    public boolean isSuccessful() {
        return successful;
    }

    public Object getResult() {
        return result;
    }
}
