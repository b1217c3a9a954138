package registry;

/* Stand-in for the storage SDK's snapshot of a running task; the app reads nothing from it. */
public class TaskSnapshot {
}
