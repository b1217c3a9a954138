package app.shape;

/**
 * One legend entry of a DocumentPage chart, ShapeProxy's twin in that family: the series (Sprite)
 * it stands for, its type (1 or 2, as getShapesByType sorts them), its number and whether it was
 * removed (a removed entry stays in the list but is not counted).
 */
public final class Series extends DisposableResource {
    public DocumentPage page;
    public int id;
    public int type;
    public Sprite sprite;
    public boolean removed;

    public Series(DocumentPage page, Object source, int id) {
        this.page = page;
        this.payload = source;
        this.id = id;
        this.index = id;
    }

    /** Releases the entry; true when the release comes from an explicit dispose. */
    public final void setDisposed(boolean fromManagedApi) {
        release(fromManagedApi);
    }

    /** The entry's drawn key, cached (DocumentPage.render releases it). */
    public app.core.Disposable image;

    @Override
    public final void setDeleted(boolean deleted) {
        this.removed = deleted;
    }
}
