/*
 * Holds one shared SheetStateException, code 6, for invalid data.
 */
package app.shape;

public final class NumberDataErrors
{
	public static SheetStateException INVALID_DATA = new SheetStateException(6,"Invalid data in .number files.");
}
