package columns;

/**
 * The type code a stored row carries in its type column (b_2.apply reads it as the cursor's
 * column 2). Codes are kept as read: nothing in the tree names their values.
 */
public final class ColumnTypes {
    public final int code;

    private ColumnTypes(int code) {
        this.code = code;
    }

    public static ColumnTypes fromInt(int code) {
        return new ColumnTypes(code);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnTypes && ((ColumnTypes) o).code == code;
    }

    @Override
    public int hashCode() {
        return code;
    }
}
