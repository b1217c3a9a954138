package app.shape;

/**
 * A sheet's slicers part as its extension list names it (ExportContext.slicerExtensions, keyed by
 * the x14 or x15 extension uri): the relationship id of the slicers part.
 */
public final class SlicerExtension {
    public String relationId;

    public SlicerExtension(String relationId) {
        this.relationId = relationId;
    }
}
