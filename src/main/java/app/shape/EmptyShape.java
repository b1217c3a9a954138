package app.shape;

/**
 * Adds nothing to TextStyle and declares no members of its own.
 */
public final class EmptyShape extends TextStyle {

}
