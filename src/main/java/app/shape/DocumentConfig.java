package app.shape;

import androidx.lifecycle.s_2;
import app.core.Disposable;
import app.format.ColorNames;
import app.format.FormatHandler;
import app.io.SystemConfig;
import app.page.PageSetup;
import app.util.StringUtil;
import app.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-workbook settings. overflow, cache, history and fontSubstitutions are created on first use.
 */
public final class DocumentConfig implements Disposable {
    public Workbook2 workbook;
    public String fontName = "Arial";
    public Stylesheet palette;
    public RecordHeader history;
    public FormatFactory tree;
    public s_2 lifecycle;
    public FormatHandler formatter;
    public boolean modified;
    public boolean saving;
    public boolean autoSave = false;
    public HashMap fontSubstitutions;
    public byte kind;
    /**
     * Only the 0x02 bit is read and written here (hasFlagSet, setFlagSet); the default of 2 means
     * it starts set.
     */
    public byte options = 2;
    public ViewOptions viewOptions = ViewOptions.getDefault();
    public boolean sortable = true;
    public int layoutMode = LayoutModes.DEFAULT;
    public int scalePercent = 100;
    public double tolerance = 0.001;
    public int currentPage = 0;
    public StyleCache cache;
    public int cacheSize = 128;
    /** The password that opens (and encrypts) the workbook (the load options' name); null for none. */
    public String password;
    public String cachedAuthor;
    public TextStyle config;
    public PageSetup pages = new PageSetup();
    public binding.Bindable printer;
    public short columnWidth;
    public Flags overflow;
    public ArrayList pendingItems;
    public boolean pendingUpdate;
    public boolean loaded;

    public String defaultValue = "0";
    public boolean visible = false;
    public int zoom = 1200;
    public boolean locked = false;
    public boolean wrap = true;
    public int pageIndex = -1;
    public boolean gridlines = false;
    public boolean protect = false;
    public boolean enabled = false;
    public int revision = 0;
    public boolean hidden = false;
    public boolean readOnly = false;
    public int maxRows = 200;
    public boolean autoFit = true;
    public int startIndex = 0;
    public boolean printable = true;
    public int precision = 3;
    public boolean showHeaders = true;
    public boolean showGrid = true;
    public boolean compact = false;
    public int fontSize = 200;
    public int colorIndex = -1;
    public boolean autoRecalc = true;
    public int rotation = 0;
    public boolean bold = true;

    public ArrayList children;

    /**
     * ContextHolder.current is set to null here, whereas the three-argument constructor stores its
     * ScanState.
     */
    public DocumentConfig(Workbook2 workbook) {
        this.workbook = workbook;
        this.formatter = new FormatHandler(workbook);
        this.palette = new Stylesheet(1);
        this.tree = new FormatFactory();
        // tree must exist first: lifecycle.b takes its defaultStyle, and tree.binding gets this
        // same lifecycle.
        this.lifecycle = new s_2(1, 0);
        s_2 ltmp = this.lifecycle;
        ltmp.b = this.tree.defaultStyle;
        this.tree.callback = new CallbackWrapper(0, this.palette);
        this.style.colorSource = this.tree.formats.colorSource = this.tree.callback;
        this.tree.binding.lifecycle = ltmp;
        this.cacheSize = 128;
        this.cache = null;
        this.password = null;
        ContextHolder.threadLocal.set(null);
        ContextHolder.getCurrent();
        this.children = new ArrayList();
        // children always starts with one WindowSettings, which getFirstSheet relies on.
        this.children.add(new WindowSettings());
    }

