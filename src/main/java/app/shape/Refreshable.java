package app.shape;

/**
 * A fill format's owner that takes over the format's colours when they change (FillHolder calls
 * it after setting a pattern fill's colours); ColorStyle is one.
 */
public interface Refreshable {
    void refresh();
}
