/*
 * Holds layout width and height defaulting to 1000, empty font name and format strings, and an
 * empty item list.
 */
package app.shape;

import java.util.ArrayList;

public final class LayoutSettings {
	public int      width  = 1000;
	public int      height = 1000;
	public String   fontName;
	public String   format;
	public ArrayList items;

	public LayoutSettings() {
		this.fontName = "";
		this.format = "";
		this.items = new ArrayList();
	}
}
