package app.shape;

/**
 * Turns a drawing that lies on a chart (SheetShape) into the shape the chart renderers draw
 * (ShapeElement3, kept in DocumentView.dispatcher and DocumentPage.pageBuilder): ChartConverter's
 * drawing step for both renderer families.
 */
public final class DrawingShapeConverter {

    private DrawingShapeConverter() {
    }

    /**
     * The renderer shape kind of a drawing type: ShapeElement3's kinds are the drawing object
     * types themselves (0 group, 1 line, 2 rectangle, 3 oval, 6 text box, 7 button, 8 picture,
     * 9 polygon, 11 check box, 12 option button, ...; 30 a preset shape).
     */
    public static int kindOf(int drawingType) {
        return drawingType;
    }

    /**
     * Fills shape from drawing: the drawing itself (groups read its rotation and flips, pictures
     * their bytes), its box in pixels, rotation, preset (with no adjust values), text, the chart's one-build flags, and
     * its fill and line colours and the line's width (a fill of kind 6 is no fill; a line without a colour is no line).
     */
    public static void convert(SheetShape drawing, ShapeElement3 shape) {
        shape.pageData = drawing;
        shape.x = drawing.m0();
        shape.y = drawing.D0();
        shape.width = (float) drawing.getExtent(true);
        shape.height = (float) drawing.getExtent(false);
        shape.setRotation((int) drawing.getRotation());
        shape.shapeType = drawing.presetType;
        // The preset's adjust values (AdjustValue ids 327 to 332): none are kept on the drawing, so each preset takes its defaults.
        shape.shapePath = new PackageNameProvider();
        // The preset's orientation by the drawing's flips: 1 as drawn, 2 flipped vertically, 3 both ways, 4 horizontally.
        shape.arrowStyle = drawing.isFlipH() ? (drawing.isFlipV() ? 3 : 4) : (drawing.isFlipV() ? 2 : 1);
        // The text's distance from the edges: none is kept on the drawing.
        shape.insets = new TextInsets();
        shape.hidden = drawing.renderHidden;
        shape.flipped = drawing.renderFlipped;
        if (drawing.text != null) {
            shape.text = drawing.text;
        }
        Owner format = drawing.format;
        shape.border.format = new Color2();
        if (format != null) {
            FillHolder fill = format.getFill();
            if (fill != null) {
                shape.geometry.properties = fill.getColor();
                shape.geometry.enabled = fill.getStateType() == 6;
            }
            if (format.line != null) {
                shape.border.format = format.line.getColor();
                shape.border.scale = (float) (format.line.getScaledValue() * app.pdf.TimeSource.getDpi() / 72.0);
            }
        }
        // WordArt (PresetTextShape): the text with its font; no shadow
        TextSpec spec = new TextSpec();
        spec.text = shape.text;
        if (drawing.textFrame != null) {
            CellStyle font = drawing.getTextEffects();
            if (font != null) {
                if (font.getFontName() != null) {
                    spec.fontName = font.getFontName();
                }
                if (font.getSize() > 0) {
                    spec.fontSize = (int) Math.round(font.getSize());
                }
                spec.italic = font.isItalic();
            }
        }
        shape.shadow = spec;
        shape.textStyle = new TextFormat();
    }
}
