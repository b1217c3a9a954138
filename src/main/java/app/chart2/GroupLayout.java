package app.chart2;

import app.chart.geom.IntRect;
import app.shape.ShapeNode;
import app.shape.ShapeNode3;
import java.util.ArrayList;

/**
 * The label pass of a line-like series: after its points are placed, every point gets its data
 * label and the placed points (one a category, null where hidden or missing) become the series'
 * connection sites, the anchors its labels are set against.
 */
public final class GroupLayout {

    private GroupLayout() {
    }

    public static void layout(ShapeNode3 group, ArrayList points, IntRect bounds) {
        for (int i = 0; i < group.points.size(); i++) {
            ShapeNode node = group.points.getItemAt(i);
            if (node != null) {
                node.initLabel();
            }
        }
        group.connectionSites = points;
    }
}
