package app.shape;

/**
 * A revision-log record of the binary workbook (record 415, Workbook3's revision reader): a cell
 * change that carries the cell's value before and after (old*, new*): the value record bytes, its
 * formula, number format, style name, rich text and comment, the cell type and format flags of
 * each side, and the change's own flags (locked, hidden, an insert when the header says 34).
 */
public final class TextBoxRecord extends PptPart {
    public boolean locked;
    public boolean hidden;
    public boolean isInsert;
    public int options;
    public boolean optionBit0;
    public boolean optionBit1;
    public String formulaText;

    public boolean oldHasFormat;
    public byte oldFormatType;
    public byte oldCellType;
    public boolean oldIsShared;
    public byte[] oldValueData;
    public String oldFormula;
    public String oldNumberFormat;
    public String oldStyleName;
    public String oldRichText;
    public String oldComment;

    public boolean newHasFormat;
    public byte newFormatType;
    public byte newCellType;
    public boolean newIsShared;
    public byte[] newValueData;
    public String newFormula;
    public String newNumberFormat;
    public String newStyleName;
    public String newRichText;
    public String newComment;
}
