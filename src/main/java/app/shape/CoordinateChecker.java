package app.shape;

/**
 * Bound checks for cell coordinates: rows run 0..1048575 and columns 0..16383. A coordinate out of
 * bounds throws IllegalArgumentException.
 */
public final class CoordinateChecker {
    public static final int MAX_ROW = 1048575;
    public static final int MAX_COLUMN = 16383;

    public static void checkRow(int row) {
        if (row < 0 || row > MAX_ROW) {
            throw new IllegalArgumentException("Invalid row index: " + row);
        }
    }

    /** Checks a column index. */
    public static void validate(int column) {
        if (column < 0 || column > MAX_COLUMN) {
            throw new IllegalArgumentException("Invalid column index: " + column);
        }
    }

    public static void validate(int row, int column) {
        checkRow(row);
        validate(column);
    }

    /** Checks both corners of a range and that the first row and column come before the last. */
    public static void check(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        validate(firstRow, firstColumn);
        validate(lastRow, lastColumn);
        if (firstRow > lastRow || firstColumn > lastColumn) {
            throw new IllegalArgumentException("Invalid range: the first row or column comes after the last");
        }
    }

    private static final java.util.regex.Pattern CELL_REFERENCE =
            java.util.regex.Pattern.compile("\\$?[A-Za-z]{1,3}\\$?[0-9]{1,7}(:\\$?[A-Za-z]{1,3}\\$?[0-9]{1,7})?");

    /**
     * Whether text is a cell or range reference in A1 form ("A1", "$B$2", "A1:C3") within the
     * sheet's 16384 columns and 1048576 rows.
     */
    public static boolean isCellReference(String text) {
        if (text == null || !CELL_REFERENCE.matcher(text).matches()) {
            return false;
        }
        for (String part : text.split(":")) {
            String cell = part.replace("$", "");
            int split = 0;
            while (split < cell.length() && Character.isLetter(cell.charAt(split))) {
                split++;
            }
            int column = 0;
            for (int i = 0; i < split; i++) {
                column = column * 26 + (Character.toUpperCase(cell.charAt(i)) - 'A' + 1);
            }
            long row = Long.parseLong(cell.substring(split));
            if (column - 1 > MAX_COLUMN || row < 1 || row - 1 > MAX_ROW) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a sheet name must be quoted in a formula ('Q1 data'!A1): it holds characters other
     * than letters, digits, '_' and '.', starts with a digit, or reads as a cell reference or a
     * boolean. POI's formatter quotes exactly those names.
     */
    public static boolean needsQuotes(String sheetName) {
        return !org.apache.poi.ss.formula.SheetNameFormatter.format(sheetName).equals(sheetName);
    }

    /** Checks a cell's row and column (validate under the name Worksheet2 calls). */
    public static void check(int row, int column) {
        validate(row, column);
    }

    /** Orders cell notes by row, then column; made on first use and shared (ShapeList, InstructionDecoder). */
    public static KeyComparator comparator;

    /** Chart's name for needsQuotes (the pivot source sheet name in a series reference). */
    public static boolean d(String sheetName) {
        return needsQuotes(sheetName);
    }
}
