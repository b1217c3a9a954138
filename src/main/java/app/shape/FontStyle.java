/*
 * Copies visibility, color, style flags, name, size and weight from a font source into plain
 * fields at construction. With a null source each field keeps its default: visible true, the other
 * flags false, numbers zero and references null.
 */
package app.shape;

public final class FontStyle {
    public boolean visible = true;
    public FontSource source;
    public Color2 color;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikethrough;
    public boolean shadow;
    public String name;
    public double size;
    public int weight;

    public FontStyle(FontSource source) {
        if (source != null) {
            this.source = source;
            visible = source.isVisible();
            color = source.getColor();
            bold = source.isBold();
            italic = source.isItalic();
            underline = source.isUnderline();
            strikethrough = source.isStrikethrough();
            shadow = source.isShadow();
            name = source.getName();
            size = source.getSize();
            weight = source.getWeight();
        }
    }
}
