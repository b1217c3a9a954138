package app.shape;

import java.util.ArrayList;

/**
 * The base of a chart substream record's handler (TimedAction): it reads its record from the
 * BIFF stream of the sheet's chart with the reader, workbook, sheet and chart it was made for.
 * The type word has been read; the handler reads the rest through value (the last word read,
 * into the scratch buffer position) and stream.
 */
public abstract class RecordHandler {
    public final BiffWorkbookReader parser;
    public final BiffStream stream;
    public final Workbook3 workbook;
    public final Worksheet2 sheet;
    public final Chart chart;
    /** The scratch buffer the stream reads words into. */
    public final byte[] position = new byte[2];
    /** The word last read. */
    public int value;

    protected RecordHandler(BiffWorkbookReader parser, BiffStream stream, Workbook3 workbook, Worksheet2 sheet, Chart chart) {
        this.parser = parser;
        this.stream = stream;
        this.workbook = workbook;
        this.sheet = sheet;
        this.chart = chart;
    }

    /** Reads the record where its records are gathered into a list. */
    public abstract void readRecords(ArrayList records);

    /** Reads the record, noting what it set in the context. */
    public abstract void readRecord(RecordContext context);

    /**
     * Reads the chart's substream that follows its object record: BOF to the matching EOF, each
     * record through readRecords (nested BOF/EOF pairs counted). No chart record is interpreted
     * yet, so the chart keeps what the handler set up; a stream that does not go on with a BOF is
     * left as it was.
     */
    public void run() {
        int type = this.stream.readType(this.position);
        if (type != 0x0809) {
            if (type >= 0) {
                this.stream.skip(-2);
            }
            return;
        }
        int depth = 1;
        readRecords(null);
        while (depth > 0 && !this.stream.atEnd) {
            type = this.stream.readType(this.position);
            if (type < 0) {
                break;
            }
            if (type == 0x0809) {
                depth++;
            } else if (type == 0x000A) {
                depth--;
            }
            readRecords(null);
        }
    }
}
