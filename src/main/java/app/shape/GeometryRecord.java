/*
 * Holds an owner record, width, height and kind; the constructor ignores its argument.
 */
package app.shape;

public final class GeometryRecord
{

    public NumberFormatRecord owner;
    public double width;
    public double height;
    public int kind;

    public GeometryRecord(TableStore layoutstate)
    {
    }}
