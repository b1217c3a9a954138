/*
 * Loads an Office Open XML package from a zip archive in a fixed order of passes over its parts.
 * The package relationships lead to the workbook part, and that part's relationships lead to the
 * shared strings and the cell formats, which are loaded into sharedStrings and cellStyles before
 * any sheet is read. The workbook part then registers every sheet and each sheet-scoped print
 * area. Only after that is each sheet part streamed cell by cell, and each cell finds its text and
 * style in those two lists by index. A sheet's drawing relationship leads last to its drawing
 * part, whose anchors become shapes, pictures and charts placed in pixels.
 */
package app.shape;

import app.archive.ZipArchive;
import app.chart.SeriesLayout;
import app.io.ByteStream;
import app.util.TextUtil;
import chart.render2.ChartUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the cells of an Office Open XML workbook package (xlsx, xlsm, xltx, xltm, xlam) into the
 * workbook: the sheets in their order with their names and visibility, and each cell's value
 * (numbers, shared and inline text, booleans, errors as text; a formula is kept as the formula, which is
 * calculated when read) with its format (number format, font, fill, borders, alignment), the column widths, custom row heights and merged ranges,
 * and the shapes, text boxes and pictures of each sheet's drawing part. The package is the zip archive that the loader attached to the workbook.
 */
public final class OoxmlWorkbookReader {
    /**
     * Relationship types are matched by suffix with endsWith, so the namespace part of the type
     * URI is never compared.
     */
    private static final String OFFICE_DOCUMENT = "/officeDocument";
    private static final String SHARED_STRINGS = "/sharedStrings";
    private static final String STYLES = "/styles";

    private final Workbook2 workbook;
    private final ZipArchive archive;
    /**
     * Holds one entry per si element, in file order, so the index stored in a cell of type "s"
     * selects its text directly.
     */
    private final ArrayList<String> sharedStrings = new ArrayList<>();
    /** The workbook's style index of each cell format (cellXfs entry) of the package. */
    private final ArrayList<Integer> cellStyles = new ArrayList<>();

    /**
     * Only stores the two references; nothing is parsed until read is called.
     */
    public OoxmlWorkbookReader(Workbook2 workbook, ZipArchive archive) {
        this.workbook = workbook;
        this.archive = archive;
    }

    /** Loads the package attached to workbook.pivot; binary packages (xml false) are refused. */
    public static void load(Workbook2 workbook, TextStyle options, boolean xml) {
        // The flag is tested before the archive is touched, so a binary package fails with code 21
        // without opening anything.
        if (!xml) {
            throw new SheetStateException(21, "Unsupported file format.");
        }
        // The cast requires the container's target to be a ZipArchive; any other type throws
        // ClassCastException here.
        ZipArchive archive = (ZipArchive) workbook.pivot.container.target;
        new OoxmlWorkbookReader(workbook, archive).read();
    }

    /**
     * Finds the workbook part, loads strings and formats, registers all sheets and then reads each
     * sheet part; any step that throws stops the whole load.
     */
    public void read() {
        String workbookPart = null;
        // Root relationships are relative to the package root, hence the empty folder; only the
        // first officeDocument relationship is used.
        for (String[] rel : readRelationships("_rels/.rels")) {
            if (rel[1].endsWith(OFFICE_DOCUMENT)) {
                workbookPart = resolve("", rel[2]);
                break;
            }
        }
        if (workbookPart == null) {
            workbookPart = "xl/workbook.xml";
        }
        // A workbook part named by the relationships but absent from the archive fails with code
        // 4, the same as the fallback name being absent.
        if (this.archive.containsEntry(workbookPart) == -1) {
            throw new SheetStateException(4, "The workbook part is missing.");
        }
        // The folder keeps its trailing slash: "xl/workbook.xml" gives folder "xl/" and relsPart
        // "xl/_rels/workbook.xml.rels"; a name without a slash gives folder "".
        String folder = workbookPart.substring(0, workbookPart.lastIndexOf('/') + 1);
        String relsPart = folder + "_rels/" + workbookPart.substring(folder.length()) + ".rels";
        // Maps relationship id to the resolved entry name, so each sheet element's id can be
        // turned into its part.
        HashMap<String, String> targets = new HashMap<>();
        for (String[] rel : readRelationships(relsPart)) {
            String target = resolve(folder, rel[2]);
            targets.put(rel[0], target);
            // Strings and formats are read here, while the relationships are walked, so both lists
            // are complete before readSheet looks them up. A second styles relationship would
            // append its formats after the first's.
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
            // One pass handles both definedName and sheet elements; the two checks below are
            // independent, so one event can reach both.
            while (reader.read()) {
                if (reader.current.index == XmlReader.ELEMENT && "definedName".equals(reader.current.name)
                        && "_xlnm.Print_Area".equals(reader.getAttribute("name")) && reader.getAttribute("localSheetId") != null) {
                    // localSheetId is zero-based and the DefinedName takes it plus one; for
                    // example localSheetId "0" gives 1.
                    printArea = new DefinedName(this.workbook.sheets, DefinedName.builtInName((byte) 6), Integer.parseInt(reader.getAttribute("localSheetId").trim()) + 1);
                    // Starts empty so that each following text event is appended; a name split
                    // across several text events ends up joined.
                    printArea.formula = "";
                } else if (reader.current.index == XmlReader.TEXT && printArea != null) {
                    printArea.formula += reader.current.value;
                } else if (reader.current.index == XmlReader.END_ELEMENT && "definedName".equals(reader.current.name) && printArea != null) {
                    // The name is added only at its end element, once all of its text is
                    // collected; clearing printArea stops later text from joining it.
                    this.workbook.sheets.names.addName(printArea, true);
                    printArea = null;
                }
                // Every sheet is added, even one whose part is missing, so the workbook keeps the
                // file's sheet count and order.
                if (reader.current.index == XmlReader.ELEMENT && "sheet".equals(reader.current.name)) {
                    String name = reader.getAttribute("name");
                    String state = reader.getAttribute("state");
                    // The relationship id is read by the local name "id"; an unknown id gives a
                    // null target and the sheet stays empty.
                    String target = targets.get(reader.getAttribute("id"));
                    Worksheet2 sheet = this.workbook.sheets.addSheet(name);
                    // Visibility is 1 for "hidden" and 2 for "veryHidden"; any other state leaves
                    // the value addSheet gave.
                    if ("hidden".equals(state)) {
                        sheet.visibility = 1;
                    } else if ("veryHidden".equals(state)) {
                        sheet.visibility = 2;
                    }
                    // Only sheets whose part exists in the archive are queued; the others remain
                    // registered with no cells.
                    if (target != null && this.archive.containsEntry(target) != -1) {
                        parts.add(new Object[]{sheet, target});
                    }
                }
            }
        } finally {
            reader.close();
        }
        // Sheets are read in workbook order once all of them exist.
        for (Object[] part : parts) {
            readSheet((Worksheet2) part[0], (String) part[1]);
        }
    }

