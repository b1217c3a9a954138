package listeners;

/* Stand-in for the ad SDK's listener role of its response callback (no members are called through it). */
public interface Listener {
}
