// Stand-in for the path-iterator side of java.awt.Shape (not on Android), under the name GeneralPath uses.
package outline;

import app.graphics.FontCallback;

/** Something whose outline can be walked segment by segment. */
public interface PathSource {
    /** A cursor over the outline, transformed by at when it is not null. */
    PathCursor open(FontCallback at);
}
