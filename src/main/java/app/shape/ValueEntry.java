package app.shape;

/** A named value of a ValueList2, e.g. a shape's adjust value written as "val 50000". */
public final class ValueEntry {
    public String key;
    public String formula;
    /** The value as a fraction: "val 50000" gives 0.5. */
    public double value;

    public ValueEntry(String key, String formula) {
        this.key = key;
        this.formula = formula;
        this.value = Double.parseDouble(formula.substring(formula.indexOf(' ') + 1).trim()) / 100000.0;
    }

    public double getWidth() {
        return this.value;
    }
}
