/*
 * Declares a grid of Selectable values addressed by posX and posY, with sizes, bounds checks,
 * lookups, setters and views such as rowAt, columnAt and withStyle that return further CellCache
 * instances. Implementers need not supply getLastRow, since it defaults to getRowCount.
 */
package app.shape;

public interface CellCache {
	void reset();

	boolean inBounds(int posX, int posY);

	void setSpan(int posX, int posY);

	int getRowCount();

	int getColumnCount();

	int getSize();

	Selectable getAt(int posX, int posY);

	boolean isEmpty();

	CellCache rowAt(int posX);

	CellCache columnAt(int posY);

	CellCache withStyle(Worksheet sheet);

	void removeRow(int posX);

	Selectable getRange();

	void addItem(Selectable value);

	void insertAt(int posX, Selectable block);

	void clearAll();

	boolean isSet(int posX);

	void applyPattern(Traversal traversal);

	Selectable getItem(int index);

	Worksheet createView(int posY, Traversal direction);

	void set(int posX, int posY, Selectable val);

	/** The cursor's linear position (getRowCount), under the name CachedCursor.getLinearIndex reads. */
	default int getLastRow() {
		return getRowCount();
	}
}
