package app.shape;

/**
 * The context a conditional format's thresholds are evaluated in (CellFormula.evaluate,
 * ConditionalFormats.getNumericRange): the traversal their formulas and ranges are resolved with.
 */
public interface Evaluation {
    Traversal traversal();

    /** traversal under the name CellFormula uses. */
    default Traversal getTraversal() {
        return traversal();
    }
}
