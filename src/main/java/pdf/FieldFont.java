package pdf;

/**
 * The font of a form field a page writes: the name under which the field's text names its font in the document's
 * font resources (DocumentExporter renames it to the field's style_width_height spec after the pages).
 */
public final class FieldFont {
    public String fontName;

    public FieldFont(String fontName) {
        this.fontName = fontName;
    }
}
