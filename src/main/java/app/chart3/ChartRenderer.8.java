package app.chart3;

import app.chart.geom.FloatPoint;
import app.shape.BaseDrawingContext;
import app.shape.ChartOptions;
import app.shape.Costume;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.NodeCollection;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.ZoomView;
import data.ColumnLists;
import events.Listener;
import app.parse.IntParser;
import app.util.ListUtil;
import java.util.ArrayList;

public final class ChartRenderer implements ChartAction, ChartHandler, ChartCallback, ChartObserver, ChartVisitor, ChartProvider, Listener {

    public static final ChartRenderer INSTANCE = new ChartRenderer();

    /**
     * Draws one bar per visible costume for every sprite. With axisCount 2 the columns come from
     * the mark groups and dim is ignored; otherwise dim columns are used. Java's % keeps the sign,
     * so a negative rotation matches neither quadrant branch and nothing is drawn.
     */
    public static void drawBars(BaseDrawingContext eng, DocumentPage page, float x_1, double value, int dim) {
        NodeCollection doc = page.pageList;
        doc.prepare();
        ZoomView vp = page.navLayer;
        ChartOptions opt = page.contentLayer;
        // This path returns at its end, so the dim-based layout below never runs for two-axis
        // charts.
        if (opt.axisCount == 2) {
            doc = page.pageList;
            doc.prepare();
            vp = page.navLayer;
            opt = page.contentLayer;
            ChartOptions optTmp = page.sidebar;
            // Percent settings become fractions; a pageGap of 25 gives 0.25.
            final float minWidth = page.minWidth / 100.0f;
            final float maxWidth = page.maxWidth / 100.0f;
            final float padding = page.pageGap / 100.0f;
            ArrayList<Object> entries = new ArrayList<Object>();
            int delta = (int) opt.lineWidth;
            int groupSize = (int) opt.endAngle;
            int columnIndex = opt.seriesIndex;
            // Adds one so both end columns are counted.
            int count = IntParser.distance(columnIndex, delta, groupSize, page.forceRedraw) + 1;
            // Slot width per column. A width of 400 with 4 columns gives 100.
            float progress = page.scroller.width / count;
            // Maximum, minimum and the reference value are all taken through the same scale, so
            // their differences stay comparable.
            double valMax = vp.logScale ? MathUtil.toLogScale(vp.maximum) : vp.maximum;
            double valMin = vp.logScale ? MathUtil.toLogScale(vp.minimum) : vp.minimum;
            double value2 = vp.logScale ? MathUtil.toLogScale(value) : value;
            // Splits the slot so that base + spaceBetween == progress. With progress 100 and
            // padding 0.25, base is 80 and spaceBetween is 20; the bar starts 10 in, which centres
            // it.
            float base = progress / (padding + 1.0f);
            float spaceBetween = base * padding;
            // With progress 100, minWidth 0.5 and maxWidth 1.0, this gives 25.
            float itemSize_1 = (progress * minWidth) / (maxWidth + 1.0f);
            ArrayList<Sprite> items = doc.getSprites();
            ArrayList markGroups = ColumnLists.build(page.pageList.marks, page.forceRedraw);
            int markCount = markGroups.size();
            // Draw order depends on the rotation quadrant
            int angle_1 = page.rotationDegrees % 360;
            // Quadrants 0–89 and 180–269 loop over sprites outside and groups inside. The other
            // two quadrants swap the loops, so the overlap order of bars changes with rotation.
            if ((angle_1 >= 0 && angle_1 < 90) || (angle_1 >= 180 && angle_1 < 270)) {
                for (int ni = 0; ni < items.size(); ni++) {
                    int levelIdx = androidx.activity.m_2.d(items, -1, ni);
                    int angle_2 = page.rotationDegrees % 360;
                    if (angle_2 >= 180 && angle_2 < 270) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    // Sprite order follows the sidebar's stacked flag, while group order follows
                    // the content layer's flag. These are two separate settings.
                    if (optTmp.stacked) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    Sprite sprite = items.get(levelIdx);
                    int index = sprite.getIndex();
                    SliceList column = sprite.costumes;
                    for (int stripeIdx = 0; stripeIdx < markCount; stripeIdx++) {
                        int angle_3 = page.rotationDegrees % 360;
                        // In 180–269 the groups are walked from last to first.
                        int groupIdx = (angle_3 >= 180 && angle_3 < 270) ? (markCount - 1) - stripeIdx : stripeIdx;
                        // The group's distance from columnIndex, in slots, times the slot width.
                        float groupOffset = IntParser.distance(columnIndex,
                                IntParser.positionOf(columnIndex, androidx.appcompat.widget.o1_2.f(markGroups, groupIdx), page.forceRedraw),
                                (int) opt.endAngle, page.forceRedraw) * progress;
                        float x_2 = page.scroller.left + groupOffset + spaceBetween / 2.0f;
                        // Flip group ordering when stacked
                        if (opt.stacked) {
                            groupIdx = (markCount - 1) - groupIdx;
                        }
                        Costume item = column.getAt(groupIdx);
                        if (item == null || item.hidden) {
                            continue;
                        }
                        // The offset is the reference value minus the item, as a fraction of the
                        // range, scaled to the height. With value 10, item 4, range 0–20 and
                        // height 200, this gives 60. The range must be non-zero, or y is not
                        // finite.
                        float y_1 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.height);
                        // An inverted axis mirrors the offset about the reference line.
                        if (vp.inverted) {
                            y_1 = -y_1;
                        }
                        drawBar(eng, item, page, x_1, y_1, x_2, base, itemSize_1, index + 1, items.size());
                        // Uses the same arguments as drawBar, so the recorded point matches the
                        // drawn bar.
                        FloatPoint rect = computeBarPoint(page, x_1, y_1, x_2, base, itemSize_1, index + 1, items.size());
                        // One list is reused for every bar, so it is cleared to give drawEntries
                        // only this bar's index, group and point.
                        entries.clear();
                        ListUtil.addAll(new Object[] {index, groupIdx, rect}, entries);
                        drawEntries(eng, page, entries);
                    }
                }
            } else if ((angle_1 >= 90 && angle_1 < 180) || (angle_1 >= 270 && angle_1 < 360)) {
                for (int stripeIdx = 0; stripeIdx < markCount; stripeIdx++) {
                    int angle_4 = page.rotationDegrees % 360;
                    int groupIdx2 = (angle_4 >= 270 && angle_4 < 360) ? (markCount - 1) - stripeIdx : stripeIdx;
                    float groupOffset2 = IntParser.distance(columnIndex,
                            IntParser.positionOf(columnIndex, androidx.appcompat.widget.o1_2.f(markGroups, groupIdx2), page.forceRedraw),
                            (int) opt.endAngle, page.forceRedraw) * progress;
                    // x depends only on the group, so it is computed once per group for every
                    // sprite.
                    float x_3 = page.scroller.left + groupOffset2 + spaceBetween / 2.0f;
                    for (int ni = 0; ni < items.size(); ni++) {
                        int levelIdx = ni;
                        int angle_5 = page.rotationDegrees % 360;
                        if (angle_5 >= 270 && angle_5 < 360) {
                            levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                        }
                        if (optTmp.stacked) {
                            levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                        }
                        Sprite sprite = items.get(levelIdx);
                        int index = sprite.getIndex();
                        SliceList column = sprite.costumes;
                        // Only the costume lookup is flipped; the x position stays with the
                        // unflipped group.
                        int s = opt.stacked ? (markCount - 1) - groupIdx2 : groupIdx2;
                        Costume item = column.getAt(s);
                        if (item == null || item.hidden) {
                            continue;
                        }
                        float y_2 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.height);
                        if (vp.inverted) {
                            y_2 = -y_2;
                        }
                        drawBar(eng, item, page, x_1, y_2, x_3, base, itemSize_1, index + 1, items.size());
                        FloatPoint rect2 = computeBarPoint(page, x_1, y_2, x_3, base, itemSize_1, index + 1, items.size());
                        entries.clear();
                        ListUtil.addAll(new Object[] {index, s, rect2}, entries);
                        drawEntries(eng, page, entries);
                    }
                }
            }
            return;
        }
        final float minWidth = page.minWidth / 100.0f;
        final float maxWidth = page.maxWidth / 100.0f;
        final float padding = page.pageGap / 100.0f;
        ArrayList<Object> entries = new ArrayList<Object>();
        // A dim of zero makes this infinite, but then the column loops do not run.
        float progress = page.scroller.width / dim;
        double valMax = vp.logScale ? MathUtil.toLogScale(vp.maximum) : vp.maximum;
        double valMin = vp.logScale ? MathUtil.toLogScale(vp.minimum) : vp.minimum;
        double value2 = vp.logScale ? MathUtil.toLogScale(value) : value;
        float base = progress / (padding + 1.0f);
        float spaceBetween = base * padding;
        float itemSize_1 = (progress * minWidth) / (maxWidth + 1.0f);
        ArrayList<Sprite> items = doc.getSprites();
        int angle_6 = page.rotationDegrees % 360;
        if ((angle_6 >= 0 && angle_6 < 90) || (angle_6 >= 180 && angle_6 < 270)) {
            for (int ni = 0; ni < items.size(); ni++) {
                int levelIdx = androidx.activity.m_2.d(items, -1, ni);
                int angle_7 = page.rotationDegrees % 360;
                if (angle_7 >= 180 && angle_7 < 270) {
                    levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                }
                if (page.sidebar.stacked) {
                    levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                }
                Sprite sprite = items.get(levelIdx);
                int col = sprite.getIndex();
                SliceList column = sprite.costumes;
                for (int stripeIdx = 0; stripeIdx < dim; stripeIdx++) {
                    int angle_8 = page.rotationDegrees % 360;
                    int idxCol = (angle_8 >= 180 && angle_8 < 270) ? (dim - 1) - stripeIdx : stripeIdx;
                    // x is computed before the stacked flip below, so the flip only changes which
                    // costume fills the slot.
                    float x_4 = idxCol * progress + spaceBetween / 2.0f;
                    float x_5 = page.scroller.left + x_4;
                    if (opt.stacked) {
                        idxCol = (dim - 1) - idxCol;
                    }
                    Costume item = column.getAt(idxCol);
                    // Only this quadrant pair also skips empty items.
                    if (item == null || item.hidden || item.isEmpty()) {
                        continue;
                    }
                    float y_3 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.height);
                    if (vp.inverted) {
                        y_3 = -y_3;
                    }
                    drawBar(eng, item, page, x_1, y_3, x_5, base, itemSize_1, col + 1, items.size());
                    FloatPoint rect = computeBarPoint(page, x_1, y_3, x_5, base, itemSize_1, col + 1, items.size());
                    entries.clear();
                    ListUtil.addAll(new Object[] {col, idxCol, rect}, entries);
                    drawEntries(eng, page, entries);
                }
            }
        } else if ((angle_6 >= 90 && angle_6 < 180) || (angle_6 >= 270 && angle_6 < 360)) {
            for (int stripeIdx = 0; stripeIdx < dim; stripeIdx++) {
                int angle_9 = page.rotationDegrees % 360;
                int idxCol = (angle_9 >= 270 && angle_9 < 360) ? (dim - 1) - stripeIdx : stripeIdx;
                for (int ni = 0; ni < items.size(); ni++) {
                    int levelIdx = ni;
                    int angle_10 = page.rotationDegrees % 360;
                    if (angle_10 >= 270 && angle_10 < 360) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    if (page.sidebar.stacked) {
                        levelIdx = androidx.activity.m_2.d(items, -1, levelIdx);
                    }
                    Sprite sprite = items.get(levelIdx);
                    int col = sprite.getIndex();
                    float x_6 = idxCol * progress;
                    float x_7 = page.scroller.left + (spaceBetween / 2.0f + x_6);
                    SliceList column = sprite.costumes;
                    int s = opt.stacked ? (dim - 1) - idxCol : idxCol;
                    Costume item = column.getAt(s);
                    if (item == null || item.hidden) {
                        continue;
                    }
                    float y_4 = (float) ((value2 - vp.toAxisValue(item.value)) / (valMax - valMin) * page.scroller.height);
                    if (vp.inverted) {
                        y_4 = -y_4;
                    }
                    drawBar(eng, item, page, x_1, y_4, x_7, base, itemSize_1, col + 1, items.size());
                    FloatPoint rect2 = computeBarPoint(page, x_1, y_4, x_7, base, itemSize_1, col + 1, items.size());
                    entries.clear();
                    ListUtil.addAll(new Object[] {col, s, rect2}, entries);
                    drawEntries(eng, page, entries);
                }
            }
        }
    }

}
