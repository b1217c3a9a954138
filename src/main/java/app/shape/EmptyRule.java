/*
 * Declares a final subclass of PresentationAttributeNames that adds no fields or methods.
 */
package app.shape;

public final class EmptyRule extends PresentationAttributeNames {
}
