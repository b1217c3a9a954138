package app.geometry;

import app.shape.Info;
import metrics.PageMetrics;

/** Page geometry helpers. */
public final class AngleMath {
    private AngleMath() {
    }

    /**
     * Fills a missing (-1) width or height, in points, with the printable width or height of the
     * page setup (paper less its margins); with both missing the picture takes the whole area.
     */
    public static void fitSize(Info setup, double[] width, double[] height) {
        double[] paperWidth = {0.0};
        double[] paperHeight = {0.0};
        PageMetrics.getPaperSize(setup, paperWidth, paperHeight);
        if (width[0] == -1) {
            width[0] = Math.max(0.0, (paperWidth[0] - setup.leftMargin - setup.rightMargin) * 72.0);
        }
        if (height[0] == -1) {
            height[0] = Math.max(0.0, (paperHeight[0] - setup.topMargin - setup.bottomMargin) * 72.0);
        }
    }
}
