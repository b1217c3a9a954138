package app.events;

/* Stand-in for an SDK listener interface that ChartRenderer declares; nothing in the tree calls through it. */
public interface Listener {
}
