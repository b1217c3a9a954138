package app.shape;

/**
 * A value recognised in imported text (CSV and JSON cells, TRUE/FALSE, dates, numbers): its kind (0 boolean, 1 date,
 * 4 number), the value, the text it was keyed by and the number format code it was written in. Each kind tells the
 * built-in number format it takes (-1 none, 0 General, 14 and up the date and time formats).
 */
public abstract class AbstractStyle {
    public Object key;
    public Object value;
    public Object formatCode;

    public abstract int getKind();

    public abstract int getFormatIndex();
}
