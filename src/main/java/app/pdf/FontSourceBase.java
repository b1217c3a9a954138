/*
 * Abstract PathWriter whose subclasses must report a family name; the constructor only passes the
 * ContextHolder on.
 */
package app.pdf;

public abstract class FontSourceBase extends PathWriter {

	public abstract String familyName();


	public FontSourceBase(ContextHolder contextHolder) {
		super(contextHolder);
	}
}
