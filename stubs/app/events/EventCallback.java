package app.events;

/* Stand-in for an SDK callback interface that ChartRenderer imports; nothing in the tree uses it. */
public interface EventCallback {
}
