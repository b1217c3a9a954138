package app.shape;

/**
 * Activatable cursor that reads and writes cells for a traversal.
 */
public interface CellCursor extends Activatable {
    void setCell(Traversal traversal, Worksheet worksheet);

    CellCursor subCursor(Traversal traversal);

    Worksheet getCell(Traversal traversal);

    int getDimensions();

    /** A number as a sheet keeps it: rounded to 15 significant digits (null reads as 0). */
    static double round(Double value) {
        if (value == null)
            return 0.0;
        double v = value.doubleValue();
        if (v == 0.0 || Double.isNaN(v) || Double.isInfinite(v))
            return v;
        return new java.math.BigDecimal(v).round(new java.math.MathContext(15)).doubleValue();
    }
}
