package res;

/** One of the handles a ResourceHolder keeps in its rows by columns grid. */
public class Handle {
}
