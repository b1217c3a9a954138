/*
 * Defines a text shaping backend. It builds, merges or places text and returns a Size3 for the
 * given font and draw options, and it reports layout bounds and glyph presence for a clip region.
 * It also measures width for a font and accepts a mode and a transform. It extends Disposable, so
 * it can be released when no longer needed.
 */
package app.shape;

import app.chart.geom.DrawOptions;
import app.chart.geom.Font;
import app.chart.geom.FloatPoint;
import app.chart.geom.ClipRegion;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.core.Disposable;
import app.paint.Transform;

public interface ShapingEngine extends Disposable {


    public Size3 mergeText(String text, Font font,
            Size3 target, DrawOptions m);

    public Size3 buildText(String text, Font font, FloatPoint offset,
            DrawOptions m);

    public void setMode(int mode);

    public Rect2 getLayout(ClipRegion config);

    public boolean hasGlyph(ClipRegion config);

    public float measureWidth(Font font);

    public Size3 createTextAt(String text, Font font, int length,
            DrawOptions m);

    public void applyStyle(Transform t);

    public Size3 createPlainText(String text, Font font);


}
