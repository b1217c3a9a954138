/*
 * Declares a final subclass of PresentationAttributeNames with no members of its own.
 */
package app.shape;

public final class ExtendedAttributeNames extends PresentationAttributeNames {}
