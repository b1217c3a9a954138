package app.shape;

/**
 * A revision record 416 (kind 10): a note on the cell at row and col of the sheet id, with its
 * state, its flags (bold, grid, fixed), its GUID, the start (extra) and end (width) of its range
 * in the note text, and the text. Workbook3's revision log reader reads it and ChartHeaderRecord
 * writes it.
 */
public final class RevisionNote extends PptPart {
    public int row;
    public int col;
    public int state;
    public boolean bold;
    public boolean grid;
    public boolean fixed;
    public byte[] guid;
    public int extra;
    public int width;
    public String text;

    public final String title() {
        return this.text;
    }

    @Override
    public final int getKind() {
        return 10;
    }
}
