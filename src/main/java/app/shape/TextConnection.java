package app.shape;

/**
 * A text-file connection (connection type 6, connections.xml textPr; XLSB BrtBeginECTxtWiz 538
 * with its field list 540/588/541): the file, its code page and first row, the separators and
 * the import options as ConnectionsPartWriter reads their bits (0-1 file type, 2-11 the custom
 * delimiter character in the binary record, 0x1000 delimited, 0x2000 tab, 0x4000 space,
 * 0x8000 comma, 0x10000 semicolon, 0x20000 consecutive, 0xC0000 qualifier, 0x200000 prompt,
 * 0x400000 custom delimiter set).
 */
public final class TextConnection extends BaseCell {
    public int options = 0x200000 | 0x1000 | 0x2000;
    public int codePage = 1252;
    public int firstRow = 1;
    public String sourceFile;
    public char decimalChar = '.';
    public char thousandsChar = ',';
    public char delimiterChar;
    /** The fields' import types and start positions (Margin: left = position, top = type). */
    public RecordList2<Margin> textFields;

    public TextConnection(ConnectionList connections) {
        super(connections);
    }

    /** The custom delimiter character as the 10 bits (2-11) of the binary record's flags hold it. */
    public static int encodeDelimiter(char delimiter) {
        return delimiter & 0x3FF;
    }
}
