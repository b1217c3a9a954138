/*
 * Works out the separator characters and escaping flags that formula text uses for a given format
 * and target, and hands the workbook objects to the FormulaToken2 base. The constructor does all
 * of it: it copies the workbook, sets character limits from wideChars, then picks one of four
 * separator sets. That choice depends on the external flag, on maxIndex and on formatId. Each
 * branch ends in a return, so every final field gets exactly one value. After construction,
 * callers may still set lenient, quoteNames and doubleByteSupport.
 */
package app.shape;

import locale.DateFormatLocale;

public abstract class AbstractSeparatorScanner extends FormulaToken2 {

    public boolean scanned = false;
    public boolean skipped = false;

    public final Workbook2 config;
    public final Workbook3           workbook;
    public final boolean             wideChars;

    public final int                 minIndex, maxIndex;
    public final boolean             wide;
    public final int                 maxCharCode, maxByteCode;
    public final char                fieldSeparator,
                              recordSeparator,
                              valueSeparator,
                              decimalSeparator;
    public final boolean             escaped;
    public final boolean             nested;

    public AbstractSeparatorScanner(Workbook2 config, int formatId,
            boolean external, int maxIndex, boolean wideChars ) {
        this.config = config;
        this.workbook = config.sheets;
        this.wideChars = wideChars;
        this.minIndex = formatId;
        this.maxIndex = maxIndex;
        this.wide = external;
        // When wideChars is true the limits are 65535 and 255; otherwise they are 1048575 and
        // 16383.
        if(this.wideChars) {
            maxCharCode = 65535;
            maxByteCode = 255;
        } else {
            maxCharCode = 1048575;
            maxByteCode = 16383;
        }
        // For external output, the field separator is the first character of the list separator of
        // the document's locale, or of DateFormatLocale.DEFAULT when none is set. The decimal
        // separator comes from the document's number formats, and the switch below is skipped.
        if( external ) {
            DocumentConfig doc = config.settings;
            this.nested = false;
            this.escaped = false;
            fieldSeparator = (doc.lifecycle.b != null ? doc.lifecycle.b : DateFormatLocale.DEFAULT).symbols.listSeparator.charAt(0);
            recordSeparator = ';';
            valueSeparator = ',';
            decimalSeparator = doc.tree.formats.decimal;
            return;
        } else if( maxIndex == 255 && (formatId == 2 ||
                formatId == 1) ) {
            // 255 takes the kind from the workbook
            maxIndex = config.formatId;
        }

        switch(maxIndex) {
            case 14:
            case 59:
            case 60:
                this.escaped = false;
                // For example, maxIndex 59 with formatId 1 gives ';' between fields, '|' between
                // records and nested true; any other formatId gives ',' and ';'.
                if( formatId == 2 ||
                        formatId == 1 ) {
                    this.nested = true;
                    fieldSeparator = ';';
                    recordSeparator = '|';
                    valueSeparator = ';';
                 } else {
                    this.nested = false;
                    fieldSeparator = ',';
                    recordSeparator = ';';
                    valueSeparator = ',';
                }
                decimalSeparator = '.';
                return;

            case 6:
            case 7:
            case 8:
            case 9:
            case 16:
                // Cases 6 to 9 and 16 keep the comma separators and turn on escaping only for
                // formatId 1 or 2.
                this.escaped = formatId == 2
                        || formatId == 1;
                this.nested = false;
                this.fieldSeparator = ',';
                recordSeparator = ';';
                valueSeparator = ',';
                decimalSeparator = '.';
                return;

            default:
                decimalSeparator = '.';
                fieldSeparator = ',';
                recordSeparator = ';';
                valueSeparator = ',';
                escaped = false;
                nested = false;
                return;
        }
    }

    @Override
    public boolean isVolatile() {
        return wideChars;
    }

    @Override
    final public Workbook3 getSheetLookup() {
        return workbook;
    }

    @Override
    final public Workbook2 getFormulaContext() {
        return config;
    }


    /** The lenient reading of ranges (BinaryOperation): off unless the caller or format sets it. */
    public boolean lenient;

    /** Whether defined names that are not plain identifiers are written in quotes ('my name'): off unless the caller sets it. */
    public boolean quoteNames;

    /**
     * Whether double-byte (DBCS) text is taken as such; TextLayoutHolder turns it off for its
     * modes 1 and 2. Nothing in the tree reads it yet.
     */
    public boolean doubleByteSupport = true;
}
