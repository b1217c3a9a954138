/*
 * Final subclass adding nothing to SvgPresentationAttributes; it only fixes the type.
 */
package app.shape;

public final class DefaultPrinter extends SvgPresentationAttributes {}
