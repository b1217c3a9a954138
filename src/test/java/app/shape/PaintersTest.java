package app.shape;

import static org.junit.Assert.assertEquals;

import app.chart.geom.RectF2;
import app.pdf.Group;
import app.pdf.TextBox;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaintersTest {

    @Test
    public void drawTextDrawsVerticalTextWithLineBreak() {
        Workbook2 book = new Workbook2();
        TextDocument document = new TextDocument(book.sheets, null);
        document.setText("ab\ncd");
        AnnotationState state = new AnnotationState();
        state.body = new TextBody(document);
        state.text = "ab\ncd";
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, new ExportOptions(), null, null, new FontFallback((String) null));
        Painters.drawText(context, state, new RectF2(0, 0, 200, 200), state.text, 3, state.font, state.color, 0, 0, 0);
        StringBuilder drawn = new StringBuilder();
        collectText(context.rootNode, drawn);
        assertEquals("abcd", drawn.toString());
    }

    private static void collectText(Object node, StringBuilder drawn) {
        if (node instanceof TextBox) {
            drawn.append(((TextBox) node).text);
        } else if (node instanceof Group) {
            for (Object child : ((Group) node).children) {
                collectText(child, drawn);
            }
        }
    }
}
