/*
 * A plain holder of thirteen EntryRef slots, which start null, plus a list for further refs and a
 * CacheStore of sections. The constructor creates the list and the store empty, so both are
 * non-null when an instance is first used.
 */
package app.shape;

import app.cache.CacheStore;
import java.util.ArrayList;

public final class StyleTable2 {


	public EntryRef
    	primaryRef,
    	tag4Ref,
    	tag5Ref,
    	tag6Ref,
    	tag11Ref,
    	tag12Ref,
    	tag13Ref,
    	tag15Ref,
    	tag16Ref,
    	tag17Ref,
    	tag18Ref,
    	tag19Ref,
    	tag20Ref;

	public ArrayList extraRefs;
	public CacheStore sections;

    public StyleTable2() {
    	this.extraRefs = new ArrayList <>();
    	this.sections = new CacheStore <>();
    }

}
