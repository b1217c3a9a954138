/*
 * Plain holder of three names and an untyped, initially empty list.
 */
package app.shape;

import java.util.ArrayList;

final public
class SheetInfo {
	public String name, format, alias;
	public ArrayList items = new ArrayList();
}
