package app.pdf;

import app.paint.Transform;
import app.shape.Color2;

/**
 * The graphics state GraphicsWriter tracks for one content stream, so repeated settings can be
 * skipped. The initial values are PDF's defaults: black in DeviceGray for stroke and fill, both
 * alphas 1, butt caps (0), line width 1 and the identity matrix. saveState pushes a copy().
 */
public final class EntryTable {
    public ColorSpaceType strokeColorSpace = ColorSpaceType.DEVICE_GRAY;
    public Color2 strokeColor = Color2.fromArgb(255, 0, 0, 0);
    public ColorSpaceType fillColorSpace = ColorSpaceType.DEVICE_GRAY;
    public Color2 fillColor = Color2.fromArgb(255, 0, 0, 0);
    public float strokeAlpha = 1.0f;
    public float fillAlpha = 1.0f;
    /** The graphics-state parameter dictionary last selected with gs, or null. */
    public ExtGState extGState;
    public int lineCap = 0;
    public float lineWidth = 1.0f;
    /** The current transformation matrix: every cm written is multiplied into it. */
    public Transform matrix = new Transform();
    /** The transform a form's units start from (a FormXObject sets its page scaling here). */
    public Transform transform = new Transform();
    /** The stream's base transform; a nested form concatenates it into its own scaling. */
    public Transform baseTransform = new Transform();

    /** A copy whose matrices are copies too, so later changes leave the saved state intact. */
    public final EntryTable copy() {
        EntryTable c = new EntryTable();
        c.strokeColorSpace = strokeColorSpace;
        c.strokeColor = strokeColor;
        c.fillColorSpace = fillColorSpace;
        c.fillColor = fillColor;
        c.strokeAlpha = strokeAlpha;
        c.fillAlpha = fillAlpha;
        c.extGState = extGState;
        c.lineCap = lineCap;
        c.lineWidth = lineWidth;
        c.matrix = matrix.copy();
        c.transform = transform.copy();
        c.baseTransform = baseTransform.copy();
        return c;
    }
}
