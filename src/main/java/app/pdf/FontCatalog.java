/*
 * Builds and caches a FontTree of font sources gathered from configured directory names, the
 * system font files and added font sources. U resets the catalog by emptying the names, setting
 * dirty, dropping the cache and clearing the added fonts. k returns the cached tree and builds it
 * once through buildFontList when the cache is empty. The lock guards names, dirty and cache;
 * buildFontList copies them under the lock and lists files outside it.
 */
package app.pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import androidx.fragment.app.z_2;
import app.chart2.LayoutHelper;

public final class FontCatalog
		extends z_2 {


	public final ArrayList extraFonts;
	public final Object lock;
	public String[] names;
	public boolean dirty;
	/**
	 * Volatile so k can read it without the lock; U clears it so the next k rebuilds.
	 */
	public volatile FontTree cache;

	static {
		new FontCatalog();
	}

	public FontCatalog() {
		this.extraFonts = new ArrayList();
		this.lock = new Object();
		try {
			this.U();
		} catch (Exception ex) {
		}
	}

	/**
	 * Swaps names, dirty and cache together under the lock, so buildFontList never sees a
	 * half-reset state.
	 */
	@Override
	public final void U() {
		String[] sArr = new String[0];


		synchronized (lock) {
			this.names = sArr;
			this.dirty = true;
			this.cache = null;
		}

		this.extraFonts.clear();
	}

	public final FontTree buildFontList() {
		ContentSource[] fss;
		int length;
		int _ii;
		String s;
		String[] newArray;
		int _i;
		boolean dirty;


		{
			// Copies names and reads dirty under the lock, so the slow file listing below runs on
			// a stable snapshot.
			final Object lock = this.lock;
			synchronized (lock) {
				newArray = null;
				if (this.names != null) {
					newArray = new String[this.names.length];
					_i = 0;
					while (true) {
						if (_i >= this.names.length) {
							break;
						}
						newArray[_i] = new String(this.names[_i]);
						++_i;
					}
				}
				dirty = this.dirty;
			}
		}
		HashMap map = new HashMap();
		// The same list is passed to each collectFontFiles call and never cleared, so it holds
		// system files plus everything found so far.
		ArrayList dirs = LayoutHelper.listSystemFontFiles();
		length = newArray.length;
		_ii = 0;
		while (_ii < length) {
			s = newArray[_ii];
			if (CommentShape.isNotEmpty(s)) {
				LayoutHelper.collectFontFiles(s, dirty, dirs);

				Iterator iterator = dirs.iterator();
				while (iterator.hasNext()) {
					String next = (String) iterator.next();
					// Keyed by path, so a file listed more than once gives only one source.
					map.put(next, next);
				}
			}
			++_ii;
		}


		// Added fonts come first, then the found files in HashMap order.
		fss = new ContentSource[(_i = this.extraFonts.size()) + map.size()];
		_ii = 0;
		Iterator iterator = this.extraFonts.iterator();
		while (iterator.hasNext()) {
			Base64FontSource next2 = (Base64FontSource) iterator.next();
			fss[_ii++] = next2;
		}
		iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String next3 = (String) iterator.next();
			Model2 model2 = new Model2(next3);
			fss[_ii++] = model2;
		}
		FontTree fontTree = new FontTree(fss);
		return fontTree;
	}

	@Override
	public final FontTree k() {
		FontTree result = this.cache;
		if (result == null) {
			Object object = this.lock;
			synchronized (object) {
				result = this.cache;
				if (result == null) {
					result = this.buildFontList();
					this.cache = result;
				}
			}
		}
		return result;
	}
}
