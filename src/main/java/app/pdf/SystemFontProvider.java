package app.pdf;

import app.util.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.fragment.app.z_2;
import app.chart2.LayoutHelper;
import app.io.SystemConfig;

public final class SystemFontProvider
		extends z_2 {


	public static final SystemFontProvider INSTANCE = new SystemFontProvider();


	public final Object lock;
	public boolean loaded;
	public ContentSource[] systemFonts;
	public ContentSource[] userFonts;
	public volatile SystemFontTree cache;


	/**
	 * Returns null when the property is missing or blank, and an empty array when it names no font
	 * files.
	 */
	public static ContentSource[] loadFontDirs() {
		String spi = SystemConfig.getProperty("Aspose.Cells.FontDirExc");
		if (spi == null || spi.trim().length() == 0) {
			return null;
		}
		String s = spi;
		Boolean valueOf = Boolean.FALSE;
		ArrayList arrayList = new ArrayList();
		LayoutHelper.collectFontFiles(s, valueOf, arrayList);
		ContentSource[] llis = new ContentSource[arrayList.size()];
		int i = 0;


		for (Iterator iterator = arrayList.iterator(); iterator.hasNext(); i++) {
			ContentSource model2 = new Model2((String) iterator.next());
			llis[i] = model2;
		}


		return llis;
	}


	/**
	 * A configured directory turns system fonts off. If it yields no files, the catalog is empty.
	 * Any exception here leaves system fonts on.
	 */
	public SystemFontProvider() {
		this.lock = new Object();
		this.loaded = true;
		try {
			ContentSource[] fontSources = loadFontDirs();
			if (fontSources != null) {
				this.userFonts = fontSources;
				this.cache = null;
				this.loaded = false;
			}
		} catch (Exception ex) {
		}


	}

	@Override
	public final boolean P() {
		if (this.userFonts != null && this.userFonts.length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public final FontTree k() {
		// Double-checked under lock so the catalog is built once; only the constructor sets cache
		// to null.
		if (this.cache == null) {
			Object object = this.lock;
			synchronized (object) {
				if (this.cache == null) {
					this.cache = this.buildCatalog();
				}
			}
		}
		return this.cache;
	}


	public final SystemFontTree buildCatalog() {
		ContentSource[] fss;
		int _i;
		ArrayList al = new ArrayList();


		if (this.loaded) {
			// System font files are listed once and kept for later rebuilds.
			if (this.systemFonts == null) {
				ArrayList al0 = LayoutHelper.listSystemFontFiles();
				this.systemFonts = new ContentSource[al0.size()];
				_i = 0;


				for (Iterator iterator = al0.iterator(); iterator.hasNext(); _i++) {
					ContentSource model2 = new Model2((String) iterator.next());
					this.systemFonts[_i] = model2;
				}

			}
			ContentSource[] fss2 = this.systemFonts;
			if (fss2 != null) {


				for (int i = 0, _i4 = fss2.length; i < _i4; ++i) {
					ListUtil.addTo(fss2[i], al);
				}
			}
		}


		// User fonts follow system fonts in the result.
		if ((fss = this.userFonts) != null) {


			for (int i = 0, _i4 = fss.length; i < _i4; ++i) {
				ListUtil.addTo(fss[i], al);
			}
		}

		fss = new ContentSource[al.size()];
		_i = 0;
		while (_i < al.size()) {
			fss[_i] = (ContentSource) al.get(_i);
			++_i;
		}
		SystemFontTree SystemFontTree = new SystemFontTree(fss);
		return SystemFontTree;
	}

	// ---- font faces of the platform

	private final java.util.HashMap<String, FontDescriptor> faces = new java.util.HashMap<>();

	/** The platform families tried, in order, for text that a requested font cannot show. */
	public static final String[] FALLBACK_FAMILIES = {"sans-serif", "serif", "monospace"};

	/** The face of a family in a style (bold 1, italic 2), made once and kept. */
	public final FontDescriptor getFont(String name, int style) {
		String key = name + "\u0000" + (style & 3);
		synchronized (this.faces) {
			FontDescriptor face = this.faces.get(key);
			if (face == null) {
				face = new FontDescriptor(name, style & 3);
				this.faces.put(key, face);
			}
			return face;
		}
	}

	/** Whether the family has glyphs for every character of the text that is not white space. */
	public final boolean supportsText(int style, String name, String text, boolean strict) {
		if (name == null) {
			return false;
		}
		FontDescriptor face = getFont(name, style);
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (!Character.isWhitespace(ch) && !face.coverage.contains(ch)) {
				return false;
			}
		}
		return true;
	}

	/** The first fallback family that can show the text, or null when none can. */
	public final FontDescriptor findFont(int style, String text) {
		for (String family : FALLBACK_FAMILIES) {
			if (supportsText(style, family, text, false)) {
				return getFont(family, style);
			}
		}
		return null;
	}

	/** A family name as the fallback tables key it: without spaces, in lower case. */
	public final String normalizeName(String name) {
		return name == null ? null : name.replace(" ", "").toLowerCase(java.util.Locale.ROOT);
	}

	/** The provider ContextHolder hands out (the one catalog of the process). */
	public static final SystemFontProvider DEFAULT = INSTANCE;

	/** supportsText under the R8 role name the text measurer calls. */
	@Override
	public final boolean C(int style, String name, String text, boolean strict) {
		return supportsText(style, name, text, strict);
	}

	/** The families this provider falls back to, in the order they are tried. */
	public final fonts.FontFamilyIndex getFamilyIndex() {
		return new fonts.FontFamilyIndex(this, FALLBACK_FAMILIES);
	}

	/**
	 * The family a requested font name is measured and drawn with (ChartRenderer's label
	 * measuring): the document substitutions DocumentConfig.resolveFont applies (the CG Times
	 * faces are Times New Roman); other names, null included, as given (the platform picks its own
	 * face for a family it lacks, as getFont does).
	 */
	public final String resolveFont(String name) {
		return "CG Times".equals(name) || "CG Times (W1)".equals(name) ? "Times New Roman" : name;
	}
}
