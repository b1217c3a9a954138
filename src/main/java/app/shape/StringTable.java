package app.shape;

import app.util.DocUtils;
import java.util.ArrayList;

/**
 * Two chart records. StringTable(byte id) is the AxisLine record (0x101D) that names the line the
 * LineFormat after it draws: 0 the axis line, 1 major gridlines, 2 minor gridlines, 3 the walls or
 * floor. StringTable(3) is the ChartFormatRuns record (0x1050) of a chart text: the character
 * position and font index where each font run starts.
 */
public final class StringTable extends PrefixedRecord {

    public StringTable(byte id) {
        this.typeCode = (short) 0x101D;
        setData(new byte[2]);
        this.data[0] = id;
    }

    public StringTable(int kind) {
        if (kind != 3) {
            throw new IllegalArgumentException("Unknown record kind " + kind);
        }
        this.typeCode = (short) 0x1050;
        setData(new byte[2]);
    }

    /**
     * Fills the record with the runs (CellRecord) of a text of the given length, whose font
     * outside the runs is baseFont. When one font covers the whole text, that font's index is
     * returned and the record is not needed; otherwise -1, and the record holds the runs.
     */
    public final int encodeRuns(ArrayList runs, int length, int baseFont) {
        ArrayList<int[]> entries = new ArrayList<int[]>();
        int position = 0;
        for (int i = 0; i < runs.size(); i++) {
            CellRecord run = (CellRecord) runs.get(i);
            if (run.start >= length) {
                break;
            }
            if (run.start > position) {
                entries.add(new int[] {position, baseFont});
            }
            int font = run.style != null && run.style.k >= 0 ? run.style.k : run.styleIndex;
            entries.add(new int[] {run.start, font});
            position = run.start + run.length;
        }
        if (position < length && !entries.isEmpty()) {
            entries.add(new int[] {position, baseFont});
        }
        if (entries.isEmpty()) {
            return baseFont;
        }
        int first = entries.get(0)[1];
        boolean single = true;
        for (int[] entry : entries) {
            single &= entry[1] == first;
        }
        if (single) {
            return first;
        }
        setData(new byte[2 + entries.size() * 4]);
        System.arraycopy(DocUtils.shortToBytes((short) entries.size()), 0, this.data, 0, 2);
        for (int i = 0; i < entries.size(); i++) {
            System.arraycopy(DocUtils.shortToBytes((short) entries.get(i)[0]), 0, this.data, 2 + i * 4, 2);
            System.arraycopy(DocUtils.shortToBytes((short) entries.get(i)[1]), 0, this.data, 4 + i * 4, 2);
        }
        return -1;
    }

    /** encodeRuns under the axis writer's name. */
    public final int findIndex(ArrayList runs, int length, int baseFont) {
        return encodeRuns(runs, length, baseFont);
    }
}
