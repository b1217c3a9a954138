/*
 * Holds delimited-text settings that default to UTF-8, quoting, trimming, limit 1 and an empty
 * cell area. The second constructor picks the separator from a numeric code and then copies the
 * given CopyableOptions over these defaults.
 */
package app.shape;

public final class DelimitedFormat
extends CopyableOptions {
    public CharsetCodec options;
    public boolean quoted;
    public int limit;
    public CellArea mode;
    public boolean trim;
    public String separator;

    public DelimitedFormat() {
        this.options = CharsetCodec.utf8();
        this.quoted = true;
        this.limit = 1;
        this.trim = true;
        this.mode = CellArea.EMPTY;
        this.count = 1;
        this.separator = ",";
    }

    public DelimitedFormat(int n, CopyableOptions sheetOptions) {
        this.options = CharsetCodec.utf8();
        this.quoted = true;
        this.limit = 1;
        this.trim = true;
        this.mode = CellArea.EMPTY;
        // count takes n first, so every code other than 0 keeps n as its count.
        this.count = n;
        // 0 and 1 use a comma, 11 a tab; other values leave no separator
        if (n == 0) {
            this.count = 1;
            this.separator = ",";
        } else if (n == 1) {
            this.separator = ",";
        } else if (n == 11) {
            this.separator = "\t";
        }
        // Copying runs last, so any field that copyFrom writes overrides the defaults set above.
        this.copyFrom(sheetOptions);
    }
}
