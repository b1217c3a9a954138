package app.shape;

import app.cache.CacheStore;
import java.util.ArrayList;

public final class StyleTable2 {


	public EntryRef
    	titleStyle,
    	bodyStyle,
    	footerStyle,
    	captionStyle,
    	labelStyle,
    	valueStyle,
    	borderStyle,
    	hoverStyle,
    	activeStyle,
    	disabledStyle,
    	selectedStyle,
    	errorStyle,
    	defaultStyle;

	public ArrayList entries;
	public CacheStore cache;

    /**
     * Only the entry list and cache are created here. Every style slot starts null.
     */
    public StyleTable2() {
    	this.entries = new ArrayList <>();
    	this.cache = new CacheStore <>();
    }

}
