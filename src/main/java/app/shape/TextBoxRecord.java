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

    // RecordParser's BIFF reader (record 339): a control-like record with two formula sides
    // (first*/second*), each with its formula bytes and optional label, caption, message, note.
    public boolean framed;
    public short objectId;
    public boolean enabled;
    public boolean readOnly;
    public byte encoding;
    public String name;
    public boolean firstRelative;
    public byte firstShift;
    public byte firstType;
    public boolean firstHasText;
    public byte[] firstFormula;
    public String firstLabel;
    public String firstCaption;
    public String firstMessage;
    public String firstNote;
    public boolean secondRelative;
    public byte secondShift;
    public byte secondType;
    public boolean secondHasText;
    public byte[] secondFormula;
    public String secondLabel;
    public String secondCaption;
    public String secondMessage;
    public String secondNote;

    /** RecordWriter's kind of the revision cell change (record 415): 12. */
    @Override
    public final int getKind() {
        return 12;
    }
}
