package app.shape;

/**
 * A fill of a binary workbook's style sheet, as RecordCodec keeps them in its fill list (blocks)
 * and applies one to a cell style by index: a gradient, or else a pattern (index) with its
 * foreground (fillA) and background (fillB) colours. The border entries beside it are Settings.
 */
public final class FillSettings {
    public Gradient gradient;
    public int index;
    public EffectColor fillA = new EffectColor(0, 64, false);
    public EffectColor fillB = new EffectColor(0, 65, false);
}
