/*
 * Save options whose initializer sets the inherited count and defaults to a header, a space
 * separator and an empty quoting area.
 */
package app.shape;

final public
class JsonSaveOptions extends CopyableOptions {
	public CellArea quoting;
	public String separator;
	public boolean hasHeader;
	{
		count = 513;
		hasHeader = true;
		separator = " ";
		quoting = CellArea.EMPTY;
	}
}
