package app.pdf;

import android.graphics.Canvas;
import app.shape.CellRangeDrawer;
import app.shape.Event;
import app.shape.FontFallback;
import imaging.Graphics;

/**
 * The page writer of image output: draws a laid-out page onto a raster image's graphics. The page's
 * node tree (in points) is built by CellRangeDrawer when the page is not drawn yet, then painted by
 * CanvasRenderer under the graphics' transform. currentPage is the page a sheet renderer works on.
 */
public class DefaultPageWriter extends NodeVisitor {
    public int currentPage;

    public DefaultPageWriter(FontFallback fontFallback) {
        super(fontFallback);
    }

    public final void drawPage(Event page, Graphics graphics) {
        // This writer's own callbacks do nothing: renderPage only fills page.content here.
        CellRangeDrawer.renderPage(page, this, page.options, null);
        if (page.content == null) {
            return;
        }
        Canvas canvas = graphics.canvas.platformCanvas();
        canvas.save();
        try {
            canvas.concat(graphics.transform.delegate.matrix);
            new CanvasRenderer(this.context).render(page.content, canvas, 1.0F, 1.0F);
        } finally {
            canvas.restore();
        }
    }
}
