// Stand-in for java.awt.Shape (not on Android), under the name GeneralPath uses.
package shapes;

import app.graphics.FontCallback;
import outline.FloatBounds;
import outline.PathCursor;

/** A shape with an outline that can be walked and bounds. */
public interface Model2 {
    PathCursor getPathIterator(FontCallback at);

    RectInt getBounds();

    FloatBounds getBounds2D();
}
