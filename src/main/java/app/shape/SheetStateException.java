/*
 * Illegal-state exception carrying a numeric error code; wrapping another exception keeps it as
 * the cause and sets code 18.
 */
package app.shape;

public final class SheetStateException extends IllegalStateException {
public int errorCode;
public SheetStateException(final int errorCode, final String description) {
	super(description);
	this.errorCode = errorCode;
}
public SheetStateException(final Exception e, final String error) {
	super(error, e);
	this.errorCode = 18;

}
}
