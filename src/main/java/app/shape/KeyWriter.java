package app.shape;

/**
 * The opening record of an external link part (BrtBeginSupBook, 360). Its data, the link's kind
 * and where it points, is filled in by the link writer (ChartRecordWriter).
 */
public final class KeyWriter extends BinaryRecord {

    public KeyWriter() {
        this.recordId = 360;
    }
}
