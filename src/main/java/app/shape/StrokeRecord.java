package app.shape;

import app.pdf.DoubleList;

/**
 * A table stroke as a Numbers tile stores it: its colour, its width (scale), the line kind (0
 * a dash pattern, 1 a solid line) and the pattern values, if any.
 */
public final class StrokeRecord {
    public Color2 color;
    public float scale;
    public int kind;
    public DoubleList values;
}
