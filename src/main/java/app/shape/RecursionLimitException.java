package app.shape;

/**
 * Thrown when nested cell evaluations use up the evaluation budget. Traversal.evaluate catches it,
 * evaluates the cells on the stack from the deepest up, and tries again.
 */
public final class RecursionLimitException extends RuntimeException {
}
