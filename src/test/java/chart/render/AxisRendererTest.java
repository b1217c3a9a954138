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
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxisRendererTest {

    /** Records the text and top of each label drawn. */
    static class Recorder extends CanvasDrawingContext {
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
        AxisModel axis = view.firstTab;
        axis.axisType = 2;
        axis.baseTimeUnit = 1;
        axis.minValue = 100;
        axis.maxValue = 104;
        axis.values.add(100.0);
        axis.values.add(104.0);
        axis.labelPosition = 1;
        axis.labelWidth = 20;
        axis.labelHeight = 10;
        return axis;
    }

    @Test
    public void dateLabelsBetweenTicksStayInsideTheRect() {
        DocumentView view = new DocumentView();
        AxisModel axis = dateAxis(view);
        axis.crossBetween = true;
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        AxisRenderer.drawLabels(ctx, axis, false, 50, new IntRect(50, 0, 100, 100), 2);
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
        view.children.frames.add(category);
        Recorder ctx = new Recorder();
        view.graphics = ctx;
        AxisRenderer.drawLabels(ctx, axis, false, 50, new IntRect(50, 0, 100, 100), 2);
        assertEquals("100.00", ctx.texts.get(0));
    }
}
