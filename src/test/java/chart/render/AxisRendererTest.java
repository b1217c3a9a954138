/*
 * Tests AxisRenderer's label, tick and grid passes on axes held in a DocumentView, capturing
 * output through Recorder. Recorder logs text draws and leaves stroked figures in its node tree.
 * Label tests read the recorded texts and tops. Tick and grid tests walk rootNode for straight
 * vertical or horizontal strokes and compare their rounded positions with where the labels sit.
 * Every test assigns its recorder to view.graphics first, because drawTicks, drawGrid,
 * drawSeriesLabels and drawAxisTicks get no context through a parameter.
 */
package chart.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chart.geom.Font;
import app.shape.AxisModel;
import app.chart.geom.Buffer2;
import app.shape.CanvasDrawingContext;
import app.shape.CellType;
import app.shape.DocumentView;
import app.chart.geom.DrawOptions;
import app.shape.ExportOptions;
import app.shape.FontFallback;
import app.chart.geom.IntRect;
import app.shape.SettingNode;
import app.shape.ShapeNode3;
import app.pdf.DrawingNode;
import app.pdf.Group;
import app.pdf.PointList;
import app.chart.geom.FloatPoint;
import java.util.ArrayList;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxisRendererTest {

    /** Records the text and top of each label drawn. */
    static class Recorder extends CanvasDrawingContext {
        /**
         * Parallel lists: texts.get(i) was drawn with its top at tops.get(i).
         */
        final ArrayList<String> texts = new ArrayList<>();
        final ArrayList<Float> tops = new ArrayList<>();

        Recorder() {
            super(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        }

        @Override
        public void drawText(String text, Font font, Buffer2 brush, float x, float y, float width, float height, DrawOptions format) {
            texts.add(text);
            tops.add(y);
        }
    }

    /** A day-based date axis from day 100 to day 104 with labels on the two end days. */
    private static AxisModel dateAxis(DocumentView view) {
        // The axis is the view's firstTab, so the fields set here are the ones the renderer reads
        // from the view.
        AxisModel axis = view.firstTab;
        axis.axisType = 2;
        axis.baseTimeUnit = 1;
        axis.minValue = 100;
        axis.maxValue = 104;
        // Only the two end days have values, which is why the label tests expect exactly two
        // draws.
        axis.values.add(100.0);
        axis.values.add(104.0);
        axis.labelPosition = 1;
        axis.labelWidth = 20;
        axis.labelHeight = 10;
        return axis;
    }

    /** Major and minor units of one day, major ticks across and minor ticks outside. */
    private static void dayTicks(AxisModel axis) {
        axis.majorUnit = 1;
        axis.majorTimeUnit = 1;
        axis.minorUnit = 1;
        axis.minorTimeUnit = 1;
        axis.majorTickMark = 0;
        axis.minorTickMark = 2;
        axis.majorTickLength = 5;
    }

    @Test
    public void dateLabelsBetweenTicksStayInsideTheRect() {
        DocumentView view = new DocumentView();
        AxisModel axis = dateAxis(view);
        axis.crossBetween = true;
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        AxisRenderer.drawLabels(ctx, axis, false, 50, new IntRect(50, 0, 100, 100), 2);
        // There is one top per label, and each must lie between 0 and 100; the message carries any
        // top that falls outside.
        assertEquals(2, ctx.tops.size());
        for (float top : ctx.tops) {
            assertTrue("label top " + top, top >= 0 && top <= 100);
        }
    }

    @Test
    public void dateLabelsOfAPrimaryAxisUseItsSourceFormat() {
        DocumentView view = new DocumentView();
        AxisModel axis = dateAxis(view);
        SettingNode category = new SettingNode(null, 100.0);
        category.name = "0.00";
        // The category node named "0.00" is added to the view's frames as the source format, so
        // the first label, day 100, must read "100.00" rather than a date.
        view.children.frames.add(category);
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        AxisRenderer.drawLabels(ctx, axis, false, 50, new IntRect(50, 0, 100, 100), 2);
        assertEquals("100.00", ctx.texts.get(0));
    }

    /** The x positions (rounded, in drawing units) of the vertical strokes drawn into ctx. */
    private static TreeSet<Long> verticalStrokeXs(Recorder ctx) {
        // toDevicePixels(1f) is the device size of one drawing unit, so dividing a node's
        // coordinate by it gives back drawing units.
        return strokePositions(ctx.rootNode, ctx.toDevicePixels(1f), true, new TreeSet<>());
    }

    /** The y positions (rounded, in drawing units) of the horizontal strokes drawn into ctx. */
    private static TreeSet<Long> horizontalStrokeYs(Recorder ctx) {
        return strokePositions(ctx.rootNode, ctx.toDevicePixels(1f), false, new TreeSet<>());
    }

    /**
     * A PointList is vertical when its first and last points share x but not y, and horizontal
     * when they share y but not x; its rounded position goes in the set. Groups are searched child
     * by child, and other nodes are ignored. get(0) requires each PointList to hold a point. The
     * TreeSet drops duplicates and keeps ascending order, so a stroke drawn twice at one place
     * shows once.
     */
    private static TreeSet<Long> strokePositions(DrawingNode node, float scale, boolean vertical, TreeSet<Long> positions) {
        if (node instanceof PointList) {
            ArrayList points = ((PointList) node).points;
            FloatPoint a = (FloatPoint) points.get(0);
            FloatPoint b = (FloatPoint) points.get(points.size() - 1);
            if (vertical && a.x == b.x && a.y != b.y) {
                positions.add((long) Math.round(a.x / scale));
            } else if (!vertical && a.y == b.y && a.x != b.x) {
                positions.add((long) Math.round(a.y / scale));
            }
        } else if (node instanceof Group) {
            for (Object child : ((Group) node).children) {
                strokePositions((DrawingNode) child, scale, vertical, positions);
            }
        }
        return positions;
    }

    @Test
    public void categoryTicksOfAVisibleAxisMatchLabelsOnTicks() {
        DocumentView view = new DocumentView();
        AxisModel axis = view.firstTab;
        axis.visible = true;
        axis.crossBetween = false;
        // These are the same tick marks as in dayTicks: major ticks across and minor ticks
        // outside.
        axis.majorTickMark = 0;
        axis.minorTickMark = 2;
        axis.majorTickLength = 5;
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        AxisRenderer.drawTicks(axis, true, 50, new IntRect(0, 0, 100, 100), 3);
        // Three labels on ticks sit at 0, 50 and 100, as the label pass places them.
        assertEquals("[0, 50, 100]", verticalStrokeXs(ctx).toString());
    }

    @Test
    public void seriesTicksOfADayAxisStepByDays() {
        DocumentView view = new DocumentView();
        // drawSeriesLabels takes only the axis and an index, so the width of 100 that the ticks
        // spread over comes from the view's horizontalRuler.
        view.horizontalRuler.width = 100;
        AxisModel axis = dateAxis(view);
        dayTicks(axis);
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        AxisRenderer.drawSeriesLabels(axis, 0);
        // Four days over 100 units: a tick every 25.
        assertEquals(5, verticalStrokeXs(ctx).size());
    }

    @Test
    public void dateTicksAndGridOfAVisibleAxisMatchLabelsOnTicks() {
        DocumentView view = new DocumentView();
        AxisModel axis = dateAxis(view);
        // Adding days 101 to 103 between the two ends gives a label on every day, so labels, ticks
        // and grid lines should all fall on the same five places.
        axis.values.add(1, 101.0);
        axis.values.add(2, 102.0);
        axis.values.add(3, 103.0);
        axis.visible = true;
        dayTicks(axis);
        Recorder ticks = new Recorder();
        view.graphics = ticks;
        AxisRenderer.drawTicks(axis, true, 50, new IntRect(0, 0, 100, 100), 5);
        // The grid gets its own recorder so its strokes don't mix with the tick strokes;
        // view.graphics has to be switched before each pass.
        Recorder grid = new Recorder();
        view.graphics = grid;
        AxisRenderer.drawGrid(axis, true, 50, new IntRect(0, 0, 100, 100), 5);
        // Days 100 to 104 on ticks: four spans of 25, as the label pass places them.
        assertEquals("[0, 25, 50, 75, 100]", verticalStrokeXs(ticks).toString());
        // The grid lines of this axis are horizontal strokes, so their y positions are checked
        // against the same five steps.
        assertEquals("[0, 25, 50, 75, 100]", horizontalStrokeYs(grid).toString());
    }

    /** A value axis from 0 to 100 with a major unit of 50 and major ticks across. */
    private static AxisModel valueAxis(DocumentView view) {
        // A value axis sits in thirdTab, and its three values are the labels 0, 50 and 100, one
        // per major-unit step.
        AxisModel axis = view.thirdTab;
        axis.maxValue = 100;
        axis.majorUnit = 50;
        axis.values.add(0.0);
        axis.values.add(50.0);
        axis.values.add(100.0);
        axis.majorTickMark = 0;
        axis.majorTickLength = 5;
        return axis;
    }

    /**
     * The 5-second timeout fails the test instead of letting it hang if the tick loop never ends.
     */
    @Test(timeout = 5000)
    public void valueAxisTicksOfABoxStepByTheMajorUnit() {
        DocumentView view = new DocumentView();
        view.horizontalRuler.width = 100;
        view.horizontalRuler.height = 100;
        // The test supplies a 100 by 100 ruler and one ShapeNode3 child as the box the ticks are
        // measured against.
        view.children.items.add(new ShapeNode3(view, view.children, 0));
        AxisModel axis = valueAxis(view);
        axis.labelPosition = 3;
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        AxisRenderer.drawAxisTicks(ctx, axis);
        // The wall runs up from y 0 to -100: a mark every 50.
        assertEquals("[-100, -50, 0]", horizontalStrokeYs(ctx).toString());
    }

    @Test(timeout = 5000)
    public void verticalValueTicksStepByTheMajorUnit() {
        DocumentView view = new DocumentView();
        AxisModel axis = valueAxis(view);
        axis.minorTickMark = 2;
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        // This drawTicks overload takes no label count, so the major unit of 50 alone gives three
        // marks over the 0..100 range.
        AxisRenderer.drawTicks(axis, true, 50, new IntRect(0, 0, 100, 100));
        // On this axis the marks are horizontal strokes at y 0, 50 and 100.
        assertEquals("[0, 50, 100]", horizontalStrokeYs(ctx).toString());
    }
}
