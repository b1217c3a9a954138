/*
 * Describes one column of a named range held in a NamedItemList, whose owner is the NamedRange2
 * that fixes the column's place on the sheet. Its text and source strings are compiled into byte
 * forms by a formula parser positioned at the column's cell. Text compiles against the row after
 * the range's first row, source against its last row. getText turns the compiled bytes back into a
 * string, and the three segment indices pick cell styles from the workbook, where -1 means none.
 */
package app.shape;

import app.util.StringUtil;

public final class TableColumn {
    public boolean      hasDecoration;
    public int          startIndex;
    public int          endIndex;
    public RangeRecord  document;
    public String       text;
    public byte[]       textBytes;
    public String       source;
    public byte[]       sourceBytes;
    public int          depth;
    public int          padding;
    public String       langTag;
    public String       label;
    public int          slot;
    public NamedItemList parent;
    public String       fontName;
    public int indexInParent() {
        // Searches the parent by identity; a column that is not found reports 0, the same as the
        // first column.
        var listIdx = 0;
        while (listIdx < parent.size()) {
            if (parent.getItem(listIdx) == this)
                return listIdx;
            listIdx++;
        }
        return 0;
    }

    public void applyLayout(AbstractSeparatorScanner scanner) {
        NamedRange2 owner = (NamedRange2)parent.owner;
        // Points the scanner at the range's last row, at column firstCol plus the column's index,
        // so firstCol 3 and index 2 give column 5.
        scanner.row = owner.lastRow;
        int col = owner.firstCol;
        scanner.column = (short)(indexInParent() + col);
    }

    public int          middleIndex;
    public String       getText() {
        String v1;
        // Compiled bytes take precedence over the raw text and are rendered from the same position
        // that setText compiled them at.
        if (this.textBytes == null) {
            v1 = this.text;
        } else {
            FormulaTextBuilder v0 = new FormulaTextBuilder(
                    ((NamedRange2)this.parent.owner).owner.parent);
            setOffsets(v0);
            v1 = v0.formatFromBytes(-1, this.textBytes);
        }
        return v1;
    }

    public CellStyle2 getStartSegment() {
        // A negative start index returns null, while the end and middle getters test for -1 only.
        if (this.startIndex <= -1) {
            return null;
        }
        return this.getDocument().cellStyles.elementAt(this.startIndex);
    }

    public CellStyle2 getEndSegment() {
        if (this.endIndex == -1) {
            return null;
        }
        return this.getDocument().cellStyles.elementAt(this.endIndex);
    }

    public CellStyle2 getMiddleSegment() {
        if (this.middleIndex == -1) {
            return null;
        }
        return this.getDocument().cellStyles.elementAt(this.middleIndex);
    }

    public Workbook3 getDocument() {
        return ((NamedRange2)this.parent.owner).owner.parent.workbook;
    }

    public void prepareRender(WorkbookReader reader) {
        // Nothing needs compiling when both strings are null.
        if (this.text == null && this.source == null) {
            return;
        }
        NamedRange2 owner = (NamedRange2)this.parent.owner;
        FormulaToken2 helper = reader.helper;
        // The reader's helper is created once and then reused; either way its value points at this
        // column before compiling.
        if (helper == null) {
            reader.createHelper();
            FormulaParser2 parser = reader.helper;
            parser.setKind13();
            parser.value = this;
            reader.helper.sheet = owner.owner.parent;
        } else {
            helper.value = this;
        }
        // Text compiles at the row after firstRow with reversed as the array flag; source compiles
        // at lastRow with hasDecoration.
        if (this.text != null) {
            reader.helper.inArray = this.reversed;
            setOffsets(reader.helper);
            this.textBytes = reader.helper.compileText(this.text, false);
        }
        if (this.source != null) {
            reader.helper.inArray = this.hasDecoration;
            applyLayout(reader.helper);
            this.sourceBytes = reader.helper.compileText(this.source, false);
        }
    }

    public void setOffsets(AbstractSeparatorScanner scanner) {
        NamedRange2 owner = (NamedRange2)this.parent.owner;
        scanner.row = owner.firstRow + 1;
        int col = owner.firstCol;
        scanner.column = (short)(indexInParent() + col);
    }

    public void setText(String text) {
        // Empty input clears both forms, so getText returns null; otherwise a fresh parser
        // compiles the text at the same position prepareRender uses.
        if (StringUtil.isEmpty(text)) {
            this.text = null;
            this.textBytes = null;
        } else {
            this.text = text;
            NamedRange2 owner = (NamedRange2)this.parent.owner;
            FormulaParser2 parser =
                    new FormulaParser2(owner.owner.parent, 0, false);
            parser.inArray = this.reversed;
            setOffsets(parser);
            this.textBytes = parser.compileText(text, false);
        }
    }

    public static RecordState wrapInList(CellStyle2 style) {
        var state = new RecordState();
        state.applyFlags(style);
        // A state that applyFlags left with no entries is replaced by null.
        return state.size() < 1 ? null : state;
    }

    public int          flags;
    public boolean       reversed;

    public TableColumn(NamedItemList owner) {
        super();
        this.startIndex = -1;
        this.endIndex = -1;
        this.middleIndex = -1;
        this.padding = 0;
        this.slot = -1;
        this.flags = -1;
        this.parent = owner;
    }

    public TableColumn(NamedItemList owner, String label, int level) {
        super();
        this.startIndex = -1;
        this.endIndex = -1;
        this.middleIndex = -1;
        this.padding = 0;
        this.slot = -1;
        this.flags = -1;
        this.label = label;
        this.parent = owner;
        // slot is level + 1, so level 0 gives 1; columns built without a level keep -1.
        this.slot = level + 1;
    }

    /** As a table column: its id in the table and its unique name (a query table's field). */
    public int id;
    public String uniqueName;

    /** The column's position in its table (indexInParent under the name TableRef's column lookup uses). */
    public int getIndex() {
        return indexInParent();
    }
}
