package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.paint.Transform;

/** The SVG start marker: drawn at a path's first vertex, turned along its first segment when orient is auto. */
public final class StartMarker extends androidx.fragment.app.z_2 {
    @Override
    public final void A(FloatPoint[] points, float offsetX, float offsetY, ArrayList transforms, float angle, boolean auto, float scale) {
        Transform transform = (Transform) transforms.get(0);
        FloatPoint start = points[0];
        FloatPoint next = points[1];
        if (auto) {
            angle = (float) (Math.atan2(next.y - start.y, next.x - start.x) * 180.0 / Math.PI);
        }
        // as the end marker: move to the point, rotate, scale, then the offset in the scaled frame
        transform.translate(start.x, start.y);
        transform.rotate(angle);
        transform.scale(scale, scale);
        transform.translate(offsetX, offsetY);
    }

    @Override
    public final String H() {
        return "marker-start";
    }
}
