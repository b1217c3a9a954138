package app.shape;

import java.util.ArrayList;

/**
 * The extended options of a pivot field (BIFF8's extended field record): option bits, the
 * auto-sort and auto-show (top n) settings, the number format and the subtotal caption.
 */
public class ChartInfo {
    public int options;
    public int autoSortIndex;
    public int autoShowCount;
    public int autoSortField;
    public int autoShowField;
    public short formatIndex;
    public String numberFormat;
    public String subtotalName;
    /** Records that came with the options and are kept for writing them back. */
    public ArrayList comments = new ArrayList();
}
