/*
 * Disposable list of items with a float weight; count and size both return the item total.
 */
package app.shape;

import app.core.Disposable;
import java.util.ArrayList;

public final class ItemList implements Disposable {
public ArrayList items;
public float weight;
public ItemList(final float w) {
	super();
	this.items = new ArrayList();
	this.weight = w;
}

	/** The number of items. */
	public final int count() {
		return this.items.size();
	}

	public final int size() {
		return this.items.size();
	}
}
