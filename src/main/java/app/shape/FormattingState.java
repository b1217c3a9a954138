package app.shape;

/**
 * A chart's formatting settings: the character style its titles and labels start from (titles
 * scaled by 1.2), or null when the chart sets none and the built-in sizes apply, and the option
 * flags that WidgetCopier carries over to a copy.
 */
public final class FormattingState {
    public Stroke stroke;
    public boolean optionA;
    public boolean optionB;
    public boolean optionC;
    public boolean optionD;
    public boolean optionE;
    public boolean optionF;
}
