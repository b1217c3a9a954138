/*
 * Unchecked exception type that adds no fields or behaviour to RuntimeException.
 */
package app.shape;

public final class SolverException extends RuntimeException {
}
