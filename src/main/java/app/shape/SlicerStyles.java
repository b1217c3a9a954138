package app.shape;

/** The built-in slicer style names by index, as SlicerStyleFactory builds and SlicerStyleHolder names them. */
public final class SlicerStyles {
    private static final String[] NAMES = { "SlicerStyleLight1", "SlicerStyleLight2", "SlicerStyleLight3",
            "SlicerStyleLight4", "SlicerStyleLight5", "SlicerStyleLight6", "SlicerStyleOther1", "SlicerStyleOther2",
            "SlicerStyleDark1", "SlicerStyleDark2", "SlicerStyleDark3", "SlicerStyleDark4", "SlicerStyleDark5",
            "SlicerStyleDark6" };

    private SlicerStyles() {
    }

    /** The index 0 to 13 of a built-in slicer style name (any case), or 14 for any other name. */
    public static int parseIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return NAMES.length;
    }

    /**
     * The table (list object) with the given id on any sheet of the workbook, or null: the range a
     * TableStyleBuilder builds its rows from. Ids are TableList.findById's.
     */
    public static NamedRange2 resolve(int tableId, Workbook3 workbook) {
        for (int i = 0; i < workbook.size(); i++) {
            NamedRange2 table = workbook.getSheet(i).getTables().findById(tableId);
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /** The slicer style element types by their SlicerStyleElementType order (the slicerStyleElement type names). */
    public static final StringIndex ELEMENT_NAMES = new StringIndex("unselectedItemWithData", "selectedItemWithData",
            "unselectedItemWithNoData", "selectedItemWithNoData", "hoveredUnselectedItemWithData",
            "hoveredSelectedItemWithData", "hoveredUnselectedItemWithNoData", "hoveredSelectedItemWithNoData");
}
