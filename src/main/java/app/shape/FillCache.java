package app.shape;

/** The cached fill (brush) of a DocumentPage's gesture area (DelegateHolder.fill). */
public final class FillCache extends PartCache {
}
