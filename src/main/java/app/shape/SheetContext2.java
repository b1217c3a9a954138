package app.shape;

import app.archive.ZipArchive;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Per-document conversion state: style, format, criteria and lookup caches shared across the
 * sheets being converted.
 */
public final class SheetContext2 {
    // What the ODS content reader keeps across the document: text, table, column and row styles and
    // master pages by style name, data validations by name, sheets named by external links, one
    // task per table read, and named expressions defined once every sheet exists.
    public HashMap namedStyles = new HashMap();
    public HashMap tableStyles = new HashMap();
    public HashMap columnStyles = new HashMap();
    public HashMap rowStyles = new HashMap();
    public HashMap masterPages = new HashMap();
    public HashMap validationRules = new HashMap();
    public HashMap sheetNames = new HashMap();
    public ArrayList tasks = new ArrayList();
    public ArrayList<NamedRangeDef> pendingNames = new ArrayList<>();

    public SheetScope lazyContext;
    public String tablePrefix;
    public int rowCount;
    public HashMap rowMap;
    public Workbook2 document;
    public HashMap formatIds;
    public HashMap cacheMap;
    public double idBase;
    public HashMap borderMap;
    public FormulaParser2 bodyStyle;
    public HashMap criteriaMap;
    public ArrayList entries;
    public HashMap styleMap;
    public HashMap colorMap;
    public ArrayList pending;
    public HashMap valueCache;
    public HashMap columnMap;
    public HashMap filterMap;
    public HashMap sheetMap;
    public String defaultName = "Default";
    public DefaultShape shape;
    public HashMap fontMap;
    public HashMap numberMap;
    public HashMap alignMap;
    public HashMap fillMap;
    public FormulaParser2 headerStyle;
    public ZipArchive archive = null;

    public SheetContext2(Workbook2 document2, TextStyle style) {
        this.document = document2;
        this.idBase = (int)app.pdf.IdSource.next();
        this.formatIds = new HashMap();
        this.valueCache = new HashMap();
        this.fontMap = new HashMap();
        this.styleMap = new HashMap();
        this.sheetMap = new HashMap();
        this.colorMap = new HashMap();
        this.borderMap = new HashMap();
        this.fillMap = new HashMap();
        this.numberMap = new HashMap();
        this.entries = new ArrayList();
        this.columnMap = new HashMap();
        this.rowMap = new HashMap();
        this.criteriaMap = new HashMap();
        this.filterMap = new HashMap();
        // A DefaultShape passed in is used directly, so later changes reach the caller's object.
        // Any other style, including null, is applied to a fresh DefaultShape(0).
        if (style == null || !(style instanceof DefaultShape)) {
            this.shape = new DefaultShape(0);
            this.shape.copyFrom(style);
        } else {
            this.shape = (DefaultShape) style;
        }
        // Kept until getContext first runs and replaces it using the active sheet's name.
        this.tablePrefix = "local-table.";
        this.cacheMap = new HashMap();
        this.alignMap = new HashMap();
        this.pending = new ArrayList();
    }

    /**
     * Built once for the sheet active at the first call. Later changes to the active sheet are not
     * reflected.
     */
    public final SheetScope getContext() {
        if (this.lazyContext == null) {
            int activeIdx = this.document.sheets.getActiveIndex();
            Worksheet2 sheet = this.document.sheets.getSheet(activeIdx);
            this.tablePrefix = com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), sheet.name, ".");
            this.lazyContext = new SheetScope(this, sheet);
        }
        return this.lazyContext;
    }

    public final void addPending(String key, FontSpec spec) {
        // An entry that is not a CriteriaParser is treated as absent and replaced.
        CriteriaParser cr = (CriteriaParser) ((CriteriaParser.class.isInstance(this.criteriaMap.get(key))) ? this.criteriaMap.get(key) : null);
        if (cr == null) {
            cr = new CriteriaParser();
            this.criteriaMap.put(key, cr);
        }
        cr.list.add(spec);
    }

    /**
     * Returns 15 for a null or unknown key. When the stored style is not valid, it is added again
     * and the new id replaces the cached one, so later lookups reuse it.
     */
    public final int findFormatId(String key) {
        if (key == null) {
            return 15;
        }
        Object val = this.formatIds.get(key);
        if (val == null) {
            return 15; // 0xF
        }
        int id = ((Integer) val).intValue();
        CellStyle2 fmt = this.document.sheets.styles.getStyle(id);
        if (fmt.isValid()) {
            return id;
        }
        int newId = this.document.sheets.styles.addStyle(fmt);
        this.formatIds.put(key, newId);
        return newId;
    }

    /**
     * Each call replaces the previous header or body style instance.
     */
    public final void createStyle(boolean highlight) {
        if (highlight) {
            this.headerStyle = new FormulaParser2(this.document, 1, 14, false);
            this.headerStyle.checked = false;
        } else {
            this.bodyStyle = new FormulaParser2(this.document, 1, 6, false);
            this.bodyStyle.checked = false;
        }
    }

    /** The media type of each package entry, from META-INF/manifest.xml. */
    public HashMap manifestTypes;

    /** ODS page layouts (PageLayoutStyle) by name. */
    public HashMap pageLayouts = new HashMap();
    /** Index in the workbook's external links by the linked file's href. */
    public HashMap externalLinkIndexes = new HashMap();
    /** ODS graphic styles of drawing objects by style name. */
    public HashMap styles = new HashMap();
    /** Font families by ODS font face name (style:font-face). */
    public HashMap namedValues = new HashMap();

    /**
     * The ODS data styles (number:number-style, date-style, ...) by style name, as Excel format
     * codes: read from styles.xml and content.xml, taken by the cell styles' style:data-style-name.
     */
    public HashMap styleFactory = new HashMap();

    /** The text styles (style:family="text") of styles.xml by name, which the master pages' header and footer texts use. */
    public final TextStyleMap cellStyles = new TextStyleMap();

    /** A map of text styles (CellStyle fonts) by style name. */
    public static final class TextStyleMap {
        public final HashMap map = new HashMap();
    }
}
