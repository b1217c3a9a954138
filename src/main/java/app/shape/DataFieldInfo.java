package app.shape;

/**
 * A data field of a pivot table: the field it summarizes, the function (0 sum, 1 count,
 * 2 average, 3 max, 4 min, 5 product, 6 count of numbers, 7 stdev, 8 stdevp, 9 var, 10 varp),
 * how the values are shown (showAs, relative to baseField and baseItem), its number format and
 * its name.
 */
public class DataFieldInfo {
    public ConnectionRequest field;
    public int function;
    public int showAs;
    public int baseField;
    public int baseItem;
    public short formatId;
    public String formatCode;
    public String name;
}
