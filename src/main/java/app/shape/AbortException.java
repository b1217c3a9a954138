package app.shape;

/**
 * Thrown to give up the evaluation of a cell; Traversal.run reports it to the evaluator and
 * passes it on.
 */
public final class AbortException extends RuntimeException {
}