    /**
     * Builds settings from a TextStyle. Several fields are set again to the same values as their
     * initialisers.
     */
    public DocumentConfig(Workbook2 workbook, TextStyle config, ScanState scanState) {
        this.workbook = workbook;
        this.formatter = new FormatHandler(workbook);
        this.palette = new Stylesheet(1);
        this.tree = new FormatFactory(config.color);
        this.lifecycle = new s_2(1, 0);
        s_2 ltmp = this.lifecycle;
        ltmp.b = this.tree.defaultStyle;
        this.tree.callback = new CallbackWrapper(0, this.palette);
        this.style.colorSource = this.tree.formats.colorSource = this.tree.callback;
        this.tree.binding.lifecycle = ltmp;
        this.cacheSize = 128;
        this.cache = null;
        this.password = null;
        ContextHolder.threadLocal.set(scanState);
        ContextHolder.getCurrent();
        this.modified = false;
        this.children = new ArrayList();
        this.children.add(new WindowSettings());
        this.cache = null;
        this.enabled = false;
        this.revision = 0;
        this.options = 2;
        this.saving = false;
        this.tolerance = 0.001;
        this.scalePercent = 100;
        this.currentPage = 0;
        this.overflow = null;
        this.config = config;
        this.layoutMode = config.alignment;
        this.pageIndex = config.level;
        this.password = config.name;
        this.startIndex = config.size;
        this.pages = config.margins;
        // fontFamily replaces the default "Arial" only when config.italic is set.
        if (config.italic) {
            this.fontName = config.fontFamily;
        }
        if (config.underline) {
            // Keeps the low 16 bits of fontWeight; dividing and multiplying by 20 with +0.5
            // rounding gives the same value back, e.g. 240 -> 12.0 -> 240.
            this.fontSize = (int) (((config.fontWeight & 0xFFFF) / 20.0f) * 20.0 + 0.5);
        }
        this.gridlines = config.strike;
        this.protect = config.caps;
        this.printable = config.wrap;
        Workbook2 wTmp = this.workbook;
        androidx.fragment.app.z_2 tmp = config.extra;
        // With no fill, the shared FragmentHolder.INSTANCE is used; otherwise the fill is wrapped
        // in a new SkipController.
        if (tmp == null) {
            wTmp.defaultPresenter = FragmentHolder.INSTANCE;
        }
        else {
            wTmp.defaultPresenter = new SkipController(tmp);
        }
    }

    public final boolean hasFlagSet() {
        // Tests only the 0x02 bit of options.
        return (this.options & 0xFF & 2) != 0;
    }

    public final Flags getOverflow() {
        if (this.overflow == null) {
            this.overflow = new Flags();
        }
        return this.overflow;
    }

    /**
     * True if extension records exist or the pivot has details; otherwise it depends on modified.
     */
    public final boolean hasContent() {
        RecordList2 ext = this.workbook.sheets.extensions;
        if (ext != null && ext.count() != 0) {
            return true;
        }
        DocumentInfo cTmp = this.workbook.pivot;
        if (cTmp != null && cTmp.details != null) {
            return true;
        }
        return this.modified;
    }

    /**
     * Type 0 gives the data table owner's name. Other types look up the palette, with type 1
     * passed as true.
     */
    public final String getText(int type) {
        if (type == 0) {
            return this.workbook.getDataTable().getFont().getFontName();
        }
        FormatFactory factory = this.tree;
        int colorId = factory.colorId;
        // A colorId of 0 means the default style's colorIndex is used.
        int index = colorId == 0 ? factory.defaultStyle.id : colorId;
        return this.workbook.flags.fonts.getName(index, type == 1);
    }

    /**
     * The substitution map is built on the first call. Names with no entry, null included, are
     * returned as given.
     */
    public final String resolveFont(String name) {
        if (this.fontSubstitutions == null) {
            this.fontSubstitutions = new HashMap();
            this.fontSubstitutions.put("CG Times (W1)", "Times New Roman");
            this.fontSubstitutions.put("CG Times", "Times New Roman");
        }
        String aMap = (String) this.fontSubstitutions.get(name);
        return aMap == null ? name : aMap;
    }

    /**
     * Fallback order is LastSavedBy, then Author, then the user.name property. Empty text counts
     * as missing. A null result is not cached, so the lookup runs again on the next call.
     */
    public final String getAuthor() {
        if (this.cachedAuthor == null) {
            DocumentProperty cA = this.workbook.getSummary().find("LastSavedBy");
            String cCTmp = null;
            String cTmp;
            if (cA == null) {
                cTmp = null;
            } else {
                cTmp = TextUtil.toText(cA.value);
            }
            this.cachedAuthor = cTmp;
            if (StringUtil.isEmpty(cTmp)) {
                DocumentProperty authorCell = this.workbook.getSummary().find("Author");
                if (authorCell != null) {
                    cCTmp = TextUtil.toText(authorCell.value);
                }
                this.cachedAuthor = cCTmp;
                if (StringUtil.isEmpty(cCTmp)) {
                    this.cachedAuthor = SystemConfig.getProperty("user.name");
                }
            }
        }
        return this.cachedAuthor;
    }

