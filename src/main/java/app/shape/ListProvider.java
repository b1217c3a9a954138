/*
 * Declares one method returning an untyped list of items.
 */
package app.shape;

import java.util.ArrayList;

public interface ListProvider {

	public abstract ArrayList getItems();

}
