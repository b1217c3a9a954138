package app.shape;

/**
 * The sheet part of an OpenDocument formula reference ([$Sheet1.A1], [$'My sheet'.A1:B2]) for an
 * entry of the workbook's reference table (FormulaTextRenderer; FormulaRenderer reads it as
 * ReferenceParser.formatRef).
 */
public final class SheetNames {
    private SheetNames() {
    }

    /**
     * "$" and the name of the entry's first sheet (which 0) or last sheet (any other), in single
     * quotes (inner quotes doubled) unless it is letters, digits and underscores not starting with
     * a digit; also appended to out when out is given.
     */
    public static String sheetName(int refIndex, Workbook3 workbook, int which, StringBuilder out) {
        CellAddress ref = workbook.refTable.get(refIndex);
        String name = workbook.getSheet(which == 0 ? ref.firstSheet : ref.lastSheet).name;
        boolean plain = !name.isEmpty() && !Character.isDigit(name.charAt(0));
        for (int i = 0; plain && i < name.length(); i++) {
            char c = name.charAt(i);
            plain = Character.isLetterOrDigit(c) || c == '_';
        }
        String text = plain ? "$" + name : "$'" + name.replace("'", "''") + "'";
        if (out != null) {
            out.append(text);
        }
        return text;
    }
}
