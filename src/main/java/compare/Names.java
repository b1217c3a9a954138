package compare;

import app.util.StringUtil;

/** Comparison of sheet names, which a workbook treats without regard to case ("Sheet1" is "SHEET1"). */
public final class Names {
    private Names() {
    }

    /** Whether two sheet names name the same sheet: equal ignoring case (two nulls match). */
    public static boolean matches(String name, String other) {
        return StringUtil.equalsIgnoreCase(name, other);
    }
}
