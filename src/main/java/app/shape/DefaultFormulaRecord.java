/*
 * Declares no members, so it behaves exactly like PresentationAttributes.
 */
package app.shape;

public final class DefaultFormulaRecord extends PresentationAttributes {
}
