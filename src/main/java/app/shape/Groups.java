package app.shape;

import java.util.ArrayList;

/**
 * The content of record 500 as FormatRecord(Groups) writes it: two 16-bit values, then a range
 * list (the items, CellArea ranges written as XLSB RfX: first/last row, first/last column).
 */
public final class Groups {
    public int first;
    public int second;
    public ArrayList<CellArea> items;
}
