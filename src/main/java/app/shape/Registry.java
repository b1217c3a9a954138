/*
 * Holds five public references of unrelated types, each null until a caller assigns it.
 */
package app.shape;

public final class Registry {
    public Stroke solidFill;

    public FillFactory gradientFill;

    public CellStyle4 patternFill;

    public FormatCodeRecord imageFill;

    public CellAlignment strokeFill;


    public Registry() {}
}
