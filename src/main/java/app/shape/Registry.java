package app.shape;

public final class Registry {
    public Stroke solidFill;

    public FillFactory gradientFill;

    public CellStyle4 patternFill;

    public TextRecord2 imageFill;

    public CellAlignment strokeFill;


    public Registry() {}
}
