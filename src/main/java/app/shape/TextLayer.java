package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

/**
 * Fields not copied in copyFrom keep their own values.
 */
public class TextLayer extends ObjectState {
    public boolean M = true;
    public boolean N;
    public int O = 1;
    public int P = 1;
    public int Q = 0;
    public boolean R;
    public boolean S = true;
    public ArrayList T = null;
    public String U = null;
    public CellValue2 V = null;
    public boolean W = false;
    public boolean X = false;
    public int Y = 0;
    public boolean Z = false;
    public String a0_3 = null;
    public String b0 = null;
    public boolean c0 = false;
    public boolean d0 = true;
    public boolean e0 = false;

    /**
     * Turning auto-size on drops the records, text and cell value.
     */
    public void setAutoSize(boolean z) {
        if (z) {
            this.T = null;
            this.U = null;
            this.V = null;
        }
        this.M = z;
    }

    public boolean isAutoSize() {
        return this.M;
    }

    /**
     * Values other than 1, 3, 6, 7 and 8 are ignored.
     */
    public final void setExifOrientation(int i) {
        if (i == 1 || i == 3 || i == 6 || i == 7 || i == 8) {
            this.O = i;
        }
    }

    /**
     * 255 is the only value accepted outside -90..90. Any accepted value clears S.
     */
    public final void setRotation(int i) {
        if ((i < -90 || i > 90) && i != 255) {
            throw new IllegalArgumentException("Invalid rotation : it must be between -90 and 90 or equal 255");
        }
        this.Q = i;
        this.S = false;
    }

    /**
     * A cell value, when present, overwrites U on every read.
     */
    public String getText() {
        CellValue2 cellValue = this.V;
        if (cellValue != null) {
            this.U = cellValue.q(0);
        }
        return this.U;
    }

    public final String getLabel() {
        CellValue2 cellValue = this.V;
        if (cellValue == null) {
            return null;
        }
        return cellValue.C();
    }

    /**
     * Setting text turns auto-size off. A null text also sets N, which nothing here clears.
     */
    public final void setText(String text) {
        this.U = text;
        this.M = false;
        if (text == null) {
            this.N = true;
        }
    }

    /**
     * Values other than 0, 1, 3, 6 and 9 are ignored.
     */
    public final void setTextAnchor(int i) {
        if (i == 0 || i == 1 || i == 3 || i == 6 || i == 9) {
            this.P = i;
        }
    }

    public TextLayer(Chart chart) {
        super(chart);
    }

    public final void copyFrom(TextLayer source, SheetMapper context) {
        b(source, context);
        this.Q = source.Q;
        this.O = source.O;
        this.P = source.P;
        this.W = source.W;
        this.Y = source.Y;
        this.M = source.M;
        this.N = source.N;
        this.d0 = source.d0;
        // The cell value is copied only when this layer's z and z.z exist.
        if (source.V != null && this.z != null && this.z.z != null) {
            this.V = new CellValue2(this.z);
            this.V.j(source.V, context, this.z.C);
        }
        this.U = source.U;
        // Records are copied one by one and bound to this layer; an empty list is not copied.
        if (source.T != null && source.T.size() > 0) {
            this.T = new ArrayList();
            for (int i = 0; i < source.T.size(); i++) {
                CellRecord record = (CellRecord) source.T.get(i);
                CellRecord copy = new CellRecord(record.start, record.length, this.z.y, this);
                copy.getStyle().g(record.getStyle(), null);
                ListUtil.add(copy, this.T);
            }
        }
        this.e0 = source.e0;
    }
}