    private XmlReader open(String part) {
        // A null stream becomes SheetStateException code 4 naming the part, rather than a failure
        // inside XmlReader.
        InputStream input = this.archive.archive.openStream(part);
        if (input == null) {
            throw new SheetStateException(4, "The part " + part + " is missing.");
        }
        return new XmlReader(input);
    }

    /** Each relationship as {id, type, target}; none when the part is absent. */
    private ArrayList<String[]> readRelationships(String part) {
        // Returns an empty list for an absent part, so callers need no existence check of their
        // own.
        ArrayList<String[]> relationships = new ArrayList<>();
        if (this.archive.containsEntry(part) == -1) {
            return relationships;
        }
        XmlReader reader = open(part);
        try {
            while (reader.read()) {
                // External relationships are dropped, since their targets are not archive entries.
                if (reader.current.index == XmlReader.ELEMENT && "Relationship".equals(reader.current.name)
                        && !"External".equals(reader.getAttribute("TargetMode"))) {
                    // String.valueOf turns a missing Type into the text "null", so the endsWith
                    // tests in read never meet a null; Id and Target can still be null.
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
        // A null target resolves to null, which the callers' map lookups and existence checks then
        // treat as absent.
        if (target == null) {
            return null;
        }
        // A leading slash means package root; otherwise the folder is prefixed. For example,
        // ("xl/worksheets/", "../drawings/drawing1.xml") becomes
        // "xl/worksheets/../drawings/drawing1.xml".
        String path = target.startsWith("/") ? target.substring(1) : folder + target;
        ArrayList<String> parts = new ArrayList<>();
        // Empty and "." segments are dropped and ".." removes the previous segment, so the example
        // yields "xl/drawings/drawing1.xml". A ".." at the root is ignored.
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
        // An absent part leaves the list empty; a later "s" cell then gets "" from cellValue's
        // range check.
        if (this.archive.containsEntry(part) == -1) {
            return;
        }
        XmlReader reader = open(part);
        try {
            // Non-null only between an si start and its end; the phonetic and text tests below
            // depend on it.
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
                        // An empty si adds "" at once and clears text, so the end-element branch
                        // cannot add a second entry for it.
                        if (reader.isEmptyElement()) {
                            this.sharedStrings.add("");
                            text = null;
                        }
                    } else if ("rPh".equals(name) && !reader.isEmptyElement()) {
                        // Only a non-empty rPh is counted, because an empty one has no end element
                        // to undo the increment.
                        phonetic++;
                    } else if ("t".equals(name)) {
                        // A text run is collected only inside a non-empty t; the t elements of
                        // rich-text runs are appended in turn, so a string split into runs is
                        // joined.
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

    /** OOXML names of the horizontal and vertical alignments and of the fill patterns, each at its BIFF code. */
    private static final List<String> HORIZONTAL = Arrays.asList("general", "left", "center", "right", "fill", "justify", "centerContinuous", "distributed");
    /**
     * Lookups use indexOf, so a name missing from the list gives -1, which the callers turn into 0
     * with Math.max.
     */
    private static final List<String> VERTICAL = Arrays.asList("top", "center", "bottom", "justify", "distributed");
    private static final List<String> PATTERNS = Arrays.asList("none", "solid", "mediumGray", "darkGray", "lightGray", "darkHorizontal", "darkVertical",
            "darkDown", "darkUp", "darkGrid", "darkTrellis", "lightHorizontal", "lightVertical", "lightDown", "lightUp", "lightGrid", "lightTrellis", "gray125", "gray0625");
    /** The border side elements at their slots of CellStyle2.setBorder (the diagonal's are 1 down and 2 up). */
    private static final List<String> SIDES = Arrays.asList(StyleCatalog.BORDER_SIDES);

    /**
     * Each cell format of the styles part (cellXfs) as a workbook style: the default style with the xf's font,
     * fill (pattern and colours), borders and alignment, and its number format, a built-in one by its id or a
     * custom one (numFmts) by its code.
     */
    private void readCellStyles(String part) {
        // An absent styles part adds nothing to cellStyles, and then every cell's s index fails
        // the range test in readSheet.
        if (this.archive.containsEntry(part) == -1) {
            return;
        }
        WorkbookStyleTable styles = (WorkbookStyleTable) this.workbook.sheets.styles;
        // Custom number format codes by numFmtId text; addCellStyle prefers a code found here over
        // the built-in id.
        HashMap<String, String> codes = new HashMap<>();
        // The fonts, fills and borders, each as a style holding only that part.
        ArrayList<CellStyle2> fonts = new ArrayList<>();
        ArrayList<CellStyle2> fills = new ArrayList<>();
        ArrayList<CellStyle2> borders = new ArrayList<>();
        XmlReader reader = open(part);
        try {
            // Names the collection being read (fonts, fills, borders or cellXfs); elements outside
            // these four, such as those under cellStyleXfs, find no list and are ignored.
            String list = null;
            CellStyle2 entry = null;
            String formatId = null;
            boolean up = false;
            boolean down = false;
            // The border slots the current side or diagonal element applies to; with line, it
            // carries from a side element to its color child.
            int[] sides = {};
            String line = null;
            while (reader.read()) {
                String name = reader.current.name;
                if (reader.current.index == XmlReader.ELEMENT) {
                    // Every start element's val, colour and tint are read up front, whether or not
                    // a branch below uses them.
                    String value = reader.getAttribute("val");
                    int[] color = color(reader);
                    double tint = number(reader.getAttribute("tint"), 0);
                    if ("numFmt".equals(name)) {
                        codes.put(reader.getAttribute("numFmtId"), reader.getAttribute("formatCode"));
                    } else if ("fonts".equals(name) || "fills".equals(name) || "borders".equals(name) || "cellXfs".equals(name)) {
                        // An empty collection element sets list to null, since no end element will
                        // come to clear it.
                        list = reader.isEmptyElement() ? null : name;
                    } else if ("fonts".equals(list)) {
                        if ("font".equals(name)) {
                            fonts.add(entry = new CellStyle2(this.workbook.sheets));
                        } else if ("b".equals(name)) {
                            // An absent val means on, so <b/> sets bold; otherwise flag decides,
                            // and "0" or "false" turn it off.
                            entry.getFont().setBold(value == null || flag(value));
                        } else if ("i".equals(name)) {
                            entry.getFont().setItalic(value == null || flag(value));
                        } else if ("strike".equals(name)) {
                            entry.getFont().setStrikeout(value == null || flag(value));
                        } else if ("u".equals(name)) {
                            // The index of none, single and double is the code (<u/> counts as
                            // single, giving 1); singleAccounting gives 0x21, and any other value
                            // gives 0x22.
                            int underline = Arrays.asList("none", "single", "double").indexOf(value == null ? "single" : value);
                            entry.getFont().setUnderline(underline >= 0 ? underline : "singleAccounting".equals(value) ? 0x21 : 0x22);
                        } else if ("sz".equals(name)) {
                            // A missing size falls back to 11.
                            entry.getFont().setSize(number(value, 11));
                        } else if ("name".equals(name) && value != null) {
                            entry.getFont().setName(value);
                        } else if ("color".equals(name) && color != null) {
                            // Slot 0 takes the font colour; the fills below use slot 1 for fgColor
                            // and slot 2 for bgColor.
                            entry.setColor(0, color[0], color[1], tint);
                        }
                    } else if ("fills".equals(list)) {
                        if ("fill".equals(name)) {
                            fills.add(entry = new CellStyle2(this.workbook.sheets));
                        } else if ("patternFill".equals(name)) {
                            // An absent or unknown patternType gives indexOf -1 and so pattern 0.
                            entry.setFillPattern(Math.max(0, PATTERNS.indexOf(reader.getAttribute("patternType"))));
                        } else if (("fgColor".equals(name) || "bgColor".equals(name)) && color != null) {
                            entry.setColor("fgColor".equals(name) ? 1 : 2, color[0], color[1], tint);
                        }
                    } else if ("borders".equals(list)) {
                        if ("border".equals(name)) {
                            borders.add(entry = new CellStyle2(this.workbook.sheets));
                            // The diagonal flags are read from the border element and kept for its
                            // diagonal child.
                            up = flag(reader.getAttribute("diagonalUp"));
                            down = flag(reader.getAttribute("diagonalDown"));
                        }
                        // A side's line is drawn in the automatic colour until its color child gives one.
                        if ("diagonal".equals(name) || SIDES.indexOf(name) >= 0) {
                            // Both flags give slots {1, 2}, up alone {2}, down alone {1}, neither
                            // none; every other side uses its index in SIDES.
                            sides = "diagonal".equals(name) ? (up ? down ? new int[]{1, 2} : new int[]{2} : down ? new int[]{1} : new int[0])
                                    : new int[]{SIDES.indexOf(name)};
                            line = reader.getAttribute("style");
                            // A side starts in the automatic colour {1, 64}; if its color child
                            // gives a colour, that child reapplies the same line with the new
                            // colour.
                            color = new int[]{1, 64};
                        } else if (!"color".equals(name)) {
                            // Any other element clears line, so only a side or diagonal and its
                            // own color child ever set borders.
                            line = null;
                        }
                        // Worked case: <left style="thin"><color rgb="FF000000"/></left> sets thin
                        // in {1, 64} on left, then thin in {2, 0x000000} on its child. A side with
                        // no style attribute sets nothing.
                        for (int side : line != null && color != null ? sides : new int[0]) {
                            entry.setBorder(side, line, color[0], color[1], tint);
                        }
                    } else if ("cellXfs".equals(list)) {
                        if ("xf".equals(name)) {
                            // Each xf starts from a copy of style 15 of the workbook and then
                            // takes the font, fill and border its ids select; a missing or
                            // out-of-range id keeps that part of the copy.
                            entry = new CellStyle2(this.workbook.sheets);
                            entry.copyFrom(styles.getStyle(15), null);
                            CellStyle2 font = item(fonts, reader.getAttribute("fontId"));
                            if (font != null) {
                                entry.getFont().copyFrom(font.getFont(), null);
                                entry.markSet(11);
                            }
                            CellStyle2 fill = item(fills, reader.getAttribute("fillId"));
                            if (fill != null) {
                                entry.setFillPattern(fill.fillPattern);
                                entry.setForegroundColor(fill.foreground);
                                entry.setBackgroundColor(fill.background);
                            }
                            CellStyle2 border = item(borders, reader.getAttribute("borderId"));
                            if (border != null) {
                                entry.getBorders().copyFrom(border.getBorders());
                                entry.markSet(1);
                            }
                            // Saved for addCellStyle, which runs at the xf's end element after its
                            // alignment child has been applied.
                            formatId = reader.getAttribute("numFmtId");
                            // An empty xf has no end element, so it is registered here; either way
                            // each xf adds exactly one entry to cellStyles, keeping indices in
                            // line with the s attribute of cells.
                            if (reader.isEmptyElement()) {
                                addCellStyle(styles, entry, formatId, codes);
                            }
                        } else if ("alignment".equals(name)) {
                            String horizontal = reader.getAttribute("horizontal");
                            String vertical = reader.getAttribute("vertical");
                            int rotation = (int) number(reader.getAttribute("textRotation"), 0);
                            if (horizontal != null) {
                                entry.setAlignment(Math.max(0, HORIZONTAL.indexOf(horizontal)));
                            }
                            if (vertical != null) {
                                entry.setVerticalAlignment(Math.max(0, VERTICAL.indexOf(vertical)));
                            }
                            entry.setWrapText(flag(reader.getAttribute("wrapText")));
                            entry.setShrinkToFit(flag(reader.getAttribute("shrinkToFit")));
                            entry.setIndent((int) number(reader.getAttribute("indent"), 0));
                            // Rotations above 90, other than 255, become 90 minus the value: 135
                            // gives -45, while 45 stays 45 and 255 passes through unchanged.
                            entry.setRotation(rotation > 90 && rotation != 255 ? 90 - rotation : rotation);
                        }
                    }
                } else if (reader.current.index == XmlReader.END_ELEMENT) {
                    // The end of the collection element itself clears list; an xf's end in cellXfs
                    // registers the finished style.
                    if (name.equals(list)) {
                        list = null;
                    } else if ("cellXfs".equals(list) && "xf".equals(name)) {
                        addCellStyle(styles, entry, formatId, codes);
                    }
                }
            }
        } finally {
            reader.close();
        }
    }

    /** The cell format's style with its number format (numFmtId id, custom codes by id) added to the workbook's styles. */
    private void addCellStyle(WorkbookStyleTable styles, CellStyle2 style, String id, HashMap<String, String> codes) {
        // The style is registered first, and its index is then combined with the number format
        // into the index that is kept.
        int base = styles.registerStyle(style);
        String code = id == null ? null : codes.get(id);
        // A custom code found for the id wins; otherwise the id is used as a built-in format
        // number, 0 when absent. An id that is not an integer throws NumberFormatException.
        this.cellStyles.add(code != null ? styles.resolveFormatStyle(null, base, code)
                : styles.resolveFormatStyle(id == null ? 0 : Integer.parseInt(id.trim()), base, null));
    }

    /** The entry at the index given as text; null for none or one out of range. */
    private static CellStyle2 item(ArrayList<CellStyle2> entries, String index) {
        // The text is parsed after trimming; null gives -1, and -1 or any index at or past the
        // list's size gives null.
        int at = index == null ? -1 : Integer.parseInt(index.trim());
        return at >= 0 && at < entries.size() ? entries.get(at) : null;
    }

    /** A colour element's {colorType, color} as CellStyle2.setColor takes them: 2 rgb, 3 indexed (1 from 64 on, the system colours), 4 theme; null for automatic. */
    private static int[] color(XmlReader reader) {
        // rgb wins over indexed, which wins over theme; tint is read separately by the caller.
        String rgb = reader.getAttribute("rgb");
        String indexed = reader.getAttribute("indexed");
        String theme = reader.getAttribute("theme");
        if (rgb != null) {
            // The text is ARGB hex and the mask drops the alpha byte: "FFFF0000" gives {2,
            // 0xFF0000}.
            return new int[]{2, (int) Long.parseLong(rgb.trim(), 16) & 0xFFFFFF};
        } else if (indexed != null) {
            int index = Integer.parseInt(indexed.trim());
            // Indices below 64 give type 3; 64 and above give type 1, and the index is kept as is.
            return new int[]{index < 64 ? 3 : 1, index};
        }
        return theme == null ? null : new int[]{4, Integer.parseInt(theme.trim())};
    }

    /**
     * The formula's tokens for the sheet; null for a formula the compiler refuses (code 5: a function it does
     * not know, such as the functions newer than BIFF8 without a number in FunctionId), whose cell keeps the
     * result the file holds.
     */
    private byte[] compile(Worksheet2 sheet, String formula) {
        // The compiler is shared by the workbook; setting its sheet first makes references without
        // a sheet name resolve to the sheet being read.
        FormulaCompiler compiler = this.workbook.sheets.formulaCompiler;
        compiler.sheet = sheet;
        try {
            return compiler.compileText(formula, false);
        } catch (SheetStateException e) {
            // Only code 5 is absorbed; any other compile failure propagates and stops the load of
            // the whole workbook.
            if (e.errorCode != 5) {
                throw e;
            }
            return null;
        }
    }

    /**
     * Reads the sheet part in one streaming pass; the per-cell state below is set at each c start
     * and cleared at each c end, and the drawing is read only after the part is closed.
     */
    private void readSheet(Worksheet2 sheet, String part) {
        Worksheet4 cells = sheet.cellData;
        String drawing = null;
        XmlReader reader = open(part);
        try {
            // Zero-based positions; both start at -1 so that a cell without an r attribute counts
            // on from the previous one.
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
                            // Rows are 1-based in the file; without r the next row follows the
                            // last one. The column resets so the row's first unreferenced cell
                            // lands in column 0.
                            row = r != null ? Integer.parseInt(r.trim()) - 1 : row + 1;
                            column = -1;
                            String height = reader.getAttribute("ht");
                            // A height is kept only when customHeight is set; a hidden row is then
                            // set to 0, overriding it.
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
                                // min and max are 1-based and inclusive, and max is capped at
                                // 16384; widths are capped at 255, and each column is stored
                                // zero-based.
                                int last = Math.min(Integer.parseInt(reader.getAttribute("max").trim()), 16384);
                                for (int c = Integer.parseInt(reader.getAttribute("min").trim()); c <= last; c++) {
                                    cells.setColumnWidth(hidden ? 0.0 : Math.min(255.0, Double.parseDouble(width.trim())), c - 1);
                                }
                            }
                            break;
                        }
                        case "mergeCell": {
                            // String.valueOf turns a missing ref into "null", which has no colon
                            // and is skipped. Worked case: "A1:C2" gives first {0, 0} and last {1,
                            // 2}, so merge(0, 0, 2, 3): 2 rows and 3 columns.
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
                                // A reference without a row digit yields -1 and keeps the current
                                // row; its column is still taken.
                                if (position[0] >= 0) {
                                    row = position[0];
                                }
                                column = position[1];
                            } else {
                                column++;
                            }
                            type = reader.getAttribute("t");
                            String s = reader.getAttribute("s");
                            // The cell's index into cellStyles, or -1 for none; the range check at
                            // the cell end ignores unknown indices.
                            style = s == null ? -1 : Integer.parseInt(s.trim());
                            value = null;
                            inline = null;
                            formula = null;
                            break;
                        }
                        case "f":
                            // An f without text, as a shared-formula follower has, leaves formula
                            // empty, so the cell takes its stored value.
                            formula = new StringBuilder();
                            inFormula = !reader.isEmptyElement();
                            break;
                        case "v":
                            value = new StringBuilder();
                            inValue = !reader.isEmptyElement();
                            break;
                        case "is":
                            // Only t elements inside this is element collect text, because the t
                            // case below requires inline to be set.
                            inline = new StringBuilder();
                            break;
                        case "drawing":
                            // The relationship id is resolved against the sheet's own
                            // relationships after the cells are read.
                            drawing = reader.getAttribute("id");
                            break;
                        case "t":
                            inInline = inline != null && !reader.isEmptyElement();
                            break;
                        default:
                            // Every other start element goes to readPrintSetting, which picks out
                            // the print settings by name and ignores the rest.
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
                            // A cell is created for a value, a formula or a style alone; one whose
                            // row or column stayed -1 is dropped.
                            if ((cellValue != null || hasFormula || style >= 0) && row >= 0 && column >= 0) {
                                Cell7 cell = cells.getCell(row, column, true);
                                // The style is applied first so that setFormula receives the
                                // cell's resulting style.
                                if (style >= 0 && style < this.cellStyles.size()) {
                                    cell.setStyleIndex(this.cellStyles.get(style));
                                }
                                byte[] tokens = hasFormula ? compile(sheet, formula.toString()) : null;
                                // Compiled tokens win over the stored value; a formula the
                                // compiler refuses falls back to the stored value.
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
                    // Text goes to the first open buffer in the order value, formula, inline.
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
        // Resolved only when a drawing element was seen; a missing target or entry leaves the
        // sheet without drawings.
        String target = drawing == null ? null : targets(part).get(drawing);
        if (target != null && this.archive.containsEntry(target) != -1) {
            readDrawing(sheet, target);
        }
    }

    /** The targets of a part's relationships by id, as archive entry names. */
    private HashMap<String, String> targets(String part) {
        // The relationships part sits in a _rels folder beside the part:
        // "xl/worksheets/sheet1.xml" reads "xl/worksheets/_rels/sheet1.xml.rels".
        String folder = part.substring(0, part.lastIndexOf('/') + 1);
        HashMap<String, String> targets = new HashMap<>();
        for (String[] rel : readRelationships(folder + "_rels/" + part.substring(folder.length()) + ".rels")) {
            targets.put(rel[0], resolve(folder, rel[2]));
        }
        return targets;
    }

    /** DrawingML preset names and the drawing format's shape types they draw as. */
    private static final String[] PRESET_NAMES = {"rect", "roundRect", "ellipse", "diamond", "triangle", "rtTriangle",
            "parallelogram", "trapezoid", "hexagon", "octagon", "plus", "star5", "rightArrow", "homePlate", "cube", "arc",
            "line", "plaque", "can", "donut", "straightConnector1", "bentConnector3", "curvedConnector3", "chevron",
            "pentagon", "leftArrow", "downArrow", "upArrow", "leftRightArrow", "upDownArrow", "lightningBolt", "heart",
            "smileyFace", "flowChartProcess", "flowChartDecision", "flowChartTerminator", "wedgeRectCallout"};
    /**
     * Parallel to PRESET_NAMES: the name at index i gives the type at index i, so both arrays must
     * keep the same length and order. For example, "ellipse" at index 2 gives 3.
     */
    private static final int[] PRESET_TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 19, 20, 21, 22, 23, 32, 34,
            38, 55, 56, 66, 67, 68, 69, 70, 73, 74, 96, 109, 110, 116, 61};

    /**
     * The sheet's drawing part: the shape (xdr:sp; a text box when txBox is set), connector
     * (xdr:cxnSp) or picture (xdr:pic) of each anchor as a drawing object of the sheet, placed by
     * its anchor's cells (twoCellAnchor, oneCellAnchor) or its position (absoluteAnchor), and the
     * chart of each graphic frame (xdr:graphicFrame). Groups are left out.
     */
    private void readDrawing(Worksheet2 sheet, String part) {
        // The drawing's relationships map chart and picture ids to entry names for the whole part.
        HashMap<String, String> targets = targets(part);
        Worksheet4 cells = sheet.cellData;
        XmlReader reader = open(part);
        try {
            reader.enter();
            while (ChartUtils.readBoolean(reader)) {
                // Only non-empty elements whose name ends in "Anchor" are read; everything else is
                // skipped.
                if (!reader.current.name.endsWith("Anchor") || reader.isEmptyElement()) {
                    reader.skip();
                    continue;
                }
                // Markers as column, offset, row, offset; pos and ext in pixels.
                int[] from = null;
                int[] to = null;
                int[] position = null;
                // The size stays {0, 0} when no ext element comes; a two-cell anchor computes its
                // size from the markers instead.
                int[] size = {0, 0};
                reader.enter();
                while (ChartUtils.readBoolean(reader)) {
                    String name = reader.current.name;
                    if ("from".equals(name) || "to".equals(name)) {
                        int[] marker = new int[4];
                        reader.enter();
                        while (ChartUtils.readBoolean(reader)) {
                            // Index 0 and 2 are col and row, read as integers; 1 and 3 are offsets
                            // in EMU, converted to pixels.
                            int index = java.util.Arrays.asList("col", "colOff", "row", "rowOff").indexOf(reader.current.name);
                            if (reader.isEmptyElement()) {
                                reader.skip();
                                continue;
                            }
                            String text = readElementText(reader);
                            if (index >= 0) {
                                // readElementText moves the reader past the marker child, which is
                                // why no skip follows.
                                marker[index] = index % 2 == 0 ? Integer.parseInt(text.trim()) : pixels(text);
                            }
                        }
                        if ("from".equals(name)) {
                            from = marker;
                        } else {
                            to = marker;
                        }
                    } else if ("pos".equals(name)) {
                        position = new int[]{pixels(reader.getAttribute("x")), pixels(reader.getAttribute("y"))};
                        reader.skip();
                    } else if ("ext".equals(name)) {
                        size = new int[]{pixels(reader.getAttribute("cx")), pixels(reader.getAttribute("cy"))};
                        reader.skip();
                    } else if ("graphicFrame".equals(name)) {
                        // chartId consumes the whole frame; a chart id with no relationship target
                        // yields no chart.
                        String target = targets.get(chartId(reader));
                        Chart chart = target == null ? null : new OoxmlChartReader(this.archive, sheet).readChart(target);
                        if (chart != null) {
                            // Placement uses only the markers and size read so far, so they must
                            // come before the object element inside the anchor.
                            place(chart.widgetCopier, cells, from, to, position, size);
                        }
                    } else if ("sp".equals(name) || "cxnSp".equals(name) || "pic".equals(name)) {
                        // Groups and other elements fall through to skip, so their contents are
                        // never read.
                        SheetShape shape = readShape(sheet, reader, targets);
                        if (shape != null) {
                            place(shape, cells, from, to, position, size);
                        }
                    } else {
                        reader.skip();
                    }
                }
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Places a drawing object by its anchor: the from and to markers (column, offset, row, offset) of a
     * two-cell anchor, the from marker and size of a one-cell anchor, or the position and size of an
     * absolute anchor (pixels).
     */
    private static void place(SheetShape shape, Worksheet4 cells, int[] from, int[] to, int[] position, int[] size) {
        // Without a from marker the anchor is absolute: the shape goes at pos, or at 0, 0 when
        // there is none, with the ext size.
        if (from == null) {
            shape.setBoundsPoints(0, true, position == null ? 0 : position[0], position == null ? 0 : position[1], size[0], size[1]);
            return;
        }
        int width = size[0];
        int height = size[1];
        if (to != null) {
            // The size is the pixel distance between the two markers. With 64-pixel columns, from
            // col 1 offset 0 and to col 3 offset 10 give 138 - 64 = 74.
            width = edge(cells, true, to[0], to[1]) - edge(cells, true, from[0], from[1]);
            height = edge(cells, false, to[2], to[3]) - edge(cells, false, from[2], from[3]);
            shape.endColumn = to[0];
            shape.endColumnOffset = to[1];
            shape.endRow = to[2];
            shape.endRowOffset = to[3];
        }
        // Arguments go row first: row, row offset, column, column offset, then height and width.
        shape.place(from[2], from[3], from[0], from[1], height, width);
        // Mode 2 for a two-cell anchor and 1 for a one-cell anchor; an absolute anchor returns
        // earlier and sets no mode.
        shape.setAnchorMode(to != null ? 2 : 1);
    }

    /**
     * One shape, connector or picture element: made as the sheet's text box, oval, preset shape or
     * picture, with its name, visibility, geometry, fill, line and text; null for a picture without
     * its bytes.
     */
    private SheetShape readShape(Worksheet2 sheet, XmlReader reader, HashMap<String, String> targets) {
        // A picture is made only from its blip, and only once that blip's bytes are found.
        boolean picture = "pic".equals(reader.current.name);
        SheetShape shape = null;
        String name = null;
        boolean hidden = false;
        boolean textBox = false;
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String element = reader.current.name;
            // The non-visual properties come first in the element, so name, hidden and txBox are
            // known before spPr makes the shape.
            if (element.startsWith("nv") && !reader.isEmptyElement()) {
                reader.enter();
                while (ChartUtils.readBoolean(reader)) {
                    if ("cNvPr".equals(reader.current.name)) {
                        name = reader.getAttribute("name");
                        hidden = isTrue(reader.getAttribute("hidden"));
                    } else if ("cNvSpPr".equals(reader.current.name)) {
                        textBox = isTrue(reader.getAttribute("txBox"));
                    }
                    reader.skip();
                }
            } else if ("blipFill".equals(element) && !reader.isEmptyElement()) {
                reader.enter();
                while (ChartUtils.readBoolean(reader)) {
                    String target = "blip".equals(reader.current.name) ? targets.get(reader.getAttribute("embed")) : null;
                    // Only the first blip whose entry exists makes the picture, at 0, 0; place
                    // positions it later.
                    if (target != null && shape == null && this.archive.containsEntry(target) != -1) {
                        byte[] bytes = TextUtil.readAll(this.archive.archive.openStream(target), true);
                        shape = sheet.getCellTable().addPicture(0, 0, new ByteStream(bytes, true));
                    }
                    reader.skip();
                }
            } else if ("spPr".equals(element) && (shape != null || !picture)) {
                shape = readShapeProperties(reader, shape, sheet, textBox);
            } else if ("style".equals(element) && shape != null && !reader.isEmptyElement()) {
                readStyle(reader, shape);
            } else if ("txBody".equals(element) && shape != null) {
                shape.setText(readParagraphs(reader));
            } else {
                reader.skip();
            }
        }
        // Name and visibility are set after all children, when the shape, if any, exists.
        if (shape != null && name != null) {
            shape.setName(name);
        }
        if (shape != null) {
            shape.setVisible(!hidden);
        }
        return shape;
    }

    /**
     * a:spPr: the turn and flips, the preset geometry, the fill (solid, gradient, pattern or none) and the
     * line, of the picture given or of a shape made here once its geometry is known: a text box (type 6),
     * an ellipse as the oval object (type 3), any other as a preset shape (type 30).
     */
    private static SheetShape readShapeProperties(XmlReader reader, SheetShape shape, Worksheet2 sheet, boolean textBox) {
        // Holds rot, flipH and flipV as text; it stays all null when no xfrm comes, giving
        // rotation 0 and no flips.
        String[] turn = new String[3];
        int preset = 0;
        // An empty spPr is skipped and the shape is still made below, with no fill or line read.
        boolean more = !reader.isEmptyElement();
        if (more) {
            reader.enter();
        } else {
            reader.skip();
        }
        while (more && ChartUtils.readBoolean(reader)) {
            String name = reader.current.name;
            if ("xfrm".equals(name)) {
                turn = new String[]{reader.getAttribute("rot"), reader.getAttribute("flipH"), reader.getAttribute("flipV")};
                reader.skip();
                continue;
            }
            // An unknown or missing preset gives type 0, which is also stored in presetType.
            if ("prstGeom".equals(name)) {
                int index = java.util.Arrays.asList(PRESET_NAMES).indexOf(reader.getAttribute("prst"));
                preset = index < 0 ? 0 : PRESET_TYPES[index];
                reader.skip();
                continue;
            }
            // The shape is made at the first child that is neither xfrm nor prstGeom, so the
            // preset, read earlier, can select the type: 6 for a text box, 3 for preset 3, 30
            // otherwise.
            shape = shape != null ? shape : sheet.getCellTable().createShapeOfType(textBox ? 6 : preset == 3 ? 3 : 30, 0, 0, 0, 0, 0, 0);
            switch (name) {
                case "solidFill":
                    SeriesLayout.readAndStore(reader, shape.getTextHolder());
                    break;
                case "gradFill":
                    SeriesLayout.readFill(reader, shape.getTextHolder());
                    break;
                case "pattFill":
                    SeriesLayout.readShapeFill(reader, shape.getTextHolder());
                    break;
                case "noFill":
                    shape.getTextHolder().switchState(6);
                    reader.skip();
                    break;
                case "ln":
                    // The line goes to the shape's wrapping-info settings, and fills go to its
                    // text holder.
                    readLine(reader, shape.getWrappingInfo().getSettings());
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        // Covers an spPr with no fill or line child, so a shape always comes back.
        shape = shape != null ? shape : sheet.getCellTable().createShapeOfType(textBox ? 6 : preset == 3 ? 3 : 30, 0, 0, 0, 0, 0, 0);
        // rot is in 60000ths of a degree: 5400000 gives 90.
        shape.rotation = number(turn[0], 0) / 60000.0;
        shape.flipH = isTrue(turn[1]);
        shape.flipV = isTrue(turn[2]);
        shape.presetType = preset;
        return shape;
    }

    /**
     * xdr:style: the theme references of the shape's line (lnRef), fill (fillRef), effect and font, each
     * with its colour, as the shape's extension. The theme's fill and line styles are not read, so a fill
     * or line the shape does not give itself is drawn solid in the colour of its reference (idx 0: none).
     */
    private static void readStyle(XmlReader reader, SheetShape shape) {
        // The extension holds the four references under the field names used here, lnRef as
        // fontScript and fillRef as fontCharset among them.
        FontResolver style = new FontResolver(shape);
        shape.extension = style;
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String name = reader.current.name;
            VolleyComponents reference = new VolleyComponents(reader.getAttribute("idx"));
            reference.secondary = FillParser.parseColor(reader);
            // A reference is applied only when it has a colour and its idx is not "0".
            boolean drawn = reference.secondary != null && !"0".equals(reference.primary);
            FillHolder target = null;
            if ("lnRef".equals(name)) {
                style.fontScript = reference;
                target = drawn ? shape.getWrappingInfo().getSettings() : null;
            } else if ("fillRef".equals(name)) {
                style.fontCharset = reference;
                target = drawn ? shape.getTextHolder() : null;
            } else if ("effectRef".equals(name)) {
                style.fontFamily = reference;
            } else if ("fontRef".equals(name)) {
                style.fontScheme = reference;
            }
            // The style's colour replaces the fill or line only while its state type is 0, so one
            // given by spPr, which comes earlier in the shape, is kept.
            if (target != null && target.getStateType() == 0) {
                target.switchState(2);
                target.getSolidState().primary = (EffectColor) reference.secondary;
            }
        }
    }

    /** a:ln: the width (EMU, kept in points), the colour or none, and the arrow heads. */
    private static void readLine(XmlReader reader, PackedSettings line) {
        if (reader.getAttribute("w") != null) {
            // The width is set before the empty check because it is an attribute of ln itself. EMU
            // divided by 12700 gives points: 19050 gives 1.5.
            line.setWidth(number(reader.getAttribute("w"), 0) / 12700.0);
        }
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            String name = reader.current.name;
            if ("solidFill".equals(name)) {
                SeriesLayout.readAndStore(reader, line);
            } else if ("noFill".equals(name)) {
                line.switchState(6);
                reader.skip();
            } else if ("headEnd".equals(name) || "tailEnd".equals(name)) {
                // The last argument is true for headEnd and false for tailEnd.
                SeriesLayout.readSizeAttributes(reader, line, "headEnd".equals(name));
            } else {
                reader.skip();
            }
        }
    }

    /** The relationship id of the chart (c:chart) in the graphic frame the reader stands on; the reader moves past the frame. */
    private static String chartId(XmlReader reader) {
        String id = null;
        // The frame's start raises depth to 1 and each nested non-empty element adds one, so the
        // loop stops just after the frame's own end element.
        int depth = 0;
        do {
            if (reader.current.index == XmlReader.ELEMENT) {
                if ("chart".equals(reader.current.name)) {
                    // If several chart elements occur, the last one's id is returned; without any,
                    // null.
                    id = reader.getAttribute("id");
                }
                if (!reader.isEmptyElement()) {
                    depth++;
                }
            } else if (reader.current.index == XmlReader.END_ELEMENT) {
                depth--;
            }
            reader.read();
        } while (depth > 0);
        return id;
    }

    /** The text of a:txBody: the a:t runs of its paragraphs, a line break between paragraphs. */
    private static String readParagraphs(XmlReader reader) {
        StringBuilder text = new StringBuilder();
        // Counts paragraphs so a line break goes before each one after the first: two paragraphs
        // "A" and "B" give "A\nB".
        int paragraphs = 0;
        int depth = 0;
        do {
            int kind = reader.current.index;
            String name = reader.current.name;
            // An empty paragraph element is not counted and adds no line break.
            if (kind == XmlReader.ELEMENT && !reader.isEmptyElement()) {
                depth++;
                if ("p".equals(name) && paragraphs++ > 0) {
                    text.append('\n');
                } else if ("t".equals(name)) {
                    // readElementText consumes the t element and its end, so depth is restored
                    // here and the loop continues without another read.
                    text.append(readElementText(reader));
                    depth--;
                    continue;
                }
            } else if (kind == XmlReader.END_ELEMENT) {
                depth--;
            }
            reader.read();
        } while (depth > 0);
        return text.toString();
    }

    /** The text an element holds; the reader moves past the element. */
    private static String readElementText(XmlReader reader) {
        // Expects the reader on a non-empty start element holding only text; callers check
        // isEmptyElement before calling.
        StringBuilder text = new StringBuilder();
        reader.read();
        while (reader.current.index != XmlReader.END_ELEMENT) {
            text.append(reader.current.value);
            reader.read();
        }
        // Steps past the end element, so the caller stands on what follows it.
        reader.read();
        return text.toString();
    }

    /** An EMU length as pixels of the sheet. */
    private static int pixels(String emu) {
        // There are 914400 EMU to an inch: at 96 dpi, 914400 gives 96 pixels and 9525 gives 1. A
        // missing value gives 0.
        return (int) Math.round(number(emu, 0) * app.pdf.TimeSource.getDpi() / 914400.0);
    }

    /** The pixels from the sheet's left (across) or top edge to the given column or row and offset. */
    private static int edge(Worksheet4 cells, boolean across, int index, int offset) {
        // Adds the widths or heights of all columns or rows before index to the offset: index 2
        // with offset 5 and 64-pixel columns gives 133.
        for (int i = 0; i < index; i++) {
            offset += across ? cells.getColumnWidthPixels(i) : cells.getRowHeightPixels(i);
        }
        return offset;
    }

    /** The value a cell element holds, by its type attribute; null for a cell without one. */
    private Object cellValue(String type, StringBuilder value, StringBuilder inline) {
        // An inlineStr cell takes only its is text, ignoring any v.
        if ("inlineStr".equals(type)) {
            return inline == null ? null : inline.toString();
        }
        if (value == null) {
            return null;
        }
        String text = value.toString();
        if (type == null || "n".equals(type)) {
            // A blank numeric value gives null, so the cell is made only for its formula or style.
            if (text.trim().isEmpty()) {
                return null;
            }
            return Double.parseDouble(text.trim());
        }
        switch (type) {
            case "s": {
                int index = Integer.parseInt(text.trim());
                // An index outside the table gives "", not an error; a non-integer index throws
                // NumberFormatException.
                return index >= 0 && index < this.sharedStrings.size() ? this.sharedStrings.get(index) : "";
            }
            case "b":
                // "1" and "true" in any case are true; any other text is false.
                return "1".equals(text.trim()) || "true".equalsIgnoreCase(text.trim());
            default:
                // "str" (formula text), "e" (error) and "d" (ISO date) keep their text.
                return text;
        }
    }

    /** An xsd:boolean attribute: "1" or "true". */
    static boolean isTrue(String value) {
        // Anything other than "1" or "true", null included, is false; "TRUE" is false as well.
        return "1".equals(value) || "true".equals(value);
    }

    /** "B12" gives {11, 1}; a reference without a row gives row -1. */
    static int[] parseReference(String reference) {
        int i = 0;
        int column = 0;
        String ref = reference.trim();
        // Letters build a base-26 number with A = 1: "AA3" gives 1 * 26 + 1 = 27, so column 26 and
        // row 2.
        while (i < ref.length() && Character.isLetter(ref.charAt(i))) {
            column = column * 26 + (Character.toUpperCase(ref.charAt(i)) - 'A' + 1);
            i++;
        }
        int row = -1;
        if (i < ref.length()) {
            row = Integer.parseInt(ref.substring(i)) - 1;
        }
        // A reference without letters gives column -1, which readSheet's check at the cell end
        // drops.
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
        // Called for every start element the sheet reader does not handle, so only the names below
        // have any effect.
        Info setup = sheet.getPageSetup();
        switch (name) {
            case "pageMargins":
                // An absent margin keeps the setup's current value.
                setup.leftMargin = number(reader.getAttribute("left"), setup.leftMargin);
                setup.rightMargin = number(reader.getAttribute("right"), setup.rightMargin);
                setup.topMargin = number(reader.getAttribute("top"), setup.topMargin);
                setup.bottomMargin = number(reader.getAttribute("bottom"), setup.bottomMargin);
                break;
            case "pageSetup":
                setup.setPaperSize((int) number(reader.getAttribute("paperSize"), setup.paperSize));
                // Only "landscape" gives 1; any other value or none gives 0.
                setup.setOrientation("landscape".equals(reader.getAttribute("orientation")) ? 1 : 0);
                setup.setZoom((int) number(reader.getAttribute("scale"), setup.zoom));
                setup.fitWidth = (int) number(reader.getAttribute("fitToWidth"), setup.fitWidth);
                setup.fitHeight = (int) number(reader.getAttribute("fitToHeight"), setup.fitHeight);
                setup.pageOrder = "overThenDown".equals(reader.getAttribute("pageOrder")) ? 1 : 0;
                // The first page number is taken only when useFirstPageNumber is set, and it
                // defaults to 1.
                if ("1".equals(reader.getAttribute("useFirstPageNumber")) || "true".equals(reader.getAttribute("useFirstPageNumber"))) {
                    setup.setFirstPageNumber((int) number(reader.getAttribute("firstPageNumber"), 1));
                }
                break;
            case "oddHeader":
            case "oddFooter":
                // Only the text event right after the start element is taken; a header split
                // across several text events keeps just its first part.
                if (!reader.isEmptyElement() && reader.read() && reader.current.index == XmlReader.TEXT) {
                    if ("oddHeader".equals(name)) {
                        setup.header = reader.current.value;
                    } else {
                        setup.footer = reader.current.value;
                    }
                }
                break;
            case "printOptions":
                // Absent attributes give false, so each printOptions element resets all four
                // flags.
                setup.centerHorizontally = flag(reader.getAttribute("horizontalCentered"));
                setup.centerVertically = flag(reader.getAttribute("verticalCentered"));
                setup.printGridlines = flag(reader.getAttribute("gridLines"));
                setup.printHeadings = flag(reader.getAttribute("headings"));
                break;
            case "pageSetUpPr":
                // The fit is disabled unless fitToPage is "1" or "true".
                setup.fitDisabled = !("1".equals(reader.getAttribute("fitToPage")) || "true".equals(reader.getAttribute("fitToPage")));
                break;
            case "rowBreaks":
                // The list stays set for the brk elements that follow, until the next rowBreaks or
                // colBreaks replaces it.
                this.breaks = sheet.cellData.sheetRangesA;
                break;
            case "colBreaks":
                this.breaks = sheet.cellData.sheetRangesB;
                break;
            case "brk":
                if (this.breaks != null && reader.getAttribute("id") != null) {
                    // A brk without an id is skipped; min defaults to 0, and max defaults to 16383
                    // for row breaks and 1048575 for column breaks.
                    this.breaks.addPageBreak((int) number(reader.getAttribute("id"), 0), (int) number(reader.getAttribute("min"), 0),
                            (int) number(reader.getAttribute("max"), this.breaks == sheet.cellData.sheetRangesA ? 16383 : 1048575));
                }
                break;
            default:
                break;
        }
    }

    private static boolean flag(String text) {
        // The same test as isTrue, for the style and print attributes.
        return "1".equals(text) || "true".equals(text);
    }

    private static double number(String text, double fallback) {
        // Null gives the fallback; other text is trimmed and parsed, and text that is not a number
        // throws NumberFormatException.
        return text == null ? fallback : Double.parseDouble(text.trim());
    }
}
