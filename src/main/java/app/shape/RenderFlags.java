package app.shape;

/**
 * All three show flags start true.
 */
public final class RenderFlags {

    public boolean showBorder = true;
    public boolean showFill = true;
    public boolean showText = true;
    public FlagBuffer settings = new FlagBuffer();

    /** Formulas are calculated when read (FormulaFunctions.cellValue); off, their stored results are read. */
    public boolean enabled;
}
