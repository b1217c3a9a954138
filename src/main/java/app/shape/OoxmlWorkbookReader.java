package app.shape;

import app.archive.ZipArchive;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the cells of an Office Open XML workbook package (xlsx, xlsm, xltx, xltm, xlam) into the
 * workbook: the sheets in their order with their names and visibility, and each cell's value
 * (numbers, shared and inline text, booleans, errors as text; a formula is kept as the formula, which is
 * calculated when read) with its number format, the column widths, custom row heights and merged ranges. The package is the zip archive that the loader attached to the workbook.
 */
public final class OoxmlWorkbookReader {
    private static final String OFFICE_DOCUMENT = "/officeDocument";
    private static final String SHARED_STRINGS = "/sharedStrings";
    private static final String STYLES = "/styles";

    private final Workbook2 workbook;
    private final ZipArchive archive;
    private final ArrayList<String> sharedStrings = new ArrayList<>();
    /** The workbook's style index of each cell format (cellXfs entry) of the package. */
    private final ArrayList<Integer> cellStyles = new ArrayList<>();

    public OoxmlWorkbookReader(Workbook2 workbook, ZipArchive archive) {
        this.workbook = workbook;
        this.archive = archive;
    }

    /** Loads the package attached to workbook.pivot; binary packages (xml false) are refused. */
    public static void load(Workbook2 workbook, TextStyle options, boolean xml) {
        if (!xml) {
            throw new SheetStateException(21, "Unsupported file format.");
        }
        ZipArchive archive = (ZipArchive) workbook.pivot.container.target;
        new OoxmlWorkbookReader(workbook, archive).read();
    }

    public void read() {
        String workbookPart = null;
        for (String[] rel : readRelationships("_rels/.rels")) {
            if (rel[1].endsWith(OFFICE_DOCUMENT)) {
                workbookPart = resolve("", rel[2]);
                break;
            }
        }
        if (workbookPart == null) {
            workbookPart = "xl/workbook.xml";
        }
        if (this.archive.containsEntry(workbookPart) == -1) {
            throw new SheetStateException(4, "The workbook part is missing.");
        }
        String folder = workbookPart.substring(0, workbookPart.lastIndexOf('/') + 1);
        String relsPart = folder + "_rels/" + workbookPart.substring(folder.length()) + ".rels";
        HashMap<String, String> targets = new HashMap<>();
        for (String[] rel : readRelationships(relsPart)) {
            String target = resolve(folder, rel[2]);
            targets.put(rel[0], target);
            if (rel[1].endsWith(SHARED_STRINGS)) {
                readSharedStrings(target);
            } else if (rel[1].endsWith(STYLES)) {
                readCellStyles(target);
            }
        }
        // All sheets stand before any is read, so that formulas can name the later ones.
        ArrayList<Object[]> parts = new ArrayList<>();
        XmlReader reader = open(workbookPart);
        try {
            // A sheet's print area: a definedName _xlnm.Print_Area of its localSheetId, kept as text (as the XML workbook reader keeps names).
            DefinedName printArea = null;
            while (reader.read()) {
                if (reader.current.index == XmlReader.ELEMENT && "definedName".equals(reader.current.name)
                        && "_xlnm.Print_Area".equals(reader.getAttribute("name")) && reader.getAttribute("localSheetId") != null) {
                    printArea = new DefinedName(this.workbook.sheets, DefinedName.builtInName((byte) 6), Integer.parseInt(reader.getAttribute("localSheetId").trim()) + 1);
                    printArea.formula = "";
                } else if (reader.current.index == XmlReader.TEXT && printArea != null) {
                    printArea.formula += reader.current.value;
                } else if (reader.current.index == XmlReader.END_ELEMENT && "definedName".equals(reader.current.name) && printArea != null) {
                    this.workbook.sheets.names.addName(printArea, true);
                    printArea = null;
                }
                if (reader.current.index == XmlReader.ELEMENT && "sheet".equals(reader.current.name)) {
                    String name = reader.getAttribute("name");
                    String state = reader.getAttribute("state");
                    String target = targets.get(reader.getAttribute("id"));
                    Worksheet2 sheet = this.workbook.sheets.addSheet(name);
                    if ("hidden".equals(state)) {
                        sheet.visibility = 1;
                    } else if ("veryHidden".equals(state)) {
                        sheet.visibility = 2;
                    }
                    if (target != null && this.archive.containsEntry(target) != -1) {
                        parts.add(new Object[]{sheet, target});
                    }
                }
            }
        } finally {
            reader.close();
        }
        for (Object[] part : parts) {
            readSheet((Worksheet2) part[0], (String) part[1]);
            new OoxmlChartReader(this.archive, (Worksheet2) part[0]).read((String) part[1]);
        }
    }

