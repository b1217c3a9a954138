package app.shape;

/**
 * One range of a consolidation pivot cache source (CompositeFunctionRunner): the range, and for
 * each page field the index of this range's item in that field's values (-1 for none).
 */
public final class Step {
    public ExternalReference source;
    public int[] indexes;
}
