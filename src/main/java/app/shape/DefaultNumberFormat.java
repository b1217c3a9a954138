/*
 * Number format style of kind 4 with an optional prefix, suffix and literal. It reports built-in
 * index 0 only for a missing or plain digit pattern and -1 otherwise.
 */
package app.shape;

public final class DefaultNumberFormat extends AbstractStyle {
    public String prefix;
    public String suffix;
    public String literal;
    public boolean quoted;

    public DefaultNumberFormat() {
        this.quoted = false;
    }

    @Override
    public final int getKind() {
        return 4;
    }

    @Override
    public final int getFormatIndex() {
        // Any prefix, suffix or quoting rules out the built-in index.
        if (this.quoted || this.suffix != null || this.prefix != null) {
            return -1;
        }
        String pattern = (String)this.value;
        if (pattern == null) {
            return 0;
        }
        int i = pattern.length() - 1;
        // Scans from the end, and every character must be '#', '.' or '0'. For example, "#,##0"
        // returns -1 at ',', while "0.00" returns 0.
        while (i > -1) {
            char tmp = pattern.charAt(i);
            if (tmp != '#' && tmp != '.' && tmp != '0') {
                return -1;
            }
            --i;
        }
        return 0;
    }

    /**
     * Also clears the inherited key and value, returning the object to its freshly constructed
     * state.
     */
    public final void reset() {
        this.key = null;
        this.value = null;
        this.prefix = null;
        this.suffix = null;
        this.literal = null;
        this.quoted = false;
    }
}
