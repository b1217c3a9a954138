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
}
