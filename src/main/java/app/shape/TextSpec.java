package app.shape;

/**
 * The text of a WordArt shape (ShapeElement3.shadow; preset types 136 and 172, drawn stretched over
 * the shape by PresetTextShape): the text, its font name and size in points, and whether it is
 * italic. DrawingShapeConverter fills it from the drawing's text and text font.
 */
public final class TextSpec {
    public String text = "";
    public String fontName = "Arial";
    public int fontSize = 10;
    public boolean italic;
}
