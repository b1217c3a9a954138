package app.shape;

import locale.DateFormatLocale;

/**
 * Options for loading delimited text (csv, and tab-separated with a tab delimiter). The text
 * options of the base decide the encoding (style), how values are converted and how formats are
 * kept (depth).
 */
public final class CsvOptions extends LayoutOptions {
    public String delimiter = ",";
    public boolean autoMerge;
    /** A run of delimiters with nothing between them makes one break. */
    public boolean mergeDelimiters;
    public boolean quoteEnabled = true;
    public char quoteChar = '"';
    /** Locale for number and date recognition; null takes the workbook's. */
    public DateFormatLocale locale;
    /** The first sheet takes the file's name. */
    public boolean sheetNameFromFile = true;
    public boolean keepLeadingApostrophe;

    public CsvOptions() {
        this.flags = 1;
    }
}
