package app.shape;

import app.chart.geom.IntPoint;

/**
 * A legacy shape template in its coordinate box (usually 21600 by 21600): the vertices, the
 * segment codes that walk them, the formulas, the adjust values, the text rectangles, the box size,
 * the limo point and the glue points. A vertex coordinate of Integer.MIN_VALUE + n is the result of
 * formula n.
 */
public final class GeometryDef {
    public IntPoint[] vertices;
    public int[] segments;
    public PresetGeom[] formulas;
    public int[] adjustValues;
    public PairHolder[] textRects;
    public int coordWidth;
    public int coordHeight;
    public int limoX;
    public int limoY;
    public IntPoint[] gluePoints;

    public GeometryDef(IntPoint[] vertices, int[] segments, PresetGeom[] formulas, int[] adjustValues, PairHolder[] textRects, int coordWidth, int coordHeight, int limoX, int limoY, IntPoint[] gluePoints) {
        this.vertices = vertices;
        this.segments = segments;
        this.formulas = formulas;
        this.adjustValues = adjustValues;
        this.textRects = textRects;
        this.coordWidth = coordWidth;
        this.coordHeight = coordHeight;
        this.limoX = limoX;
        this.limoY = limoY;
        this.gluePoints = gluePoints;
    }

    /** A template without text rectangles, limo point or glue points. */
    public GeometryDef(IntPoint[] vertices, int[] segments, PresetGeom[] formulas, int[] adjustValues, int coordWidth, int coordHeight) {
        this(vertices, segments, formulas, adjustValues, null, coordWidth, coordHeight, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }
}
