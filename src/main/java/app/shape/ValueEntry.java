package app.shape;

/**
 * A named value or guide of a ValueList2 (DrawingML a:gd): a shape's adjust value written as
 * "val 50000", or a guide formula such as "+- w 0 adj".
 */
public final class ValueEntry {
    public String key;
    public String formula;
    /** The value as a fraction: "val 50000" gives 0.5; 0 for other formulas. */
    public double value;

    public ValueEntry(String key, String formula) {
        this.key = key;
        this.formula = formula;
        this.value = formula.startsWith("val ") ? Double.parseDouble(formula.substring(formula.indexOf(' ') + 1).trim()) / 100000.0 : 0.0;
    }

    public double getWidth() {
        return this.value;
    }
}
