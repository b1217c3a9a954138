package app.shape;

/**
 * The charts of one worksheet (embedded charts, or the single chart of a chart sheet), in the
 * order they were read or added. Each chart holds the formulas of its series, hence the name.
 */
public final class FormulaStore extends RecordList2<Chart> {
    /** The sheet that owns these charts. */
    public Worksheet2 b;

    public FormulaStore(Worksheet2 sheet) {
        this.b = sheet;
    }

    public final void addChart(Chart chart) {
        this.items.add(chart);
    }

    public final Chart getAt(int index) {
        return get(index);
    }

    public final Chart getItem(int index) {
        return get(index);
    }

    public final Chart itemAt(int index) {
        return get(index);
    }
}
