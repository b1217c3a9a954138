/*
 * Final subclass adding nothing to PresentationAttributeNames; it only fixes the type.
 */
package app.shape;

public final class DefaultScanner extends PresentationAttributeNames {}
