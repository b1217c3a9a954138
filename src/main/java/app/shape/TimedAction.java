/*
 * Record handler whose constructor resets the chart's axis-layout outline and sets its area to
 * fill type 2 with the standard colour. Both readers read an int at the current position into
 * value and skip as many bytes as its low 16 bits give; readRecord also sets the context flags to
 * 63.
 */
package app.shape;

import java.util.ArrayList;

public final class TimedAction extends RecordHandler {
    public TimedAction(BiffWorkbookReader recordParser, BiffStream biffStream, Workbook3 workbookStream, Worksheet2 documentElement, Chart chart) {
        super(recordParser, biffStream, workbookStream, documentElement, chart);
        chart.axisLayout.getOutline().reset();
        chart.axisLayout.getArea().getFill().setType(2);
        chart.axisLayout.getArea().setColor(Color2.standardColor());
    }
    @Override
    public final void readRecords(ArrayList record) {
        // value keeps the full int; only its low 16 bits give the skip length, and the skip runs
        // even for zero.
        value = stream.readInt(position);
        int i = value & 0xFFFF;
        stream.skip(i);
    }
    @Override
    public final void readRecord(RecordContext context) {
        value = stream.readInt(position);
        int i = value & 0xFFFF;
        // Unlike readRecords, a zero length skips nothing.
        if (i != 0)
            stream.skip(i);
        context.flags = 63;
    }
}
