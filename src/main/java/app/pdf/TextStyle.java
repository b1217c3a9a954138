/*
 * Text style defaulting to Arial, size 10 and line spacing 10; DEFAULT is one shared instance with
 * these values.
 */
package app.pdf;

public final class TextStyle {
    public static final TextStyle DEFAULT = new TextStyle();
    public String fontName;
    public long fontSize;
    public long lineSpacing;

    public TextStyle() {
        this.fontName = "Arial";
        this.fontSize = 10L;
        this.lineSpacing = 10L;
    }
}
