package app.shape;

/** The position of a page field's selected item, as read from the page field record. */
public class PageFieldSelection {
    public short position;
}