    public final s_2 getLifecycle() {
        return this.lifecycle;
    }

    public final void ensureHistory() {
        if (this.history == null) {
            this.history = new RecordHeader();
        }
    }

    public final void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public final StyleCache getCache() {
        if (this.cache == null) {
            this.cache = new StyleCache(0);
        }
        return this.cache;
    }

    public final void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * -1 means unset, which falls back to 1 for the extended format and 9 otherwise.
     */
    public final int getDefaultLevel() {
        int level = this.pageIndex;
        if (level == -1) {
            boolean extFormat = this.workbook.isExtendedFormat();
            return extFormat ? 1 : 9;
        }
        return level;
    }

    public final void setFlagSet(boolean flagSet) {
        // 0xfd clears only the 0x02 bit and leaves the rest, e.g. options 3 -> 1.
        this.options = (byte) (flagSet ? this.options | 2 : this.options & 0xfd);
    }

    public final void setSaving(boolean saving) {
        this.saving = saving;
    }

    public final void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public final WindowSettings getFirstSheet() {
        return (WindowSettings) this.children.get(0);
    }

    /** The encoding of text files read or written; autoEncoding lets a reader detect it instead. */
    public CharsetCodec encoding;
    public boolean autoEncoding = true;

    /** The workbook window: active sheet, first visible tab, size and scroll bars. */
    public final WindowSettings getWindow() {
        return getFirstSheet();
    }

    /** The workbook's regional settings: the locale its numbers and dates are read and shown in. */
    public StyleHost style = new StyleHost(this);

    /** Whether the book is in the extended (2007 and later) format; the chart text styles ask. */
    public final boolean isExtendedFormat() {
        return this.workbook.isExtendedFormat();
    }

    /** The level of the default style; -1 until a reader chooses one (the XML spreadsheet reader takes 9). */
    public int defaultStyleLevel = -1;

    /** Whether the loaded file carries digital signatures (kept when the package is saved again). */
    public boolean hasSignatures;

    /** The (Windows) country code of the program that wrote the file; chooses default chart texts. 1 = USA. */
    public int countryCode = 1;

    /**
     * Whether the book's charts take the theme path (DocumentView, chart styles and theme colours):
     * the extended format. Binary books keep their font table and 56-colour palette.
     */
    public final boolean isShapeRenderable() {
        return isExtendedFormat();
    }

    /** Whether the workbook is shared (its changes are tracked in a revision log); no reader sets it yet. */
    public boolean shared;
    /** Read by Workbook2.getTitle and getDefaultFlags, whose results don't depend on it; nothing sets it. */
    public boolean hasBlankRow;

    public final boolean isShared() {
        return this.shared;
    }

    /**
     * The formula option under which a boolean counts as a number (BoolValue, BitVectorValue) and
     * text as 0 (TextValue, MatchState.hasErrorState) in arithmetic, as Lotus-style transition
     * evaluation does. No reader fills it yet, so it stays off (weaker reading of the flag).
     */
    public boolean iterative;

    public final boolean isIterative() {
        return this.iterative;
    }

    /** The regional settings formulas write numbers to text in (those of style). */
    public locale.DateFormatLocale format = this.style.locale;

    /**
     * VLOOKUP/HLOOKUP look text up by a linear exact scan in place of the sorted-table binary
     * search (LookupFunctions.lookupRange). No reader or option sets it: off.
     */
    public boolean exactTextLookup;

    public final boolean isExactTextLookup() {
        return this.exactTextLookup;
    }

    /**
     * The number format codes by format id that pivot captions are taken from (SheetPaginator: a
     * field's caption id, and id 14 for a date item): these settings' style, whose get(id) gives
     * the built-in code.
     */
    public StyleHost strings = this.style;
}
