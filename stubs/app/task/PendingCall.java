package app.task;

/* Stand-in for the SDK's call still running, kept by a CallTracker until it completes. */
public class PendingCall {
}
