/*
 * Mutable holder pairing a Transform with a FontDataFile, with no behaviour of its own.
 */
package app.pdf;

import app.paint.Transform;

public final class FontSlot {
	public Transform face;
	public FontDataFile data;
}
