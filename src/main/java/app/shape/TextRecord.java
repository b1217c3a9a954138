/*
 * Text record with label, indexes and flags, reported as part kind 9; lastIndex starts at -1 and
 * the rest at their zero values.
 */
package app.shape;

public final class TextRecord extends PptPart {
    public String label;
    public byte level;
    public int count;
    public int rowIndex;
    public CellArea owner;
    public int colIndex;
    public int lastIndex;
    public boolean enabled;
    public byte kind;
    public boolean visible;

    public TextRecord() {
        lastIndex = -1;
    }

    @Override
    public final int getKind() {
        return 9;
    }

}
