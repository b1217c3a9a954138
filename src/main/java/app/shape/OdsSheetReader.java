/*
 * Imports the body of an OpenDocument spreadsheet into the workbook model held by a SheetContext2,
 * walking the markup with a pull-style XmlReader whose current node is read through
 * cursor.current. The work is split into two passes over the same body, chosen by drawPass. A
 * reader built with false creates the sheets, hands columns and rows to TableReader, applies page
 * setup and defaults, and collects validations and defined names. One built with true walks the
 * tables again to place drawings and pictures and to build database ranges, tables and pilot
 * tables. The passes share state only through the context: tasks holds one SheetTask per table in
 * reading order, which the draw pass takes up again by counting sheetIndex, and sheetNames marks
 * linked tables it must pass over.
 */
package app.shape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.chart.math.MiscHelpers;
import app.util.ListUtil;
import app.export2.BinaryUtils;
import app.export2.Codes;
import resources.ResourceLoader;
import app.io.ByteStream;
import text.FileNameFormatter;
import app.core.Guid;
import app.pdf.DrawingUtils;
import app.util.StringUtil;
import app.util.TextUtil;
import app.shape.StringIndex;
import chart.render2.ChartUtils;

public final class OdsSheetReader {
    /**
     * Lookup list for element and attribute names. Every numeric comparison against
     * ATTRIBUTE_NAMES.indexOf in this class refers to a position in this list: for example 6 is
     * "spreadsheet", 7 "table", 27 "span", 28 "s", 29 "style-name", and 30 and 31 are
     * "named-expression" and "named-range". Inserting, removing or reordering an entry therefore
     * shifts the meaning of every such case below, so new names belong at the end.
     */
    public static final StringIndex ATTRIBUTE_NAMES = new StringIndex("automatic-styles", "font-face-decls", "body", "font-face", "name", "font-family", "spreadsheet", "table", "structure-protected", "protection-key", "named-expressions", "database-ranges", "content-validations", "data-pilot-tables", "target-range-address", "contains-header", "display-filter-buttons", "database-source-table", "condition", "allow-empty-cell", "base-cell-address", "display-list", "help-message", "error-message", "message-type", "title", "display", "span", "s", "style-name", "named-expression", "named-range", "expression", "cell-range-address");
    /**
     * Reader shared by the instance methods. readBody assigns it first, and readTextRuns,
     * readValidationMessages and readSheet all read from it, so they only work once readBody has
     * set it. The calling loops continue without a skip of their own after these calls, so each
     * call must consume the element it started on.
     */
    public XmlReader cursor;
    /**
     * Cell-table reader of the first pass, created on the first table and reused for all later
     * ones. readSheet resets its per-table fields (last row and column, title ranges, style count
     * maps) before each table, so values from the previous table do not carry over.
     */
    public TableReader tableReader;
    /**
     * Drawing reader of the draw pass, created on the first table it draws and reused. Its
     * paintable supplies the archive from which picture and object bytes are loaded.
     */
    public OdsDrawingReader sheetReader;
    /**
     * Position in workbook.tasks of the next SheetTask the draw pass consumes. readBody resets it
     * to 0 at the start and again on each spreadsheet element. readSheet raises it once per table
     * it draws, but not for tables it passes over because their name is in sheetNames.
     */
    public int sheetIndex = 0;
    /**
     * Import context shared with TableReader, OdsDrawingReader and PivotTableContext. It carries
     * the document, the style maps, pending names, validation rules and the per-table tasks that
     * connect the two passes.
     */
    public SheetContext2 workbook;
    /**
     * Fixed at construction: false selects the first pass, true the draw pass. Most element
     * handlers test it, so a given element type is processed in only one of the two passes.
     */
    public boolean drawPass;

    /**
     * Adds a text run while keeping runs of one style together. When the list already holds runs
     * and the run returned by the fromEnd lookup carries the very same style object, the new text
     * is appended to that run and toAppend itself is discarded. The test uses ==, so two null
     * styles also match. Example: a run "ab" with style A followed by "c" with style A leaves one
     * run "abc"; "c" with style B becomes a run of its own.
     */
    public static void appendRun(ArrayList<StyledRun> list, StyledRun toAppend) {
        // An empty list has nothing to merge with, so the run is added as it is.
        if(list.size() > 0) {
            StyledRun styledRun = (StyledRun) androidx.activity.l_2.fromEnd(list, -1);
            if(styledRun.style == toAppend.style) {
                // A null text on the existing run is replaced rather than concatenated, which
                // keeps the literal "null" out of the merged text.
                styledRun.text = styledRun.text == null ? toAppend.text : styledRun.text + toAppend.text;
                return;
            }
        }
        list.add(toAppend);
    }

