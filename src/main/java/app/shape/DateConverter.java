/*
 * Stores a date format's mode and flag bits on top of AbstractStyle. From them it works out
 * whether leap-year handling applies and which built-in format index to report.
 */
package app.shape;

public final class DateConverter extends AbstractStyle {

    public int flags;
    public int mode;

    @Override
    public int getKind() {
        return mode;
    }

    public boolean isLeapAware(boolean strict) {
        if (mode == 4) {
            return !strict;
        }

        boolean leap = (flags & 1) != 0;
        if (!leap) {
            return true;
        }

        int y = ((DateValue) value).yearAt(0);
        return y >= (strict ? 1904 : 1900);
    }

    public void reset() {
        this.value = null;
        this.formatCode = null;
        this.flags = 0;
    }

    @Override
    public int getFormatIndex() {
        // Any bit of 0x21f selects 14, or 22 if a bit of 0xe0 is also set. For example, flags 0x21
        // gives 22, because 0x01 hits the first mask and 0x20 the second. Bits of 0xe0 alone fall
        // through to the 0x100 test.
        if ((flags & 0x21f) != 0) {
            if ((flags & 0xe0) != 0)
                return 22;
            return 14;
        }
        if ((flags & 0x100) != 0)
            return 18;
        return 20;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

}
