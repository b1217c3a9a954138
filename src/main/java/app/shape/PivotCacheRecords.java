/*
 * Reads pivot cache record rows from an XML reader into the row list of a PivotCacheValues. read
 * checks the pivotCacheRecords root and takes the row width from the source's size. It then hands
 * each r element to readRecord, which appends a row array and fills it from the child elements.
 */
package app.shape;

import app.util.ListUtil;
import chart.render2.ChartUtils;
import app.chart3.DateFormatter;
import app.chart.PivotCacheValues;
import java.util.ArrayList;

/**
 * read casts source to ImageStreamBase and values to PivotCacheValues, so only the ImageStreamBase constructor
 * produces a readable instance.
 */
public final class PivotCacheRecords {

    public Object source;

    public Object values;

    /**
     * Set by read from the source size and used by readRecord as the row width; it stays 0 until
     * read runs.
     */
    public int fieldCount;

    public PivotCacheRecords() {
        this.source = "";
        this.fieldCount = 0;
        this.values = new byte[]{0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 2, 0, 16, 0};
    }

    /** Reads one record row, converting each child value by the first letter of its element name. */
    public final void readRecord(XmlReader reader) {
        int size = this.fieldCount;
        Object[] row = new Object[size];
        // The row is added before its cells are read, so an empty element or a failure midway
        // still leaves a row of nulls or partial values in the list.
        ListUtil.add(row, ((PivotCacheValues) this.values).rows);
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        int column = 0;
        while (ChartUtils.readBoolean(reader)) {
            // Children beyond the field count are skipped but still counted.
            if (column < size) {
                String text = reader.getAttribute("v");
                // The element's first letter picks the type: e.g. an n element with v="2.5"
                // becomes a parsed number, an invalid decimal becomes the shared zero, m stays
                // null and unknown letters leave the slot null.
                switch (reader.current.name.charAt(0)) {
                    case 'b':
                        row[column] = NumberParser.parseBoolean(text);
                        break;
                    case 'd':
                        row[column] = DateFormatter.parse(text);
                        break;
                    case 'm':
                        row[column] = null;
                        break;
                    case 'n':
                        if (NumberFormatUtil.isValidDecimal(text)) {
                            row[column] = NumberParser.parseNumber(text);
                        } else {
                            row[column] = WorkbookConstants.zeroDouble;
                        }
                        break;
                    case 's':
                        row[column] = text;
                        break;
                    case 'x':
                        row[column] = NumberParser.parseIndex(text);
                        break;
                    default:
                        break;
                }
            }
            column++;
            reader.skip();
        }
    }

    public final void read(XmlReader reader, int total) {
        ImageStreamBase cacheData = (ImageStreamBase) this.source;
        int size = cacheData.getSize();
        this.fieldCount = size;
        PivotCacheValues cacheValues = (PivotCacheValues) this.values;
        // prepare receives the expected record total and the field count before any row is read.
        if (cacheValues != null) {
            cacheValues.prepare(total, size);
        }
        try {
            reader.moveToContent();
            // A wrong root raises SheetStateException, which the catch below swallows, so read
            // returns with no rows.
            if (reader.current.index != XmlReader.ELEMENT || !"pivotCacheRecords".equals(reader.current.name)) {
                throw new SheetStateException(6, "pivotCacheRecords root element eror");
            }
            if (reader.isEmptyElement()) {
                return;
            }
            reader.enter();
            // Only r children become rows; any other child is skipped.
            while (ChartUtils.readBoolean(reader)) {
                reader.moveToContent();
                if ("r".equals(reader.current.name)) {
                    readRecord(reader);
                } else {
                    reader.skip();
                }
            }
        } catch (Exception e) {
            // a malformed part leaves the records read so far
        }
    }

    public PivotCacheRecords(String variable) {
        this.source = variable;
        this.fieldCount = 0;
        this.values = new byte[]{0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 2, 0, 16, 0};
    }

    public PivotCacheRecords(ImageStreamBase cacheData) {
        this.fieldCount = 0;
        this.source = cacheData;
        // The new PivotCacheValues is also stored as the cache data's renderState, so both refer
        // to one instance.
        this.values = cacheData.renderState = new PivotCacheValues(cacheData);
    }
}