    /**
     * Collects the children of a named-expressions container as NamedRangeDef records without
     * resolving them; defineName turns them into defined names later, once the tables have been
     * read. Both named-range and named-expression children are accepted, and any other child is
     * skipped whole. i is stored as the scope: readBody passes 0 for workbook-level names, and
     * readSheet passes the table's sheetIndex + 1 for names local to a table.
     */
    public static void readNamedExpressions(XmlReader reader, ArrayList<NamedRangeDef> list, int i) {
        // A self-closing container has no children; skip consumes it and the caller continues with
        // the next sibling.
        if(reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        // Moves into the children. Each branch of the loop ends with skip, which is what advances
        // the reader from one child to the next.
        reader.enter();
        while(ChartUtils.readBoolean(reader)) {
            // Element names are lower-cased before lookup, whereas attribute names below are
            // looked up exactly as read, so only element names tolerate upper case.
            int indexOf = ATTRIBUTE_NAMES.indexOf(reader.current.name.toLowerCase());
            // Positions 30 and 31 are "named-expression" and "named-range". Both produce the same
            // record shape and differ only in which attribute normally carries the formula.
            if(indexOf == 30 || indexOf == 31) {
                String name = null;
                String expression = null;
                String rangeAddress = null;
                // An absent attribute leaves its variable null. defineName later drops records
                // with a null name or with both formula texts blank, so such partial entries
                // create no name.
                if(reader.hasAttributes()) {
                    while(reader.nextAttribute()) {
                        // Positions 4, 32 and 33 are "name", "expression" and
                        // "cell-range-address"; any other attribute is ignored.
                        int indexOf2 = ATTRIBUTE_NAMES.indexOf(reader.current.name);
                        if(indexOf2 == 4) {
                            name = reader.current.value;
                        } else if(indexOf2 == 32) {
                            expression = reader.current.value;
                        } else if(indexOf2 == 33) {
                            rangeAddress = reader.current.value;
                        }
                    }
                    // The attribute walk is closed before skip moves off the element, because the
                    // attributes must be read while the reader still stands on it.
                    reader.endAttributes();
                }
                reader.skip();
                // The expression becomes the record's target and the cell range address its
                // fallback. defineName uses the fallback only when the target is blank, so an
                // element carrying both keeps the expression.
                list.add(new NamedRangeDef(i, name, expression, rangeAddress));
            } else {
                reader.skip();
            }
        }
    }

    /**
     * Reads one span element at the cursor into list. Its style-name attribute (position 29),
     * looked up in workbook.namedStyles, gives the style for the span's own content; without it
     * the caller's cellStyle is used. Text nodes become runs of that style and space elements
     * become runs of blanks. Nested spans recurse, and any other child element is skipped whole
     * together with its text. Every run goes through appendRun, so pieces of one style can merge.
     */
    public final void readTextRuns(ArrayList<StyledRun> list, CellStyle cellStyle) {
        // This run only holds the span's own style while the attributes are read; it is never
        // added to list.
        StyledRun styledRun = new StyledRun();
        if(this.cursor.hasAttributes()) {
            while(this.cursor.nextAttribute()) {
                if(ATTRIBUTE_NAMES.indexOf(this.cursor.current.name) == 29) {
                    styledRun.style = (CellStyle) this.workbook.namedStyles.get(this.cursor.current.value);
                }
            }
            this.cursor.endAttributes();
        }
        // Example: for a span with style-name "T1" registered in namedStyles, its text uses T1;
        // for a span without style-name, its text uses the caller's cellStyle.
        CellStyle cellStyle2 = styledRun.style == null ? cellStyle : styledRun.style;
        // A self-closing span has already had its attributes consumed; skip leaves it and no run
        // is produced.
        if(this.cursor.isEmptyElement()) {
            this.cursor.skip();
            return;
        }
        this.cursor.enter();
        // Walks the span's child nodes until the reader reports END_ELEMENT. moveToContent
        // positions the reader on the next content node before its type is switched on.
        while(this.cursor.current.index != XmlReader.END_ELEMENT) {
            this.cursor.moveToContent();
            StyledRun styledRun2;
            switch(this.cursor.current.index) {
                case XmlReader.ELEMENT:
                    int indexOf = ATTRIBUTE_NAMES.indexOf(this.cursor.current.name.toLowerCase());
                    // The recursive call consumes the nested span itself. continue therefore
                    // bypasses the skip at the end of the loop body, which would otherwise also
                    // step over the node that follows the nested span.
                    if(indexOf == 27) {
                        // nested span: its own style wins, the caller's style is not passed on
                        readTextRuns(list, styledRun.style);
                        continue;
                    } else if(indexOf == 28) {
                        // A space element stands for c blanks: c="3" gives three spaces, a missing
                        // c gives one, and c="0" or a negative count gives an empty text. A value
                        // that is not an integer makes Integer.parseInt throw
                        // NumberFormatException, which leaves this method.
                        styledRun2 = new StyledRun();
                        String attribute = this.cursor.getAttribute("c");
                        styledRun2.text = " ";
                        if(attribute != null) {
                            String[] strArr = Codes.TABLE;
                            int parseInt = Integer.parseInt(attribute.trim());
                            StringBuilder stringBuilder = new StringBuilder();
                            int i = 0;
                            while(i < parseInt) {
                                stringBuilder.append(" ");
                                i++;
                            }
                            styledRun2.text = TextUtil.toText(stringBuilder);
                        }
                        // Blank runs take the span's effective style, so appendRun can merge them
                        // with surrounding text of the same style.
                        styledRun2.style = cellStyle2;
                        appendRun(list, styledRun2);
                        break;
                    } else {
                        // Other child elements are not read here; the skip below steps over them,
                        // so any text nested inside them is lost.
                        break;
                    }
                // Character data becomes a run with the effective style.
                case XmlReader.TEXT:
                    styledRun2 = new StyledRun();
                    styledRun2.style = cellStyle2;
                    styledRun2.text = this.cursor.current.value;
                    appendRun(list, styledRun2);
                    break;
                default:
                    break;
            }
            // Advances past the node handled in this iteration.
            this.cursor.skip();
        }
        // Callers continue right after this method returns without a skip of their own, so this
        // call is what moves the cursor on from the span's end element.
        this.cursor.enter();
    }

    /**
     * Turns one pending NamedRangeDef into a DefinedName of the document. Names that are null or
     * begin with the built-in prefix tested below are dropped, and a leading "_xlnm." is cut off.
     * The formula text is the target or, when that is blank, the fallback. A name already present
     * in the same scope is left alone, so the first definition wins. Example: name
     * "_xlnm.Print_Area" with target "of:$Sheet1.$A$1:$B$2" becomes "Print_Area", compiled by
     * headerStyle from "$Sheet1.$A$1:$B$2".
     */
    public final void defineName(NamedRangeDef namedRangeDef) {
        FormulaParser2 formulaParser2;
        int i = namedRangeDef.index;
        String str = namedRangeDef.name;
        String str2 = namedRangeDef.target;
        String str3 = namedRangeDef.fallback;
        // Null names have nothing to register, and names with this prefix are skipped before any
        // other check.
        if(str == null || str.startsWith("Excel_BuiltIn")) {
            return;
        }
        // substring(6) removes exactly the six characters of "_xlnm.".
        String substring = str.startsWith("_xlnm.") ? str.substring(6) : str;
        // With both formula texts blank there is nothing to compile, so no name is created.
        if(StringUtil.isBlank(str2) && StringUtil.isBlank(str3)) {
            return;
        }
        // From here on str2 is non-blank: it holds either the record's target or its fallback
        // range address.
        if(StringUtil.isBlank(str2)) {
            str2 = str3;
        }
        // Scope i - 1 undoes the offset used by the callers. A workbook-level record (i = 0) is
        // looked up in scope -1, and a record from the table at sheetIndex n, stored as n + 1, is
        // looked up in scope n. The name is only created when findName reports -1.
        if(-1 == this.workbook.document.sheets.names.findName(substring, i - 1, false)) {
            DefinedName definedName = new DefinedName(this.workbook.document.sheets, substring, i);
            // The name is registered first, and its formula is compiled afterwards into
            // definedName.record.
            this.workbook.document.sheets.names.addName(definedName, true);
            // The prefix picks the parser: texts starting with "msoxl:" go to bodyStyle, all
            // others to headerStyle.
            if(str2.startsWith("msoxl:")) {
                // Parsers are created on first use. createStyle(false) must leave bodyStyle set,
                // since init is called on it directly afterwards.
                if(this.workbook.bodyStyle == null) {
                    this.workbook.createStyle(false);
                    this.workbook.bodyStyle.init();
                }
                // Cuts the six characters of "msoxl:" before compiling.
                str2 = str2.substring(6);
                formulaParser2 = this.workbook.bodyStyle;
            } else {
                // createStyle(true) likewise has to fill headerStyle for the init call that
                // follows.
                if(this.workbook.headerStyle == null) {
                    this.workbook.createStyle(true);
                    this.workbook.headerStyle.init();
                }
                formulaParser2 = this.workbook.headerStyle;
                // "oooc:" (five characters) and "of:" (three) are removed; text with neither
                // prefix is compiled as it stands.
                if(str2.startsWith("oooc:")) {
                    str2 = str2.substring(5);
                } else if(str2.startsWith("of:")) {
                    str2 = str2.substring(3);
                }
            }
            // The parser's value is pointed at the new name's record before compileText runs, and
            // the compiled result is stored in that same record.
            formulaParser2.value = definedName.record;
            definedName.record.data = formulaParser2.compileText(str2, false);
            // getSink(false) resolves the compiled name to a range. A null result, or a range that
            // does not start at column 0 or does not span 1024 columns, leaves the name as
            // compiled.
            StyleSink resolve = definedName.getSink(false);
            // a range spanning all 1024 ODS columns is widened to the full Excel width
            if(resolve != null && resolve.area.startColumn == 0 && resolve.getColumnCount() == 1024) {
                CellArea cellArea = resolve.area;
                // Example: a name covering columns 0 to 1023 ends up covering columns 0 to 16383;
                // its rows are unchanged.
                cellArea.endColumn = 16383;
                // The widened area is stored back on the name for the sheet index of the resolved
                // range.
                definedName.setRange(resolve.sheet.workbook.sheetIndex, cellArea);
            }
        }
    }

    /**
     * Reads one help-message element (z true) or error-message element (z false) into the rule.
     * message-type (position 24) always goes to messageType, so when both message kinds set it,
     * the one read last is kept. title (25) and display (26) go to the help or error title and
     * visibility flag. The text of each "p" child is flattened by joining its runs without styles.
     * Each paragraph overwrites the message, so the last "p" decides it.
     */
    public final void readValidationMessages(DataValidationRule dataValidationRule, boolean z) {
        if(this.cursor.hasAttributes()) {
            while(this.cursor.nextAttribute()) {
                switch(ATTRIBUTE_NAMES.indexOf(this.cursor.current.name)) {
                    case 24:
                        dataValidationRule.messageType = this.cursor.current.value;
                        break;
                    case 25:
                        if(!z) {
                            dataValidationRule.errorTitle = this.cursor.current.value;
                            break;
                        } else {
                            dataValidationRule.helpTitle = this.cursor.current.value;
                            break;
                        }
                    // display is parsed with OdsParser.parseBoolean into showHelpMessage or
                    // showErrorMessage.
                    case 26:
                        if(!z) {
                            dataValidationRule.showErrorMessage = OdsParser.parseBoolean(this.cursor.current.value);
                            break;
                        } else {
                            dataValidationRule.showHelpMessage = OdsParser.parseBoolean(this.cursor.current.value);
                            break;
                        }
                    default:
                        break;
                }
            }
            this.cursor.endAttributes();
        }
        // A self-closing message element keeps the attribute values just read and leaves the
        // message text unchanged.
        if(this.cursor.isEmptyElement()) {
            this.cursor.skip();
            return;
        }
        this.cursor.enter();
        // Children other than "p" are skipped. "p" is compared exactly, without lower-casing.
        while(ChartUtils.readBoolean(this.cursor)) {
            if("p".equals(this.cursor.current.name)) {
                ArrayList<StyledRun> arrayList = new ArrayList<>();
                String empty;
                if(this.cursor.isEmptyElement()) {
                    this.cursor.skip();
                } else {
                    this.cursor.enter();
                    while(true) {
                        if(this.cursor.current.index == XmlReader.END_ELEMENT) {
                            break;
                        }
                        this.cursor.moveToContent();
                        StyledRun styledRun;
                        switch(this.cursor.current.index) {
                            case XmlReader.ELEMENT:
                                int indexOf = ATTRIBUTE_NAMES.indexOf(this.cursor.current.name.toLowerCase());
                                if(indexOf == 27) {
                                    // Spans inside the message are read with a null default style;
                                    // the styles are discarded anyway when the runs are joined
                                    // below.
                                    readTextRuns(arrayList, null);
                                    // readTextRuns consumes the span itself, so the trailing skip
                                    // is bypassed.
                                    continue;
                                } else if(indexOf == 28) {
                                    // Same space handling as in readTextRuns: c="2" yields two
                                    // blanks, no c yields one, and a non-numeric c throws
                                    // NumberFormatException.
                                    styledRun = new StyledRun();
                                    empty = this.cursor.getAttribute("c");
                                    styledRun.text = " ";
                                    if(empty != null) {
                                        String[] strArr = Codes.TABLE;
                                        int parseInt = Integer.parseInt(empty.trim());
                                        StringBuilder stringBuilder = new StringBuilder();
                                        int i = 0;
                                        while(i < parseInt) {
                                            stringBuilder.append(" ");
                                            i++;
                                        }
                                        empty = TextUtil.toText(stringBuilder);
                                        styledRun.text = empty;
                                    }
                                    // Runs in a message carry no style, and two null styles
                                    // compare equal in appendRun, so the runs of one paragraph can
                                    // merge.
                                    appendRun(arrayList, styledRun);
                                    break;
                                }
                                break;
                            case XmlReader.TEXT:
                                styledRun = new StyledRun();
                                empty = this.cursor.current.value;
                                styledRun.text = empty;
                                appendRun(arrayList, styledRun);
                                break;
                            default:
                                break;
                        }
                        // Advances past the node handled in this iteration.
                        this.cursor.skip();
                    }
                    // Moves the cursor on from the paragraph's end element, matching the same step
                    // at the end of readTextRuns.
                    this.cursor.enter();
                }
                // Joins the run texts in list order; an empty or self-closing paragraph gives an
                // empty message.
                StringBuilder stringBuilder2 = new StringBuilder();
                for(StyledRun run : arrayList) {
                    stringBuilder2.append(run.text);
                }
                String text = TextUtil.toText(stringBuilder2);
                // Each "p" overwrites the message, so with two paragraphs only the second one's
                // text remains.
                if(z) {
                    dataValidationRule.helpMessage = text;
                } else {
                    dataValidationRule.errorMessage = text;
                }
            } else {
                this.cursor.skip();
            }
        }
    }

    /**
     * Entry point of both passes: reads the body element and dispatches its children. A table
     * directly under the body goes to readSheet. A spreadsheet element is read in full here,
     * covering workbook protection, named expressions, tables, database ranges, validations and
     * pilot tables, each in the pass that owns it. In the first pass the pending names are defined
     * after the spreadsheet's children. Every pass ends by making sure the document has at least
     * one sheet.
     */
    public final void readBody(XmlReader xmlReader) {
        // Restarts the task counter so the draw pass takes SheetTasks from the first one.
        this.sheetIndex = 0;
        // All helper methods read from this cursor, so it is stored before anything else is
        // parsed.
        this.cursor = xmlReader;
        // A self-closing body holds no tables; only the final check for at least one sheet still
        // runs.
        if(xmlReader.isEmptyElement()) {
            xmlReader.skip();
            return;
        }
        xmlReader.enter();
        while(ChartUtils.readBoolean(xmlReader)) {
            // Positions 6 and 7 are "spreadsheet" and "table"; every other child of the body is
            // skipped.
            int indexOf = ATTRIBUTE_NAMES.indexOf(xmlReader.current.name.toLowerCase());
            if(indexOf != 6) {
                if(indexOf != 7) {
                    xmlReader.skip();
                    continue;
                }
                readSheet();
                continue;
            }
            // Reset again here, so the tables inside each spreadsheet element are matched to tasks
            // from position 0.
            this.sheetIndex = 0;
            if(this.cursor.hasAttributes()) {
                while(this.cursor.nextAttribute()) {
                    int indexOf2 = ATTRIBUTE_NAMES.indexOf(this.cursor.current.name);
                    // Position 8 ("structure-protected") locks the workbook structure only for the
                    // exact value "true"; any other value leaves the lock as it was.
                    if(indexOf2 == 8) {
                        if("true".equals(this.cursor.current.value)) {
                            this.workbook.document.sheets.getWorkbookProtection().lockStructure = true;
                        }
                    } else if(indexOf2 == 9) {
                        // Position 9 ("protection-key"): the attribute value is converted and
                        // stored as the key of the workbook protection.
                        this.workbook.document.sheets.getWorkbookProtection().key = androidx.activity.n_2.fromBase64(this.cursor.current.value);
                    }
                }
                this.cursor.endAttributes();
            }
            // A self-closing spreadsheet keeps its protection settings but skips everything else,
            // including the name definition step below.
            if(this.cursor.isEmptyElement()) {
                this.cursor.skip();
                continue;
            }
            // Maps the context's default style name to format id 15 before any table is read.
            // readSheet resolves each row's best style name through formatIds, so a row whose best
            // style is the default name is looked up under this id.
            this.workbook.formatIds.put(this.workbook.defaultName, 15);
            this.cursor.enter();
            while(ChartUtils.readBoolean(this.cursor)) {
                int indexOf3 = ATTRIBUTE_NAMES.indexOf(this.cursor.current.name.toLowerCase());
                switch(indexOf3) {
                    // Tables inside the spreadsheet; readSheet itself decides what each pass does
                    // with them.
                    case 7:
                        readSheet();
                        continue;
                    // Position 10 ("named-expressions"): only the first pass collects them, with
                    // scope 0, into pendingNames. The draw pass skips them, so they are not
                    // collected twice.
                    case 10:
                        if(!this.drawPass) {
                            readNamedExpressions(this.cursor, this.workbook.pendingNames, 0);
                            continue;
                        }
                        this.cursor.skip();
                        continue;
                    // Position 11 ("database-ranges") is handled only in the draw pass. By then
                    // the first pass has read the cells, whose header texts are used below as
                    // column names.
                    case 11: {
                        if(!this.drawPass) {
                            this.cursor.skip();
                            continue;
                        }
                        if(this.cursor.isEmptyElement()) {
                            this.cursor.skip();
                            continue;
                        }
                        this.cursor.enter();
                        while(ChartUtils.readBoolean(this.cursor)) {
                            // Only "database-range" children are read; their name is lower-cased
                            // before the comparison.
                            if(!"database-range".equals(this.cursor.current.name.toLowerCase())) {
                                this.cursor.skip();
                                continue;
                            }
                            boolean hasFilterButtons = false;
                            String targetRange = null;
                            String rangeName = null;
                            if(this.cursor.hasAttributes()) {
                                while(this.cursor.nextAttribute()) {
                                    // Positions 4, 14 and 16 supply the range name, its target
                                    // range address and whether filter buttons are shown.
                                    int indexOf4 = ATTRIBUTE_NAMES.indexOf(this.cursor.current.name);
                                    if(indexOf4 == 4) {
                                        rangeName = this.cursor.current.value;
                                    } else if(indexOf4 == 14) {
                                        targetRange = this.cursor.current.value;
                                    } else if(indexOf4 == 15) {
                                        ValueParser.parseBoolean(this.cursor.current.value);
                                    } else if(indexOf4 == 16) {
                                        hasFilterButtons = ValueParser.parseBoolean(this.cursor.current.value);
                                    }
                                }
                                this.cursor.endAttributes();
                            }
                            // OdsParser.parseRanges turns the target address into ranges, and only
                            // the first one is used. When parsing gives null, nothing is created
                            // and the element is skipped below.
                            StyleSink[] parseRanges = OdsParser.parseRanges(targetRange, this.workbook, null);
                            if(parseRanges != null) {
                                StyleSink cellRange = parseRanges[0];
                                NamedRange2 namedRange2;
                                // There are three outcomes. A name without "FilterDatabase" and
                                // with filter buttons becomes a table. A name without
                                // "FilterDatabase" and without buttons becomes only a defined
                                // name. A null name, or one containing "FilterDatabase", sets the
                                // sheet's auto-filter range and then goes to defineName, which
                                // ignores a null name.
                                if(rangeName != null && rangeName.indexOf("FilterDatabase") == -1) {
                                    if(hasFilterButtons) {
                                        TableList tableList = cellRange.sheet.workbook.getTables();
                                        CellArea area = cellRange.area;
                                        int startRow = area.startRow;
                                        int startColumn = area.startColumn;
                                        // Last row and column are inclusive: a range starting at
                                        // row 2 with 5 rows ends at row 6.
                                        int endRow = cellRange.getRowCount() + startRow - 1;
                                        int endColumn = cellRange.getColumnCount() + cellRange.area.startColumn - 1;
                                        // The counter is raised first, so the first table is
                                        // created as "Table1" with id 1. That display name is
                                        // replaced by rangeName once the table has been added.
                                        tableList.parent.workbook.tableCounter++;
                                        NamedRange2 newTable = new NamedRange2(tableList, DrawingUtils.newBuilder("Table").append(tableList.parent.workbook.tableCounter).toString(), tableList.parent.workbook.tableCounter);
                                        newTable.firstRow = startRow;
                                        newTable.firstCol = startColumn;
                                        newTable.lastRow = endRow;
                                        newTable.lastCol = endColumn;
                                        newTable.getRect().setRange(startRow, startColumn, endRow, endColumn);
                                        newTable.ref = new NamedItemList(0, newTable);
                                        Worksheet4 cells = tableList.parent.cellData;
                                        HashMap<String, String> columnNames = new HashMap<>();
                                        // suffix is not reset per column, and on each clash it is
                                        // appended to the already extended name. Headers "A",
                                        // "A2", "A" therefore give "A", "A2" and then "A23",
                                        // because "A2" is tried and found taken before "A23".
                                        int suffix = 1;
                                        // header cells become unique, bold column names
                                        for(int column = 1; column <= newTable.lastCol - newTable.firstCol + 1; column++) {
                                            // Header cells are the first row of the range; column
                                            // runs 1-based over the table's width.
                                            Cell7 cell = cells.getCell(newTable.firstRow, newTable.firstCol + column - 1, false);
                                            String columnName;
                                            // An empty header cell is named "Column" plus its
                                            // 1-based position, e.g. "Column3" for the third
                                            // column.
                                            if("".equals(cell.getText())) {
                                                StringBuilder builder = DrawingUtils.newBuilder("Column");
                                                builder.append(Integer.toString(column));
                                                columnName = builder.toString();
                                            } else {
                                                columnName = cell.getText();
                                            }
                                            while(columnNames.get(columnName) != null) {
                                                suffix++;
                                                columnName = columnName + suffix;
                                            }
                                            // The chosen name is written back into the header
                                            // cell, and the cell's font is made bold.
                                            columnNames.put(columnName, columnName);
                                            cell.setValue(columnName);
                                            CellStyle2 style = cell.getStyle();
                                            style.getFont().setBold(true);
                                            cell.setStyle(style);
                                            // Each column is listed with its zero-based position
                                            // in the table.
                                            NamedItemList tableColumns = newTable.ref;
                                            ListUtil.add(new TableColumn(tableColumns, columnName, column - 1), tableColumns.items);
                                        }
                                        tableList.addTable(newTable);
                                        // After addTable the table is fetched back by the last
                                        // index, and only then is it given the range name.
                                        int tableIndex = tableList.size() - 1;
                                        tableList.getTable(tableIndex).name = rangeName;
                                        namedRange2 = tableList.getTable(tableIndex);
                                    } else {
                                        namedRange2 = null;
                                    }
                                } else {
                                    // Filter-database ranges become the sheet's auto-filter range,
                                    // using the same inclusive row and column arithmetic as
                                    // tables.
                                    FontInfo autoFilter = cellRange.sheet.workbook.getAutoFilter();
                                    CellArea area = cellRange.area;
                                    int startRow = area.startRow;
                                    int startColumn = area.startColumn;
                                    int endRow = cellRange.getRowCount() + startRow - 1;
                                    int startColumn2 = cellRange.area.startColumn;
                                    autoFilter.setRange(startRow, startColumn, endRow, cellRange.getColumnCount() + startColumn2 - 1);
                                    namedRange2 = null;
                                }
                                // Only a table whose element has children gets a data source: each
                                // database-source-table child (position 17) becomes a connection
                                // plus a query table bound to the new table. The continue leaves
                                // out the skip and defineName steps below.
                                if(!this.cursor.isEmptyElement() && namedRange2 != null) {
                                    this.cursor.enter();
                                    while(ChartUtils.readBoolean(this.cursor)) {
                                        if(ATTRIBUTE_NAMES.indexOf(this.cursor.current.name) != 17) {
                                            this.cursor.skip();
                                            continue;
                                        }
                                        // database-name and database-table-name are read before
                                        // skip leaves the element.
                                        String databaseName = this.cursor.getAttribute("database-name");
                                        String tableName = this.cursor.getAttribute("database-table-name");
                                        this.cursor.skip();
                                        boolean[] zArr = {false};
                                        // findOrCreateConnection supplies the connection. Its link
                                        // target and content receive the database and table names,
                                        // and it is set to save data and refresh on load.
                                        Note connection = (Note) this.workbook.document.getNameTable().findOrCreateConnection(0, 5, this.workbook.document, null, zArr);
                                        connection.linkTarget = databaseName;
                                        connection.content = tableName;
                                        connection.sourceType = 3;
                                        connection.level = 3;
                                        connection.setSaveData(true);
                                        connection.setRefreshOnLoad(true);
                                        // The query table is added to the sheet's query tables and
                                        // linked to the connection by name and index, with each of
                                        // its formatting and refresh options switched off.
                                        QueryTable queryTable = new QueryTable(namedRange2);
                                        parseRanges[0].sheet.workbook.getQueryTables().add(queryTable);
                                        queryTable.connectionName = connection.name;
                                        queryTable.connectionId = connection.index;
                                        queryTable.flags = 0;
                                        queryTable.setPreserveFormatting(false);
                                        queryTable.setAdjustColumnWidth(false);
                                        queryTable.setFillFormulas(false);
                                        queryTable.setRefreshOnLoad(false);
                                        queryTable.setHeaders(false);
                                        queryTable.setDisableEdit(false);
                                        // Fields are numbered 1 to n below, so the next free id is
                                        // the column count plus one, e.g. 4 for three columns.
                                        queryTable.nextFieldId = namedRange2.ref.size() + 1;
                                        namedRange2.sourceType = 3;
                                        namedRange2.queryTable = queryTable;
                                        // i1 is raised before use, so columns and fields get ids
                                        // starting at 1. Each field takes the column's label and
                                        // points at the column with the same id.
                                        int i1 = 0;
                                        while(i1 < namedRange2.ref.size()) {
                                            TableColumn tableColumn = namedRange2.ref.getItem(i1);
                                            i1++;
                                            tableColumn.id = i1;
                                            tableColumn.uniqueName = FileNameFormatter.format("", i1);
                                            QueryTableField field = new QueryTableField();
                                            field.id = i1;
                                            field.name = tableColumn.label;
                                            field.tableColumnId = i1;
                                            queryTable.getFields().add(field);
                                        }
                                        // The defined name carrying the connection's name in scope
                                        // 0 is looked up and pointed at the query table's target
                                        // range.
                                        int nameIndex = parseRanges[0].sheet.workbook.workbook.names.indexOfName(0, connection.name);
                                        DefinedName definedName = parseRanges[0].sheet.workbook.workbook.names.get(nameIndex);
                                        StyleSink first = parseRanges[0];
                                        definedName.setRange(first.sheet.workbook.sheetIndex, first.area);
                                    }
                                    continue;
                                }
                                // Non-table outcomes also become a scope-0 defined name for the
                                // target range; defineName drops the call when rangeName is null.
                                if(namedRange2 == null) {
                                    defineName(new NamedRangeDef(0, rangeName, targetRange, null));
                                }
                            }
                            // Consumes the database-range element on every path that did not enter
                            // its children.
                            this.cursor.skip();
                        }
                        continue;
                    }
                    case 12: {
                        // Position 12 ("content-validations") is handled only in the first pass;
                        // in the draw pass, break reaches the skip after the switch.
                        if(this.drawPass) {
                            break;
                        }
                        if(this.cursor.isEmptyElement()) {
                            this.cursor.skip();
                            continue;
                        }
                        this.cursor.enter();
                        while(ChartUtils.readBoolean(this.cursor)) {
                            // Only "content-validation" children are read, compared exactly.
                            if("content-validation".equals(this.cursor.current.name)) {
                                DataValidationRule dataValidationRule = new DataValidationRule();
                                if(this.cursor.hasAttributes()) {
                                    while(this.cursor.nextAttribute()) {
                                        // Positions 4, 18, 19 and 21 give the rule's name, its
                                        // condition, its empty-cell flag and its display-list
                                        // value.
                                        int indexOf5 = ATTRIBUTE_NAMES.indexOf(this.cursor.current.name);
                                        if(indexOf5 == 4) {
                                            dataValidationRule.name = this.cursor.current.value;
                                        } else if(indexOf5 == 18) {
                                            dataValidationRule.condition = this.cursor.current.value;
                                        } else if(indexOf5 == 19) {
                                            dataValidationRule.allowEmptyCell = OdsParser.parseBoolean(this.cursor.current.value);
                                        } else if(indexOf5 == 20) {
                                            String baseCellAddress = this.cursor.current.value;
                                        } else if(indexOf5 == 21) {
                                            dataValidationRule.displayList = this.cursor.current.value;
                                        }
                                    }
                                    this.cursor.endAttributes();
                                }
                                if(this.cursor.isEmptyElement()) {
                                    this.cursor.skip();
                                } else {
                                    this.cursor.enter();
                                    // help-message (22) and error-message (23) children are read
                                    // into the same rule; other children are skipped.
                                    while(ChartUtils.readBoolean(this.cursor)) {
                                        int indexOf6 = ATTRIBUTE_NAMES.indexOf(this.cursor.current.name);
                                        boolean help;
                                        if(indexOf6 == 22) {
                                            help = true;
                                        } else if(indexOf6 == 23) {
                                            help = false;
                                        } else {
                                            this.cursor.skip();
                                            continue;
                                        }
                                        readValidationMessages(dataValidationRule, help);
                                    }
                                }
                                // A rule without a name is not stored.
                                String ruleName = dataValidationRule.name;
                                if(ruleName != null) {
                                    // reuse an identical rule that is already registered
                                    for(DataValidationRule existing : (Collection<DataValidationRule>) this.workbook.validationRules.values()) {
                                        // A registered rule that matches in condition, empty-cell
                                        // flag, both titles, both messages, both visibility flags
                                        // and message type is reused, so several names can map to
                                        // one rule object. Only the first match found is taken.
                                        if(StringUtil.equal(dataValidationRule.condition, existing.condition) && dataValidationRule.allowEmptyCell == existing.allowEmptyCell && StringUtil.equal(dataValidationRule.helpTitle, existing.helpTitle) && StringUtil.equal(dataValidationRule.helpMessage, existing.helpMessage) && dataValidationRule.showHelpMessage == existing.showHelpMessage && StringUtil.equal(dataValidationRule.errorTitle, existing.errorTitle) && StringUtil.equal(dataValidationRule.errorMessage, existing.errorMessage) && dataValidationRule.showErrorMessage == existing.showErrorMessage && StringUtil.equal(dataValidationRule.messageType, existing.messageType)) {
                                            dataValidationRule = existing;
                                            break;
                                        }
                                    }
                                    // The rule is stored under its name; a later rule with the
                                    // same name replaces the earlier mapping.
                                    this.workbook.validationRules.put(ruleName, dataValidationRule);
                                }
                                continue;
                            }
                            this.cursor.skip();
                        }
                        continue;
                    }
                    case 13: {
                        // Position 13 ("data-pilot-tables") is handled only in the draw pass. One
                        // PivotTableContext serves all pilot tables of the container, and its
                        // table and dataField are cleared for each data-pilot-table.
                        if(!this.drawPass) {
                            break;
                        }
                        PivotTableContext pivotContext = new PivotTableContext(this.workbook);
                        XmlReader reader = this.cursor;
                        if(reader.isEmptyElement()) {
                            reader.skip();
                            continue;
                        }
                        reader.enter();
                        while(ChartUtils.readBoolean(reader)) {
                            if(!"data-pilot-table".equals(reader.current.name)) {
                                reader.skip();
                                continue;
                            }
                            pivotContext.table = null;
                            pivotContext.dataField = null;
                            // A self-closing data-pilot-table is skipped before its attributes are
                            // read, so it creates nothing.
                            if(reader.isEmptyElement()) {
                                reader.skip();
                                continue;
                            }
                            String tableName = null;
                            String targetRange = null;
                            String grandTotal = null;
                            if(reader.hasAttributes()) {
                                while(reader.nextAttribute()) {
                                    // Positions 0, 1 and 4 of PivotTableContext.ATTRIBUTE_NAMES
                                    // give the value used as the pilot table's name, the target
                                    // range whose top-left cell anchors it, and the grand-total
                                    // keyword.
                                    int indexOf7 = PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name);
                                    if(indexOf7 == 0) {
                                        tableName = reader.current.value;
                                    } else if(indexOf7 == 1) {
                                        targetRange = reader.current.value;
                                    } else if(indexOf7 == 2) {
                                        ValueParser.parseBoolean(reader.current.value);
                                    } else if(indexOf7 == 3) {
                                        String buttons = reader.current.value;
                                    } else if(indexOf7 == 4) {
                                        grandTotal = reader.current.value;
                                    }
                                }
                                reader.endAttributes();
                            }
                            if(reader.isEmptyElement()) {
                                reader.skip();
                                continue;
                            }
                            reader.enter();
                            // The labeled block lets a blank or unparsable source range end the
                            // reading of this pilot table: break readTable leaves the loop and
                            // also skips the data-field step after it.
                            readTable: {
                                while(ChartUtils.readBoolean(reader)) {
                                    int indexOf8 = PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name);
                                    // Position 5 carries the source range in "cell-range-address";
                                    // the element is skipped right after the attribute is read.
                                    if(indexOf8 == 5) {
                                        String sourceRange = reader.getAttribute("cell-range-address");
                                        reader.skip();
                                        if(StringUtil.isBlank(sourceRange)) {
                                            break readTable;
                                        }
                                        // Both addresses must parse. The source gives the cache
                                        // key, and the first target range gives the owning sheet
                                        // and the anchor cell.
                                        StyleSink[] sourceRanges = OdsParser.parseRanges(sourceRange, pivotContext.workbook, null);
                                        StyleSink[] targetRanges = OdsParser.parseRanges(targetRange, pivotContext.workbook, null);
                                        if(sourceRanges == null || targetRanges == null) {
                                            break readTable;
                                        }
                                        Worksheet2 worksheet2 = targetRanges[0].sheet.workbook;
                                        NamedItemList pivotTables = worksheet2.getPivotTables();
                                        String sourceAddress = sourceRanges[0].getName();
                                        CellArea area = targetRanges[0].area;
                                        int startRow = area.startRow;
                                        int startColumn = area.startColumn;
                                        NameList caches = worksheet2.workbook.getLinkTable();
                                        Worksheet2 owner = worksheet2;
                                        String[] sources = {sourceAddress};
                                        // Caches are shared by source address. A second pilot
                                        // table over the same source finds the existing
                                        // PivotTableModel; otherwise a new one is appended with
                                        // the next cursor value as its id.
                                        int cacheIndex = caches.indexOfName((byte) 1, sources);
                                        if(cacheIndex == -1) {
                                            int cacheId = ++caches.cursor;
                                            ListUtil.add(new PivotTableModel(caches, sources, cacheId, owner), caches.items);
                                            cacheIndex = caches.size() - 1;
                                        }
                                        PivotTableModel cache = (PivotTableModel) caches.getEntry(cacheIndex);
                                        PivotTable2 pivotTable = new PivotTable2(pivotTables, cache, startRow, startColumn, tableName);
                                        // Marks the pilot tables of the book as changed.
                                        owner.workbook.book.state.pivotsChanged = true;
                                        ListUtil.add(pivotTable, pivotTables.items);
                                        int tableIndex = pivotTables.size() - 1;
                                        // The new table is taken back as the last entry and
                                        // becomes the context's current table, which the field
                                        // elements below require.
                                        pivotContext.table = (PivotTable2) pivotTables.get(tableIndex);
                                        // The grand-total keyword is looked up in the same index
                                        // list. Position 7 clears both grand-total flags, 8 only
                                        // showColGrand and 9 only showRowGrand; any other value
                                        // leaves both flags as created.
                                        if(grandTotal != null) {
                                            int totals = PivotTableContext.ATTRIBUTE_NAMES.indexOf(grandTotal);
                                            if(totals == 7) {
                                                pivotContext.table.showColGrand = false;
                                                pivotContext.table.showRowGrand = false;
                                            } else if(totals == 8) {
                                                pivotContext.table.showColGrand = false;
                                            } else if(totals == 9) {
                                                pivotContext.table.showRowGrand = false;
                                            }
                                        }
                                        continue;
                                    }
                                    // Position 6 (a field element) is read only once a table
                                    // exists; without one, it falls through to the skip at the end
                                    // of the loop.
                                    if(indexOf8 == 6 && pivotContext.table != null) {
                                        int axis = 0;
                                        boolean isDataLayout = false;
                                        String function = null;
                                        String sourceFieldName = null;
                                        ConnectionRequest field = null;
                                        if(reader.hasAttributes()) {
                                            while(reader.nextAttribute()) {
                                                // Position 10 names the source field, which is
                                                // looked up in the table's field set; 11 is the
                                                // orientation, 12 the function and 13 the
                                                // data-layout flag.
                                                switch(PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name)) {
                                                    case 10:
                                                        sourceFieldName = reader.current.value;
                                                        field = pivotContext.table.fieldSet.table0.findByName(sourceFieldName);
                                                        break;
                                                    case 11: {
                                                        // The orientation keyword's position becomes the
                                                        // axis: 8 gives 1, 9 gives 2, 39 gives 4, 38 gives
                                                        // 8, and anything else gives 0, which leaves the
                                                        // field off every axis.
                                                        int orientation = PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.value);
                                                        if(orientation == 8) {
                                                            axis = 1;
                                                        } else if(orientation == 9) {
                                                            axis = 2;
                                                        } else {
                                                            axis = orientation != 38 ? orientation != 39 ? 0 : 4 : 8;
                                                        }
                                                        break;
                                                    }
                                                    case 12:
                                                        function = reader.current.value;
                                                        break;
                                                    case 13:
                                                        isDataLayout = ValueParser.parseBoolean(reader.current.value);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                            reader.endAttributes();
                                        }
                                        // A data-layout field replaces any looked-up field with a
                                        // new ConnectionRequest. That request is stored as the
                                        // context's dataField and given index 65534 and the source
                                        // field name.
                                        if(isDataLayout) {
                                            PivotTable2 table = pivotContext.table;
                                            field = new ConnectionRequest(table, table.fieldSet.shapes);
                                            pivotContext.dataField = field;
                                            field.index = 65534;
                                            field.setName(sourceFieldName);
                                        }
                                        if(field != null) {
                                            ConnectionRequest dataField = pivotContext.dataField;
                                            // The data-layout field only records its axis here; it
                                            // is placed after all fields have been read. Other
                                            // fields are added on their axis when it is non-zero.
                                            if(field == dataField) {
                                                dataField.axis = axis;
                                            } else if(axis != 0) {
                                                pivotContext.table.addField(axis, field);
                                            }
                                            // Function keyword positions map to codes: 27 gives 2,
                                            // 29 gives 1, 30 gives 6, and 31 to 37 give 3, 4, 5,
                                            // 7, 8, 9 and 10; any other keyword gives 0. A
                                            // function of "auto", or none at all, leaves the field
                                            // untouched.
                                            if(function != null && !"auto".equals(function)) {
                                                int functionType;
                                                switch(PivotTableContext.ATTRIBUTE_NAMES.indexOf(function)) {
                                                    case 27:
                                                        functionType = 2;
                                                        break;
                                                    case 29:
                                                        functionType = 1;
                                                        break;
                                                    case 30:
                                                        functionType = 6;
                                                        break;
                                                    case 31:
                                                        functionType = 3;
                                                        break;
                                                    case 32:
                                                        functionType = 4;
                                                        break;
                                                    case 33:
                                                        functionType = 5;
                                                        break;
                                                    case 34:
                                                        functionType = 7;
                                                        break;
                                                    case 35:
                                                        functionType = 8;
                                                        break;
                                                    case 36:
                                                        functionType = 9;
                                                        break;
                                                    case 37:
                                                        functionType = 10;
                                                        break;
                                                    default:
                                                        functionType = 0;
                                                        break;
                                                }
                                                field.ensureDataSettings();
                                                // The code is stored only when the field has a ref
                                                // whose hasShared is true, while layoutValid two
                                                // owners up is cleared in either case.
                                                if(field.ref != null && field.ref.hasShared()) {
                                                    field.dataInfo.function = functionType;
                                                }
                                                field.owner.owner.layoutValid = false;
                                            }
                                            // Children of the field: position-14 elements set
                                            // show-empty from attribute 15 and contain subtotal
                                            // (16), sort (17) and layout (18) settings.
                                            if(!reader.isEmptyElement()) {
                                                reader.enter();
                                                while(ChartUtils.readBoolean(reader)) {
                                                    if(PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name) != 14) {
                                                        reader.skip();
                                                        continue;
                                                    }
                                                    if(reader.hasAttributes()) {
                                                        while(reader.nextAttribute()) {
                                                            if(PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name) != 15) {
                                                                continue;
                                                            }
                                                            field.setShowEmpty(ValueParser.parseBoolean(reader.current.value));
                                                        }
                                                        reader.endAttributes();
                                                    }
                                                    if(reader.isEmptyElement()) {
                                                        reader.skip();
                                                        continue;
                                                    }
                                                    reader.enter();
                                                    while(ChartUtils.readBoolean(reader)) {
                                                        switch(PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name)) {
                                                            case 16: {
                                                                if(reader.isEmptyElement()) {
                                                                    reader.skip();
                                                                    continue;
                                                                }
                                                                reader.enter();
                                                                while(ChartUtils.readBoolean(reader)) {
                                                                    // Each position-26 child of the subtotals element
                                                                    // adds one subtotal kind, taken from its function
                                                                    // attribute.
                                                                    if(PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name) == 26) {
                                                                        String subtotal = reader.getAttribute("function");
                                                                        if(subtotal != null && !"auto".equals(subtotal)) {
                                                                            int subtotalType;
                                                                            // Subtotal codes are distinct powers of two, e.g.
                                                                            // position 27 gives 8 and 30 gives 128. An unknown
                                                                            // keyword gives 1, which is not added.
                                                                            switch(PivotTableContext.ATTRIBUTE_NAMES.indexOf(subtotal)) {
                                                                                case 27:
                                                                                    subtotalType = 8;
                                                                                    break;
                                                                                case 28:
                                                                                    subtotalType = 2;
                                                                                    break;
                                                                                case 29:
                                                                                    subtotalType = 4;
                                                                                    break;
                                                                                case 30:
                                                                                    subtotalType = 128;
                                                                                    break;
                                                                                case 31:
                                                                                    subtotalType = 16;
                                                                                    break;
                                                                                case 32:
                                                                                    subtotalType = 32;
                                                                                    break;
                                                                                case 33:
                                                                                    subtotalType = 64;
                                                                                    break;
                                                                                case 34:
                                                                                    subtotalType = 256;
                                                                                    break;
                                                                                case 35:
                                                                                    subtotalType = 512;
                                                                                    break;
                                                                                case 36:
                                                                                    subtotalType = 1024;
                                                                                    break;
                                                                                case 37:
                                                                                    subtotalType = 2048;
                                                                                    break;
                                                                                default:
                                                                                    subtotalType = 1;
                                                                                    break;
                                                                            }
                                                                            if(subtotalType != 1) {
                                                                                field.addSubtotal(subtotalType);
                                                                            }
                                                                        }
                                                                    }
                                                                    reader.skip();
                                                                }
                                                                continue;
                                                            }
                                                            case 17: {
                                                                String sortOrder = null;
                                                                String sortMode = null;
                                                                if(reader.hasAttributes()) {
                                                                    while(reader.nextAttribute()) {
                                                                        int indexOf9 = PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name);
                                                                        if(indexOf9 == 19) {
                                                                            sortMode = reader.current.value;
                                                                        } else if(indexOf9 == 20) {
                                                                            sortOrder = reader.current.value;
                                                                        }
                                                                    }
                                                                    reader.endAttributes();
                                                                }
                                                                // Sorting is applied only for sort mode "manual"
                                                                // with an order given. Order "ascending" sorts
                                                                // ascending, and any other order value sorts
                                                                // descending.
                                                                if("manual".equals(sortMode) && sortOrder != null) {
                                                                    field.setAutoSort(false);
                                                                    field.setAscending("ascending".equals(sortOrder));
                                                                }
                                                                reader.skip();
                                                                continue;
                                                            }
                                                            case 18: {
                                                                if(reader.hasAttributes()) {
                                                                    while(reader.nextAttribute()) {
                                                                        int indexOf9 = PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.name);
                                                                        if(indexOf9 == 21) {
                                                                            // Layout keyword position 23 gives outline form with
                                                                            // subtotals at the top, 24 outline form with
                                                                            // subtotals at the bottom, and 25 switches outline
                                                                            // form off. Attribute 22 sets the blank-row option.
                                                                            switch(PivotTableContext.ATTRIBUTE_NAMES.indexOf(reader.current.value)) {
                                                                                case 23:
                                                                                    field.setOutlineForm(true);
                                                                                    field.setSubtotalAtTop(true);
                                                                                    break;
                                                                                case 24:
                                                                                    field.setOutlineForm(true);
                                                                                    field.setSubtotalAtTop(false);
                                                                                    break;
                                                                                case 25:
                                                                                    field.setOutlineForm(false);
                                                                                    break;
                                                                                default:
                                                                                    break;
                                                                            }
                                                                        } else if(indexOf9 == 22) {
                                                                            field.setInsertBlankRow(ValueParser.parseBoolean(reader.current.value));
                                                                        }
                                                                    }
                                                                    reader.endAttributes();
                                                                }
                                                                reader.skip();
                                                                continue;
                                                            }
                                                            default:
                                                                reader.skip();
                                                                continue;
                                                        }
                                                    }
                                                }
                                                continue;
                                            }
                                        }
                                    }
                                    // Consumes any child not handled above.
                                    reader.skip();
                                }
                                // After all fields: when a data-layout field was read and the
                                // table has a valuesField, that field is placed on the data-layout
                                // axis and takes its name and show-empty flag. For example, a
                                // data-layout field whose orientation keyword sits at position 9
                                // puts the values field on axis 2.
                                ConnectionRequest dataField = pivotContext.dataField;
                                if(dataField != null) {
                                    PivotTable2 table = pivotContext.table;
                                    ConnectionRequest layoutField = table.valuesField;
                                    if(layoutField != null) {
                                        table.addField(dataField.axis, layoutField);
                                        pivotContext.table.valuesField.setName(pivotContext.dataField.getName());
                                        pivotContext.table.valuesField.setShowEmpty(pivotContext.dataField.isShowEmpty());
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    // Unknown children of the spreadsheet are skipped.
                    default:
                        this.cursor.skip();
                        continue;
                }
                // Reached by break from case 12 in the draw pass and from case 13 in the first
                // pass; it consumes the element.
                this.cursor.skip();
            }
            // First pass only, after every table of this spreadsheet has been read and its sheet
            // added. Both formula parsers are re-initialized and unlinked from their record. Then
            // each pending name is defined in collection order, so for a duplicate name in one
            // scope the first definition wins.
            if(!this.drawPass) {
                FormulaParser2 formulaParser22 = this.workbook.headerStyle;
                if(formulaParser22 != null) {
                    formulaParser22.init();
                    this.workbook.headerStyle.value = null;
                }
                formulaParser22 = this.workbook.bodyStyle;
                if(formulaParser22 != null) {
                    formulaParser22.init();
                    this.workbook.bodyStyle.value = null;
                }
                for(NamedRangeDef pending : this.workbook.pendingNames) {
                    defineName(pending);
                }
            }
        }
        // A document without any table still ends up with one sheet.
        if(this.workbook.document.sheets.size() == 0) {
            this.workbook.document.sheets.addSheet();
        }
    }

    /**
     * Reads one table element in the current pass. The draw pass takes the next SheetTask, lets
     * OdsDrawingReader collect its drawing objects, and turns each object into an embedded object
     * or a picture. The first pass creates the sheet and its SheetTask, applies the table style
     * and master page to the page setup, and hands columns, rows and shapes to TableReader. It
     * then derives print titles, the default column width, row styles and the standard row height
     * from what TableReader counted.
     */
    public final void readSheet() {
        if(this.drawPass) {
            if(this.sheetReader == null) {
                this.sheetReader = new OdsDrawingReader(this.workbook);
            }
            // Tables whose name the first pass entered into sheetNames (linked tables) are skipped
            // without taking a task, so sheetIndex stays on the next table.
            String attribute = this.cursor.getAttribute("name");
            if(!StringUtil.isBlank(attribute) && this.workbook.sheetNames.get(attribute) != null) {
                this.cursor.skip();
                return;
            }
            // The first pass appended the tasks in table order, so counting tables here matches
            // each table to its own task.
            SheetTask sheetTask = (SheetTask) this.workbook.tasks.get(this.sheetIndex++);
            this.sheetReader.read(this.cursor, sheetTask);
            if(sheetTask.drawObjects.size() > 0) {
                Paintable paintable = this.sheetReader.paintable;
                Worksheet2 worksheet2 = sheetTask.worksheet;
                SheetContext2 sheetContext2 = sheetTask.context;
                // Text on pictures is applied with the font of the document's default style.
                CellStyle cellStyle = sheetContext2.document.getDefaultStyle().getFont();
                for(int i = 0; i < sheetTask.drawObjects.size(); i++) {
                    DrawObject drawObject;
                    ObjectData objectData;
                    // Each object is guarded separately: a failure while reading one just moves on
                    // to the next object.
                    try {
                        drawObject = (DrawObject) sheetTask.drawObjects.get(i);
                        objectData = drawObject.objectData;
                    } catch(Exception e) {
                        continue;
                    }
                    // An object with inline content or an href is first tried as an embedded
                    // object. If that yields no bytes or throws, it falls through to the picture
                    // path below.
                    if(objectData != null && !(StringUtil.isBlank(objectData.content) && StringUtil.isBlank(objectData.href))) {
                        // ODF charts are not imported (no ODF chart importer in the tree): a chart object takes the
                        // embedded-object path below (OLE object or, without its bytes, its preview picture).
                        try {
                            byte[] objectBytes;
                            // Inline content is encoded with CharsetCodec.unicode(); otherwise the
                            // bytes are loaded from the archive at href.
                            if(objectData.content != null) {
                                objectBytes = CharsetCodec.unicode().encode(objectData.content);
                            } else {
                                String href = objectData.href;
                                objectBytes = href == null ? null : Paintable.loadBytes(paintable.workbook.archive, href, false);
                            }
                            if(objectBytes != null) {
                                ImageData preview = drawObject.image;
                                byte[] previewBytes = preview.bytes;
                                // The preview picture comes from its inline bytes, else from its
                                // href in the archive, else from an image resource loaded with
                                // ResourceLoader.
                                if(previewBytes == null) {
                                    previewBytes = Paintable.loadBytes(paintable.workbook.archive, preview.href, true);
                                }
                                if(previewBytes == null) {
                                    previewBytes = TextUtil.readAll(ResourceLoader.load("Aspose.Cells.NoImage.png"), true);
                                }
                                ShapeList cellTable = worksheet2.getCellTable();
                                // The object is anchored at row and column, with y and x as
                                // offsets, and given height and width; all of these are cut to
                                // int.
                                OleObject oleObject = cellTable.createOleObject(drawObject.row, (int) drawObject.y, drawObject.column, (int) drawObject.x, (int) drawObject.height, (int) drawObject.width, previewBytes);
                                // An object anchored at row 0, column 0 gets its bounds set
                                // directly from x, y, width and height.
                                if(drawObject.row == 0 && drawObject.column == 0) {
                                    oleObject.setBoundsPoints(0, false, (int) drawObject.x, (int) drawObject.y, (int) drawObject.width, (int) drawObject.height);
                                }
                                oleObject.data3 = objectBytes;
                                oleObject.setProgId("Word.OpenDocumentText.12");
                                // A class id, when present, is parsed into a Guid.
                                if(objectData.classId != null) {
                                    oleObject.setClsid(new Guid(objectData.classId));
                                }
                                // A successfully embedded object is not also added as a picture.
                                continue;
                            }
                        } catch(Exception e) {
                            // the object could not be embedded; its preview image is used instead
                        }
                    }
                    // Picture path: objects without image data are dropped.
                    ImageData image;
                    byte[] imageBytes;
                    try {
                        image = drawObject.image;
                        if(image == null) {
                            continue;
                        }
                        imageBytes = image.bytes;
                    } catch(Exception e) {
                        continue;
                    }
                    // Bytes that are not inline are loaded from the href; a failure or a null
                    // result drops the object.
                    if(imageBytes == null) {
                        try {
                            imageBytes = Paintable.loadBytes(paintable.workbook.archive, image.href, true);
                        } catch(Exception e) {
                            continue;
                        }
                    }
                    if(imageBytes == null) {
                        continue;
                    }
                    ClipEntry picture;
                    try {
                        // The picture is added at the anchor cell and takes the object's id,
                        // hyperlink and name.
                        picture = sheetTask.worksheet.getCellTable().addPicture(drawObject.row, drawObject.column, new ByteStream(imageBytes, true));
                        picture.setId(drawObject.id);
                        picture.hyperlink = drawObject.hyperlink;
                        picture.setName(drawObject.name);
                        // At row 0, column 0 the bounds are set directly. Elsewhere, offsetsFrom
                        // yields the row and column values that are passed to setPlacement.
                        if(drawObject.row == 0 && drawObject.column == 0) {
                            picture.setBoundsPoints(0, false, (int) drawObject.x, (int) drawObject.y, (int) drawObject.width, (int) drawObject.height);
                        } else {
                            int[] rows = picture.offsetsFrom(false, drawObject.row, 0, (int) drawObject.y);
                            int[] columns = picture.offsetsFrom(true, drawObject.column, 0, (int) drawObject.x);
                            int height = (int) drawObject.height;
                            int width = (int) drawObject.width;
                            // oversized pictures keep their anchor cells but lose the explicit size
                            if(height / picture.getUnitSize(false) <= 10000 && width / picture.getUnitSize(true) <= 10000) {
                                picture.setPlacement(rows[0], rows[1], columns[0], columns[1], (int) drawObject.height, (int) drawObject.width);
                            } else {
                                picture.setPlacement(rows[0], rows[1], columns[0], columns[1], -1, -1);
                            }
                        }
                    } catch(Exception e) {
                        continue;
                    }
                    try {
                        // Paragraphs attached to the image are applied to the picture's text
                        // frame; a failure here skips only this step.
                        ArrayList paragraphs = drawObject.image.paragraphs;
                        if(paragraphs != null && paragraphs.size() != 0) {
                            TextRunParser.applyRuns(drawObject.image.paragraphs, picture.getTextFrame(), cellStyle);
                        }
                    } catch(Exception e) {
                        continue;
                    }
                    // The picture's ODS graphic style (fill, line) is not applied: the reader keeps no graphic styles (SheetContext2.styles is never filled).
                }
            }
        } else {
            // First pass: the table reader is created once and reused.
            if(this.tableReader == null) {
                this.tableReader = new TableReader(this.workbook);
            }
            TableReader tableReader = this.tableReader;
            XmlReader xmlReader = this.cursor;
            tableReader.reader = xmlReader;
            // Per-table fields are reset so that counts and title ranges of the previous table do
            // not carry over; -1 marks a title range as absent.
            tableReader.lastColumn = -1;
            tableReader.lastRow = -1;
            tableReader.titleRowEnd = -1;
            tableReader.titleRowStart = -1;
            tableReader.titleColumnEnd = -1;
            tableReader.titleColumnStart = -1;
            tableReader.columnStyleCounts = new HashMap<>();
            tableReader.rowStyleCounts = new HashMap<>();
            String styleName;
            String printRanges;
            if(xmlReader.hasAttributes()) {
                String sheetName = null;
                styleName = null;
                printRanges = null;
                while(xmlReader.nextAttribute()) {
                    // TableReader.ATTRIBUTES positions 0, 1 and 2 give the sheet name, the table
                    // style name and the print ranges.
                    int indexOf = TableReader.ATTRIBUTES.indexOf(xmlReader.current.name.toLowerCase());
                    if(indexOf == 0) {
                        sheetName = xmlReader.current.value;
                    } else if(indexOf == 1) {
                        styleName = xmlReader.current.value;
                    } else if(indexOf == 2) {
                        printRanges = xmlReader.current.value;
                    }
                }
                int i;
                // When the table has attributes, a sheet is added whether or not a name is given.
                // A blank name keeps whatever name addSheet gave, and sheetIndexCache is cleared
                // after a rename.
                if(sheetName != null) {
                    Workbook3 book = tableReader.context.document.sheets;
                    i = book.addSheet();
                    if(!StringUtil.isBlank(sheetName)) {
                        book.getSheet(i).name = sheetName;
                    }
                    book.sheetIndexCache = null;
                } else {
                    i = tableReader.context.document.sheets.addSheet();
                }
                // The new sheet and its index become the reader's current sheet; sheetIndex + 1 is
                // the scope given to the table's own named expressions.
                tableReader.sheet = tableReader.context.document.sheets.getSheet(i);
                tableReader.sheetIndex = i;
                xmlReader.endAttributes();
            } else {
                styleName = null;
                printRanges = null;
            }
            // Each table gets a SheetTask in context.tasks, the list the draw pass walks in the
            // same order.
            ListUtil.add(tableReader.task = new SheetTask(tableReader.context, tableReader.sheet), tableReader.context.tasks);
            if(styleName != null) {
                // The table style is looked up by name. display false hides the sheet, and writing
                // modes 1, 2 and 5 set bit 0x40 in the sheet view flags.
                TableStyle tableStyle = (TableStyle) tableReader.context.tableStyles.get(styleName);
                if(!tableStyle.display) {
                    tableReader.sheet.setVisible(false, false);
                }
                int writingMode = tableStyle.writingMode;
                int position = 5;
                if(writingMode == 1 || writingMode == 2 || writingMode == 5) {
                    tableReader.sheet.getView().flags |= 0x40;
                }
                // A master page named by the style supplies the page setup through its page
                // layout.
                String masterPageName = tableStyle.masterPageName;
                if(masterPageName != null) {
                    MasterPage masterPage = (MasterPage) tableReader.context.masterPages.get(masterPageName);
                    if(masterPage != null) {
                        Info pageSetup = tableReader.sheet.getPageSetup();
                        SheetContext2 sheetContext22 = tableReader.context;
                        // A master page without a layout name uses the layout called "Default";
                        // that name is written back onto the master page.
                        if(masterPage.pageLayoutName == null) {
                            masterPage.pageLayoutName = "Default";
                        }
                        PageLayoutStyle pageLayout = (PageLayoutStyle) sheetContext22.pageLayouts.get(masterPage.pageLayoutName);
                        ZipArchive zipArchive = sheetContext22.archive;
                        // A scale is used only between 10 and 400 inclusive, e.g. 5 leaves the
                        // zoom as it was. Without a scale, the fit-to-page width and height are
                        // set instead.
                        if(pageLayout.useScale) {
                            double scale = pageLayout.scale;
                            if(scale >= 10.0 && scale <= 400.0) {
                                pageSetup.setZoom((int) scale);
                            }
                        } else {
                            pageSetup.setFitWidth((int) pageLayout.fitWidth);
                            pageSetup.setFitHeight((int) pageLayout.fitHeight);
                        }
                        pageSetup.setPaperSize(pageLayout.paperSize);
                        pageSetup.setOrientation(pageLayout.orientation);
                        pageSetup.blackAndWhite = pageLayout.blackAndWhite;
                        pageSetup.printGridlines = pageLayout.printGrid;
                        pageSetup.printHeadings = pageLayout.printHeaders;
                        pageSetup.leftMargin = pageLayout.marginLeft;
                        pageSetup.rightMargin = pageLayout.marginRight;
                        double marginTop = pageLayout.marginTop;
                        // Example with marginTop 0.5, headerHeight 0.3 and headerSpacing 0.1:
                        // headerMargin becomes 0.8 and topMargin 0.6. The footer values are built
                        // the same way from the bottom margin.
                        pageSetup.headerMargin = pageLayout.headerHeight + marginTop;
                        double marginBottom = pageLayout.marginBottom;
                        pageSetup.footerMargin = pageLayout.footerHeight + marginBottom;
                        pageSetup.topMargin = marginTop + pageLayout.headerSpacing;
                        pageSetup.bottomMargin = marginBottom + pageLayout.footerSpacing;
                        pageSetup.marginsChanged = false;
                        // An explicit first page number is set only when automatic numbering is
                        // off.
                        if(!pageLayout.autoFirstPage) {
                            pageSetup.setFirstPageNumber(pageLayout.firstPageNumber);
                        }
                        // pageOrder is 0 when rows are printed first, otherwise 1.
                        pageSetup.pageOrder = !pageLayout.printRowsFirst ? 1 : 0;
                        pageSetup.centerHorizontally = pageLayout.centerHorizontally;
                        pageSetup.centerVertically = pageLayout.centerVertically;
                        String backgroundImage = pageLayout.backgroundImage;
                        // A background image takes precedence over a background colour.
                        if(backgroundImage != null) {
                            if(pageSetup.background == null) {
                                pageSetup.background = new Background();
                            }
                            Background background = pageSetup.background;
                            if(zipArchive.findEntry(backgroundImage) == null) {
                                String path = pageLayout.backgroundImage;
                                background.path = path.startsWith("file:///") ? path.substring(8) : path;
                            } else {
                                background.data = Paintable.loadBytes(zipArchive, pageLayout.backgroundImage, false);
                            }
                            background.type = 2;
                            String repeat = pageLayout.backgroundRepeat;
                            int tileMode;
                            // Repeat keyword positions 0 and 1 give tile modes 0 and 1; any other
                            // keyword, or none, gives 2.
                            if(repeat != null) {
                                int keyword = PageLayoutStyle.KEYWORDS.indexOf(repeat);
                                if(keyword == 0) {
                                    tileMode = 0;
                                } else if(keyword == 1) {
                                    tileMode = 1;
                                } else {
                                    tileMode = 2;
                                }
                            } else {
                                tileMode = 2;
                            }
                            background.tileMode = tileMode;
                            String backgroundPosition = pageLayout.backgroundPosition;
                            // Position keywords 3 to 10 map to 1 to 8. Keyword 7 keeps the 5 set
                            // earlier, and any other value gives 0.
                            switch(PageLayoutStyle.KEYWORDS.indexOf(backgroundPosition)) {
                                case 3:
                                    position = 1;
                                    break;
                                case 4:
                                    position = 2;
                                    break;
                                case 5:
                                    position = 3;
                                    break;
                                case 6:
                                    position = 4;
                                    break;
                                case 7:
                                    break;
                                case 8:
                                    position = 6;
                                    break;
                                case 9:
                                    position = 7;
                                    break;
                                case 10:
                                    position = 8;
                                    break;
                                default:
                                    position = 0;
                                    break;
                            }
                            background.position = position;
                            background.opacity = pageLayout.backgroundOpacity;
                            background.filter = pageLayout.backgroundFilter;
                        } else {
                            // A colour on its own sets background type 1 with the parsed colour.
                            String backgroundColor = pageLayout.backgroundColor;
                            if(backgroundColor != null) {
                                if(pageSetup.background == null) {
                                    pageSetup.background = new Background();
                                }
                                Background background = pageSetup.background;
                                background.type = 1;
                                if(background == null) {
                                    pageSetup.background = new Background();
                                }
                                pageSetup.background.color = OdsParser.parseColor(backgroundColor);
                            }
                        }
                        // Each non-empty header part is set at its own index, while empty or null
                        // parts leave that part as it was. Footers follow the same rule.
                        if(masterPage.headers != null) {
                            int i = 0;
                            while(i < masterPage.headers.length) {
                                String part = masterPage.headers[i];
                                if(part != null && part.length() != 0) {
                                    pageSetup.setHeader(i, masterPage.headers[i]);
                                }
                                i++;
                            }
                        }
                        if(masterPage.footers != null) {
                            int i = 0;
                            while(i < masterPage.footers.length) {
                                String part = masterPage.footers[i];
                                if(part != null && part.length() != 0) {
                                    pageSetup.setFooter(i, masterPage.footers[i]);
                                }
                                i++;
                            }
                        }
                        // Separate even-page headers and footers are set only when both the left
                        // header and the left footer are visible; bit 1 of headerFooterFlags is
                        // set in that case.
                        if(masterPage.leftHeaderVisible && masterPage.leftFooterVisible) {
                            pageSetup.headerFooterFlags |= 1;
                            if(masterPage.leftHeaders != null) {
                                int i = 0;
                                while(i < masterPage.leftHeaders.length) {
                                    String part = masterPage.leftHeaders[i];
                                    if(part != null && part.length() != 0) {
                                        pageSetup.setEvenHeader(i, masterPage.leftHeaders[i]);
                                    }
                                    i++;
                                }
                            }
                            if(masterPage.leftFooters != null) {
                                int i = 0;
                                while(i < masterPage.leftFooters.length) {
                                    String part = masterPage.leftFooters[i];
                                    if(part != null && part.length() != 0) {
                                        pageSetup.setEvenFooter(i, masterPage.leftFooters[i]);
                                    }
                                    i++;
                                }
                            }
                        }
                    }
                }
            }
            if(printRanges != null) {
                // Single quotes in the sheet name are doubled so it matches a quoted name inside
                // the range list.
                String replace = StringUtil.replace(tableReader.sheet.name, "'", "''");
                // drop the own sheet prefix and turn the ODS range list into an Excel one
                String str = StringUtil.replace(StringUtil.replace(StringUtil.replace(printRanges, replace + ".", ""), "'" + replace + "'.", "").replace(' ', ','), ":.", ":");
                // Example for sheet "Q1": "Q1.A1:.B5 Q1.D1:.E2" loses its "Q1." prefixes, spaces
                // become commas and ":." becomes ":", giving "A1:B5,D1:E2".
                tableReader.sheet.getPageSetup().setPrintArea(str);
            }
            if(!xmlReader.isEmptyElement()) {
                xmlReader.enter();
                while(ChartUtils.readBoolean(xmlReader)) {
                    // Children are matched through TableReader.ATTRIBUTES. A linked-table element
                    // (position 3) ends the whole table.
                    switch(TableReader.ATTRIBUTES.indexOf(xmlReader.current.name.toLowerCase())) {
                        case 3: {
                            String href;
                            String sourceTable;
                            if(tableReader.reader.hasAttributes()) {
                                href = null;
                                sourceTable = null;
                                while(tableReader.reader.nextAttribute()) {
                                    // Positions 11 and 12 carry the link target, normalized with
                                    // StringUtil.normalize, and the source table name.
                                    int indexOf3 = TableReader.ATTRIBUTES.indexOf(tableReader.reader.current.name);
                                    if(indexOf3 == 11) {
                                        href = StringUtil.normalize(tableReader.reader.current.value);
                                    } else if(indexOf3 == 12) {
                                        sourceTable = tableReader.reader.current.value;
                                    } else if(indexOf3 == 13) {
                                        String mode = tableReader.reader.current.value;
                                    }
                                }
                                tableReader.reader.endAttributes();
                            } else {
                                href = null;
                                sourceTable = null;
                            }
                            // Links are shared per target. The first table linking to a target
                            // adds a NameTable to externalSheets and remembers its position in
                            // externalLinkIndexes; later tables with the same target reuse it.
                            Object linkIndex = tableReader.context.externalLinkIndexes.get(href);
                            NameTable externalLink;
                            int linkPosition;
                            if(linkIndex == null) {
                                externalLink = new NameTable(0);
                                externalLink.setBook(href, null);
                                tableReader.context.document.sheets.externalSheets.add(externalLink);
                                linkPosition = tableReader.context.document.sheets.externalSheets.size() - 1;
                                tableReader.context.externalLinkIndexes.put(href, linkPosition);
                            } else {
                                linkPosition = BinaryUtils.toInt(linkIndex);
                                externalLink = tableReader.context.document.sheets.externalSheets.get(linkPosition);
                            }
                            // The source table is added as a sheet name of the link. The last
                            // entry of refTable is then pointed at this link and at that sheet,
                            // with equal first and last sheet.
                            externalLink.addSheetName(sourceTable);
                            int sheetPosition = externalLink.sheetNames.length - 1;
                            SheetTable externalRefs = tableReader.context.document.sheets.refTable;
                            CellAddress externalRef = externalRefs.get(externalRefs.size() - 1);
                            externalRef.bookIndex = linkPosition;
                            externalRef.lastSheet = sheetPosition;
                            externalRef.firstSheet = sheetPosition;
                            // a linked table is no sheet of its own: the sheet added for it is removed again
                            Workbook3 sheets = tableReader.context.document.sheets;
                            int lastSheet = sheets.getSheetCount() - 1;
                            sheets.items.remove(lastSheet);
                            // sheetNames maps the table's sheet name to the linked sheet; the draw
                            // pass skips tables listed there.
                            tableReader.context.sheetNames.put(tableReader.sheet.name, externalLink.getSheetRef(sheetPosition));
                            tableReader.reader.skip();
                            // The rest of the table is skipped, and the method returns before the
                            // post-processing below.
                            while(ChartUtils.readBoolean(xmlReader)) {
                                xmlReader.skip();
                            }
                            return;
                        }
                        // Column groups, columns, single columns, row groups, rows and shapes are
                        // delegated to TableReader. Each call consumes its element, so the loop
                        // continues without a skip.
                        case 4:
                            tableReader.readColumnGroup();
                            continue;
                        case 5: case 14:
                            tableReader.readColumns();
                            continue;
                        case 6:
                            tableReader.readColumn();
                            continue;
                        case 7: case 15: case 16:
                            tableReader.readRowGroup();
                            continue;
                        case 8:
                            tableReader.readRows();
                            continue;
                        case 9:
                            tableReader.readShapes();
                            continue;
                        case 10:
                            // Named expressions local to a table are stored with scope sheetIndex
                            // + 1, which defineName maps back to the sheet index.
                            readNamedExpressions(xmlReader, tableReader.context.pendingNames, tableReader.sheetIndex + 1);
                            continue;
                        default:
                            xmlReader.skip();
                            continue;
                    }
                }
                int i2 = 0;
                // Without a sheet there is nothing to post-process.
                if(tableReader.sheet == null) {
                    return;
                }
                String str;
                // Print titles: rows are written as "$start:$end" with 1-based numbers, columns as
                // "$first:$last" with column names, and when both exist they are joined by a
                // comma.
                if(tableReader.titleRowEnd != -1) {
                    StringBuilder builder = DrawingUtils.newBuilder("$").append(tableReader.titleRowStart + 1).append(":$");
                    str = android.support.v4.media.f_2.c(tableReader.titleRowEnd, 1, builder);
                } else {
                    str = "";
                }
                if(tableReader.titleColumnEnd != -1) {
                    if(tableReader.titleRowEnd != -1) {
                        str = android.support.v4.media.a_2.g(str, ",");
                    }
                    str = MiscHelpers.concat(str, "$").append(CellNames.columnName(tableReader.titleColumnStart)).append(":$").append(CellNames.columnName(tableReader.titleColumnEnd)).toString();
                }
                // A non-empty title string becomes built-in name 7 of the sheet, but only when the
                // page setup belongs to a Worksheet2.
                if(!"".equals(str)) {
                    Info pageSetup = tableReader.sheet.getPageSetup();
                    if(pageSetup.parent instanceof Worksheet2) {
                        Worksheet2 owner = pageSetup.worksheet;
                        owner.workbook.names.setBuiltInName(owner.sheetIndex, DefinedName.builtInName((byte) 7), str);
                    }
                }
                // the standard column width comes from the column style used on most columns
                int threshold = tableReader.rowCount + 255 - tableReader.columnCount;
                // Example: with rowCount 10 and columnCount 20 the threshold is 245, so a column
                // style counted 300 times supplies the width. With no style above the threshold
                // the width stays 64.8. If several styles pass, the one met last in the map's
                // order wins.
                double columnWidth = 64.8;
                for(String key : (Set<String>) tableReader.columnStyleCounts.keySet()) {
                    if(((Integer) tableReader.columnStyleCounts.get(key)).intValue() > threshold) {
                        ColumnStyle columnStyle = (ColumnStyle) tableReader.context.columnStyles.get(key);
                        if(columnStyle != null) {
                            columnWidth = columnStyle.width;
                        }
                    }
                }
                SheetTask widthTask = tableReader.task;
                widthTask.columnWidth = columnWidth;
                // The width is divided by 72 for setDefaultColumnWidthInches, e.g. 64.8 gives 0.9.
                widthTask.worksheet.cellData.setDefaultColumnWidthInches(columnWidth / 72.0);
                SheetTask sheetTask2 = tableReader.task;
                int lastRow = tableReader.lastRow;
                HashMap<Integer, Integer> styleTotals = new HashMap<>();
                // Each layout row gets a style index from its style counts, and the most counted
                // style name wins after the "default" count has been adjusted. When no "default"
                // key exists and the best count is below 65535 - lastRow + 1, the context's
                // default name is used instead. For lastRow 99 that bound is 65437.
                while(i2 < sheetTask2.rows.size()) {
                    LayoutRow layoutRow = (LayoutRow) sheetTask2.rows.get(i2);
                    SheetContext2 sheetContext23 = sheetTask2.context;
                    HashMap styleCounts = layoutRow.styleCounts;
                    boolean hasDefault = false;
                    if(styleCounts != null && styleCounts.size() != 0) {
                        String bestStyle = null;
                        int bestCount = 0;
                        for(String key : (Set<String>) layoutRow.styleCounts.keySet()) {
                            int intValue = (Integer) layoutRow.styleCounts.get(key);
                            // Keys are compared lower-cased, so "Default" and "default" are both
                            // treated as the default style.
                            if("default".equals(key.toLowerCase())) {
                                hasDefault = true;
                                intValue = androidx.activity.result.d_2.c(65535, lastRow, 1, intValue);
                            }
                            if(bestCount < intValue) {
                                bestStyle = key;
                                bestCount = intValue;
                            }
                        }
                        if(!hasDefault && bestCount < 65535 - lastRow + 1) {
                            bestStyle = sheetContext23.defaultName;
                        }
                        if(bestStyle != null) {
                            if("default".equals(bestStyle.toLowerCase())) {
                                bestStyle = sheetContext23.defaultName;
                            }
                            // The name is resolved through formatIds. A named cell style is
                            // registered in the style pool and the returned index is used, while
                            // an unnamed one keeps its raw id; an unknown name gives -1.
                            if(sheetContext23.formatIds.get(bestStyle) != null) {
                                Object formatId = sheetContext23.formatIds.get(bestStyle);
                                SheetStyles stylePool = sheetContext23.document.sheets.styles;
                                Integer styleId = (Integer) formatId;
                                CellStyle2 cellStyle2 = stylePool.get(styleId);
                                boolean unnamed = StringUtil.isBlank(cellStyle2.name);
                                int intValue = styleId;
                                if(!unnamed) {
                                    intValue = stylePool.register(intValue, cellStyle2);
                                }
                                layoutRow.styleIndex = intValue;
                            } else {
                                layoutRow.styleIndex = -1;
                            }
                        } else {
                            layoutRow.styleIndex = -1;
                        }
                    } else {
                        layoutRow.styleIndex = -1;
                    }
                    // The counts are released once the row's style has been decided.
                    layoutRow.styleCounts = null;
                    // -1 falls back to the row's defaultStyleIndex and then to 15.
                    int styleIndex = layoutRow.styleIndex;
                    if(styleIndex == -1) {
                        styleIndex = layoutRow.defaultStyleIndex;
                    }
                    if(styleIndex == -1) {
                        styleIndex = 15;
                    }
                    Integer total = styleTotals.get(styleIndex);
                    // Totals are weighted by repeat. Rows with style 20 repeated 3 times and style
                    // 15 repeated 1000 times give totals of 3 and 1000, so 15 becomes the task's
                    // defaultRowStyle.
                    styleTotals.put(styleIndex, total == null ? Integer.valueOf(layoutRow.repeat) : Integer.valueOf(total.intValue() + layoutRow.repeat));
                    i2++;
                }
                // Only a strictly larger total replaces the current winner, so on a tie the style
                // met first in the map's order stays.
                Integer mostUsedStyle = null;
                int mostUsedCount = 0;
                for(Integer key : styleTotals.keySet()) {
                    int intValue = styleTotals.get(key);
                    if(intValue > mostUsedCount) {
                        mostUsedStyle = key;
                        mostUsedCount = intValue;
                    }
                }
                if(mostUsedStyle != null) {
                    sheetTask2.defaultRowStyle = mostUsedStyle;
                }
                // The standard row height starts at 274. A row style must be counted more than
                // rowCount times to replace it, and each winner raises the bar to its own count,
                // so the most counted style decides. Example: rowCount 100 with counts 150 and 300
                // gives the height of the style counted 300 times.
                int standardHeight = 274;
                int maxCount = tableReader.rowCount;
                for(String key : (Set<String>) tableReader.rowStyleCounts.keySet()) {
                    int intValue = (Integer) tableReader.rowStyleCounts.get(key);
                    if(intValue > maxCount) {
                        RowStyle rowStyle = (RowStyle) tableReader.context.rowStyles.get(key);
                        if(rowStyle != null) {
                            standardHeight = rowStyle.height;
                            maxCount = intValue;
                        }
                    }
                }
                tableReader.task.worksheet.cellData.defaultRowHeight = standardHeight;
                return;
            }
            // A self-closing table is skipped, although its sheet and SheetTask were already
            // created above.
            xmlReader.skip();
        }
    }

    /**
     * The draw pass relies on the tasks and sheetNames left on the same context by a reader built
     * with z false, so that reader must read the body first.
     */
    public OdsSheetReader(SheetContext2 sheetContext2, boolean z) {
        this.workbook = sheetContext2;
        this.drawPass = z;
    }
}
