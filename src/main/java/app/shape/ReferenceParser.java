package app.shape;

import app.shape.StringIndex;

public final class ReferenceParser {
    public static final StringIndex KEYWORDS = new StringIndex("reference", "alternateReferences", "properties", "bindings", "snapshot", "extLst", "id", "type", "appref", "version", "store", "storeType", "omex", "spcatalog", "spapp", "exchange", "filesystem", "registry", "excatalog");
    public ImportContext importContext;
    public Workbook3 workbook;

    public static AssemblyInfo parse(XmlReader reader) {
        AssemblyInfo info = new AssemblyInfo();
        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                StringIndex keywords = KEYWORDS;
                int index = keywords.indexOf(reader.current.name);
                int storeType = 6;
                if (index != 6) {
                    switch (index) {
                        case 9:
                            info.assemblyVersion = reader.current.value;
                            continue;
                        case 10:
                            info.culture = reader.current.value;
                            continue;
                        case 11:
                            // Maps the store type keyword to its code; unlisted values become 1
                            switch (keywords.indexOf(reader.current.value.toLowerCase())) {
                                case 12:
                                    storeType = 0;
                                    break;
                                case 14:
                                    storeType = 2;
                                    break;
                                case 15:
                                    storeType = 3;
                                    break;
                                case 16:
                                    storeType = 4;
                                    break;
                                case 17:
                                    storeType = 5;
                                    break;
                                case 18:
                                    break;
                                default:
                                    storeType = 1;
                                    break;
                            }
                            info.buildNumber = storeType;
                            continue;
                        default:
                            continue;
                    }
                }
                info.productId = reader.current.value;
            }
            reader.endAttributes();
        }
        reader.skip();
        return info;
    }

    public ReferenceParser(Workbook3 workbook) {
        this.workbook = workbook;
    }

    /** SheetNames.sheetName under the name FormulaRenderer reads it by. */
    public static String formatRef(int refIndex, Workbook3 workbook, int which, StringBuilder out) {
        return SheetNames.sheetName(refIndex, workbook, which, out);
    }

    /** Whether a name must be quoted in a reference (CoordinateChecker.needsQuotes: a pivot item's label as a sheet name). */
    public static boolean needsQuotes(String name) {
        return CoordinateChecker.needsQuotes(name);
    }

    /**
     * The reference a sheet part of a name's text stands for ("Sheet1", "'My sheet'",
     * "Sheet1:Sheet3", "[1]Sheet1", or a book alone - "1" or a file name - when no sheet of this
     * workbook has that name): {index in the workbook's reference table, link (supbook) index, first
     * sheet, last sheet}; the sheets are -1 for a whole-book reference. A book given by number is
     * that link; one given by name is found among the external book links, or added when create is
     * set.
     */
    public static int[] parse(Workbook3 workbook, String ref, boolean create) {
        if (workbook.refTable == null) {
            workbook.refTable = new SheetTable();
        }
        String text = ref.trim();
        String book = null;
        if (text.startsWith("[")) {
            int close = text.indexOf(']');
            if (close > 0) {
                book = text.substring(1, close);
                text = text.substring(close + 1);
            }
        }
        if (book == null) {
            int colon = text.startsWith("'") ? text.indexOf(':', text.indexOf('\'', 1) + 1) : text.indexOf(':');
            Worksheet2 first = workbook.getSheetByName(unquote(colon == -1 ? text : text.substring(0, colon)));
            Worksheet2 last = colon == -1 ? first : workbook.getSheetByName(unquote(text.substring(colon + 1)));
            if (first != null && last != null) {
                int refIndex = workbook.refTable.getOrAddRef(workbook.activeSheetId, first.sheetIndex, last.sheetIndex);
                return new int[] {refIndex, workbook.activeSheetId, first.sheetIndex, last.sheetIndex};
            }
            book = unquote(text);
            text = "";
        }
        int link = findBook(workbook, book, create);
        if (link < 0) {
            return new int[] {-1, workbook.activeSheetId, -1, -1};
        }
        NameTable linked = workbook.externalSheets.getLink(link);
        String sheetName = unquote(text);
        int sheet = -1;
        if (sheetName.length() > 0 && linked.sheetNames != null) {
            for (int i = 0; i < linked.sheetNames.length; i++) {
                if (sheetName.equalsIgnoreCase(linked.sheetNames[i])) {
                    sheet = i;
                    break;
                }
            }
        }
        int refIndex = workbook.refTable.getOrAddRef(link, sheet < 0 ? 0xFFFE : sheet, sheet < 0 ? 0xFFFE : sheet);
        return new int[] {refIndex, link, sheet, sheet};
    }

    private static String unquote(String text) {
        String t = text.trim();
        if (t.length() >= 2 && t.charAt(0) == '\'' && t.charAt(t.length() - 1) == '\'') {
            t = t.substring(1, t.length() - 1).replace("''", "'");
        }
        return t;
    }

    /** The link index of an external book: a number is the link itself, a name matches a linked book's path or its file name. */
    private static int findBook(Workbook3 workbook, String book, boolean create) {
        SupBookTable links = workbook.externalSheets;
        if (book.length() > 0 && book.chars().allMatch(Character::isDigit)) {
            int index = Integer.parseInt(book);
            return index >= 0 && index < links.size() ? index : -1;
        }
        for (int i = 0; i < links.size(); i++) {
            NameTable link = links.getLink(i);
            String name = link.name;
            if (link.kind == 0 && name != null && (name.equalsIgnoreCase(book) || name.toLowerCase().endsWith("/" + book.toLowerCase())
                    || name.toLowerCase().endsWith("\\" + book.toLowerCase()))) {
                return i;
            }
        }
        if (!create) {
            return -1;
        }
        NameTable link = new NameTable();
        link.setBook(book, new String[0]);
        return links.addAndGetIndex(link);
    }
}
