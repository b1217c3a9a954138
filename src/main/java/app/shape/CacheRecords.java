/*
 * Holds two untyped lists, records and sharedItems, and is Disposable.
 */
package app.shape;

import java.util.ArrayList;
import app.core.Disposable;

public final class CacheRecords
    implements Disposable {
	
	public ArrayList records = new ArrayList(), sharedItems = new ArrayList();

}