    private XmlReader open(String part) {
        InputStream input = this.archive.archive.openStream(part);
        if (input == null) {
            throw new SheetStateException(4, "The part " + part + " is missing.");
        }
        return new XmlReader(input);
    }

    /** Each relationship as {id, type, target}; none when the part is absent. */
    private ArrayList<String[]> readRelationships(String part) {
        ArrayList<String[]> relationships = new ArrayList<>();
        if (this.archive.containsEntry(part) == -1) {
            return relationships;
        }
        XmlReader reader = open(part);
        try {
            while (reader.read()) {
                if (reader.current.index == XmlReader.ELEMENT && "Relationship".equals(reader.current.name)
                        && !"External".equals(reader.getAttribute("TargetMode"))) {
                    relationships.add(new String[]{reader.getAttribute("Id"), String.valueOf(reader.getAttribute("Type")),
                            reader.getAttribute("Target")});
                }
            }
        } finally {
            reader.close();
        }
        return relationships;
    }

    /** A relationship target as an archive entry name: relative to folder, or from the root. */
    static String resolve(String folder, String target) {
        if (target == null) {
            return null;
        }
        String path = target.startsWith("/") ? target.substring(1) : folder + target;
        ArrayList<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (!part.isEmpty() && !part.equals(".")) {
                parts.add(part);
            }
        }
        return String.join("/", parts);
    }

    private void readSharedStrings(String part) {
        if (this.archive.containsEntry(part) == -1) {
            return;
        }
        XmlReader reader = open(part);
        try {
            StringBuilder text = null;
            // Phonetic runs (rPh) hold reading aids, not the string's text.
            int phonetic = 0;
            boolean inText = false;
            while (reader.read()) {
                int kind = reader.current.index;
                String name = reader.current.name;
                if (kind == XmlReader.ELEMENT) {
                    if ("si".equals(name)) {
                        text = new StringBuilder();
                        if (reader.isEmptyElement()) {
                            this.sharedStrings.add("");
                            text = null;
                        }
                    } else if ("rPh".equals(name) && !reader.isEmptyElement()) {
                        phonetic++;
                    } else if ("t".equals(name)) {
                        inText = !reader.isEmptyElement();
                    }
                } else if (kind == XmlReader.END_ELEMENT) {
                    if ("si".equals(name) && text != null) {
                        this.sharedStrings.add(text.toString());
                        text = null;
                    } else if ("rPh".equals(name)) {
                        phonetic--;
                    } else if ("t".equals(name)) {
                        inText = false;
                    }
                } else if ((kind == XmlReader.TEXT || kind == XmlReader.WHITESPACE) && inText && phonetic == 0 && text != null) {
                    text.append(reader.current.value);
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * The number format of each cell format (styles part, cellXfs): a built-in format by its id, a
     * custom one (numFmts) by its code, each as the workbook style that is the default with that format.
     */
    private void readCellStyles(String part) {
        if (this.archive.containsEntry(part) == -1) {
            return;
        }
        HashMap<String, String> codes = new HashMap<>();
        XmlReader reader = open(part);
        try {
            boolean inCellFormats = false;
            while (reader.read()) {
                String name = reader.current.name;
                if (reader.current.index == XmlReader.ELEMENT) {
                    if ("numFmt".equals(name)) {
                        codes.put(reader.getAttribute("numFmtId"), reader.getAttribute("formatCode"));
                    } else if ("cellXfs".equals(name)) {
                        inCellFormats = !reader.isEmptyElement();
                    } else if ("xf".equals(name) && inCellFormats) {
                        String id = reader.getAttribute("numFmtId");
                        String code = id == null ? null : codes.get(id);
                        this.cellStyles.add(code != null ? ((RowStore2) this.workbook.sheets.styles).resolveFormatStyle(null, -1, code)
                                : ((RowStore2) this.workbook.sheets.styles).resolveFormatStyle(id == null ? 0 : Integer.parseInt(id.trim()), -1, null));
                    }
                } else if (reader.current.index == XmlReader.END_ELEMENT && "cellXfs".equals(name)) {
                    inCellFormats = false;
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * The formula's tokens for the sheet; null for a formula the compiler refuses (code 5: a function it does
     * not know, such as the functions newer than BIFF8 without a number in FunctionId), whose cell keeps the
     * result the file holds.
     */
    private byte[] compile(Worksheet2 sheet, String formula) {
        FormulaCompiler compiler = this.workbook.sheets.formulaCompiler;
        compiler.sheet = sheet;
        try {
            return compiler.compileText(formula, false);
        } catch (SheetStateException e) {
            if (e.errorCode != 5) {
                throw e;
            }
            return null;
        }
    }

    private void readSheet(Worksheet2 sheet, String part) {
        Worksheet4 cells = sheet.cellData;
        XmlReader reader = open(part);
        try {
            int row = -1;
            int column = -1;
            String type = null;
            StringBuilder value = null;
            StringBuilder inline = null;
            StringBuilder formula = null;
            int style = -1;
            boolean inValue = false;
            boolean inFormula = false;
            boolean inInline = false;
            while (reader.read()) {
                int kind = reader.current.index;
                String name = reader.current.name;
                if (kind == XmlReader.ELEMENT) {
                    switch (name) {
                        case "row": {
                            String r = reader.getAttribute("r");
                            row = r != null ? Integer.parseInt(r.trim()) - 1 : row + 1;
                            column = -1;
                            String height = reader.getAttribute("ht");
                            if (height != null && isTrue(reader.getAttribute("customHeight"))) {
                                cells.setRowHeight(Double.parseDouble(height.trim()), row);
                            }
                            if (isTrue(reader.getAttribute("hidden"))) {
                                cells.setRowHeight(0.0, row);
                            }
                            break;
                        }
                        case "col": {
                            // Widths in characters of the default font; a hidden column is 0 wide.
                            String width = reader.getAttribute("width");
                            boolean hidden = isTrue(reader.getAttribute("hidden"));
                            if (width != null || hidden) {
                                int last = Math.min(Integer.parseInt(reader.getAttribute("max").trim()), 16384);
                                for (int c = Integer.parseInt(reader.getAttribute("min").trim()); c <= last; c++) {
                                    cells.setColumnWidth(hidden ? 0.0 : Math.min(255.0, Double.parseDouble(width.trim())), c - 1);
                                }
                            }
                            break;
                        }
                        case "mergeCell": {
                            String[] ends = String.valueOf(reader.getAttribute("ref")).split(":");
                            if (ends.length == 2) {
                                int[] first = parseReference(ends[0]);
                                int[] last = parseReference(ends[1]);
                                cells.merge(first[0], first[1], last[0] - first[0] + 1, last[1] - first[1] + 1);
                            }
                            break;
                        }
                        case "c": {
                            String r = reader.getAttribute("r");
                            if (r != null) {
                                int[] position = parseReference(r);
                                if (position[0] >= 0) {
                                    row = position[0];
                                }
                                column = position[1];
                            } else {
                                column++;
                            }
                            type = reader.getAttribute("t");
                            String s = reader.getAttribute("s");
                            style = s == null ? -1 : Integer.parseInt(s.trim());
                            value = null;
                            inline = null;
                            formula = null;
                            break;
                        }
                        case "f":
                            formula = new StringBuilder();
                            inFormula = !reader.isEmptyElement();
                            break;
                        case "v":
                            value = new StringBuilder();
                            inValue = !reader.isEmptyElement();
                            break;
                        case "is":
                            inline = new StringBuilder();
                            break;
                        case "t":
                            inInline = inline != null && !reader.isEmptyElement();
                            break;
                        default:
                            readPrintSetting(sheet, name, reader);
                            break;
                    }
                } else if (kind == XmlReader.END_ELEMENT) {
                    switch (name) {
                        case "v":
                            inValue = false;
                            break;
                        case "f":
                            inFormula = false;
                            break;
                        case "t":
                            inInline = false;
                            break;
                        case "c": {
                            Object cellValue = cellValue(type, value, inline);
                            boolean hasFormula = formula != null && formula.length() > 0;
                            if ((cellValue != null || hasFormula || style >= 0) && row >= 0 && column >= 0) {
                                Cell7 cell = cells.getCell(row, column, true);
                                if (style >= 0 && style < this.cellStyles.size()) {
                                    cell.setStyleIndex(this.cellStyles.get(style));
                                }
                                byte[] tokens = hasFormula ? compile(sheet, formula.toString()) : null;
                                if (tokens != null) {
                                    cell.setFormula(tokens, cell.getStyle());
                                } else if (cellValue != null) {
                                    cell.setValue(cellValue);
                                }
                            }
                            value = null;
                            inline = null;
                            formula = null;
                            break;
                        }
                        default:
                            break;
                    }
                } else if (kind == XmlReader.TEXT || kind == XmlReader.WHITESPACE) {
                    if (inValue && value != null) {
                        value.append(reader.current.value);
                    } else if (inFormula) {
                        formula.append(reader.current.value);
                    } else if (inInline) {
                        inline.append(reader.current.value);
                    }
                }
            }
        } finally {
            reader.close();
        }
    }

    /** The value a cell element holds, by its type attribute; null for a cell without one. */
    private Object cellValue(String type, StringBuilder value, StringBuilder inline) {
        if ("inlineStr".equals(type)) {
            return inline == null ? null : inline.toString();
        }
        if (value == null) {
            return null;
        }
        String text = value.toString();
        if (type == null || "n".equals(type)) {
            if (text.trim().isEmpty()) {
                return null;
            }
            return Double.parseDouble(text.trim());
        }
        switch (type) {
            case "s": {
                int index = Integer.parseInt(text.trim());
                return index >= 0 && index < this.sharedStrings.size() ? this.sharedStrings.get(index) : "";
            }
            case "b":
                return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
            default:
                // "str" (formula text), "e" (error) and "d" (ISO date) keep their text.
                return text;
        }
    }

    /** An xsd:boolean attribute: "1" or "true". */
    static boolean isTrue(String value) {
        return "1".equals(value) || "true".equals(value);
    }

    /** "B12" gives {11, 1}; a reference without a row gives row -1. */
    static int[] parseReference(String reference) {
        int i = 0;
        int column = 0;
        String ref = reference.trim();
        while (i < ref.length() && Character.isLetter(ref.charAt(i))) {
            column = column * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
            i++;
        }
        int row = -1;
        if (i < ref.length()) {
            row = Integer.parseInt(ref.substring(i)) - 1;
        }
        return new int[]{row, column - 1};
    }

    /** The breaks list the brk elements being read go to (rowBreaks or colBreaks). */
    private PageBreakList breaks;

    /**
     * The sheet's print settings: pageMargins (inches), pageSetup (paper, orientation, scale, fit
     * counts, first page number, page order), sheetPr's pageSetUpPr fitToPage, and the manual
     * breaks (brk id: the first row or column after the break).
     */
    private void readPrintSetting(Worksheet2 sheet, String name, XmlReader reader) {
        Info setup = sheet.getPageSetup();
        switch (name) {
            case "pageMargins":
                setup.leftMargin = number(reader.getAttribute("left"), setup.leftMargin);
                setup.rightMargin = number(reader.getAttribute("right"), setup.rightMargin);
                setup.topMargin = number(reader.getAttribute("top"), setup.topMargin);
                setup.bottomMargin = number(reader.getAttribute("bottom"), setup.bottomMargin);
                break;
            case "pageSetup":
                setup.setPaperSize((int) number(reader.getAttribute("paperSize"), setup.paperSize));
                setup.setOrientation("landscape".equals(reader.getAttribute("orientation")) ? 1 : 0);
                setup.setZoom((int) number(reader.getAttribute("scale"), setup.zoom));
                setup.fitWidth = (int) number(reader.getAttribute("fitToWidth"), setup.fitWidth);
                setup.fitHeight = (int) number(reader.getAttribute("fitToHeight"), setup.fitHeight);
                setup.pageOrder = "overThenDown".equals(reader.getAttribute("pageOrder")) ? 1 : 0;
                if ("1".equals(reader.getAttribute("useFirstPageNumber")) || "true".equals(reader.getAttribute("useFirstPageNumber"))) {
                    setup.setFirstPageNumber((int) number(reader.getAttribute("firstPageNumber"), 1));
                }
                break;
            case "oddHeader":
            case "oddFooter":
                if (!reader.isEmptyElement() && reader.read() && reader.current.index == XmlReader.TEXT) {
                    if ("oddHeader".equals(name)) {
                        setup.header = reader.current.value;
                    } else {
                        setup.footer = reader.current.value;
                    }
                }
                break;
            case "printOptions":
                setup.centerHorizontally = flag(reader.getAttribute("horizontalCentered"));
                setup.centerVertically = flag(reader.getAttribute("verticalCentered"));
                setup.printGridlines = flag(reader.getAttribute("gridLines"));
                setup.printHeadings = flag(reader.getAttribute("headings"));
                break;
            case "pageSetUpPr":
                setup.fitDisabled = !("1".equals(reader.getAttribute("fitToPage")) || "true".equals(reader.getAttribute("fitToPage")));
                break;
            case "rowBreaks":
                this.breaks = sheet.cellData.sheetRangesA;
                break;
            case "colBreaks":
                this.breaks = sheet.cellData.sheetRangesB;
                break;
            case "brk":
                if (this.breaks != null && reader.getAttribute("id") != null) {
                    this.breaks.addPageBreak((int) number(reader.getAttribute("id"), 0), (int) number(reader.getAttribute("min"), 0),
                            (int) number(reader.getAttribute("max"), this.breaks == sheet.cellData.sheetRangesA ? 16383 : 1048575));
                }
                break;
            default:
                break;
        }
    }

    private static boolean flag(String text) {
        return "1".equals(text) || "true".equals(text);
    }

    private static double number(String text, double fallback) {
        return text == null ? fallback : Double.parseDouble(text.trim());
    }
}
