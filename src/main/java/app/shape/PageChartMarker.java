/*
 * Controls one chart element on a page: it owns a renderer node and a paint node built for that
 * page, and takes its z-order from the page host's horizontal dpi, or 96 when the page has no
 * host. Release runs once, guarded by disposed; dispose also releases the renderer with its
 * children, while finalization only marks the marker disposed.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

public final class PageChartMarker implements Controller {
    public int state;
    public int mode;
    public boolean disposed;
    public Object owner;
    public int zOrder;
    public Node renderer;
    public Node4 paint;

    public PageChartMarker(DocumentPage page, Object obj) {
        this.state = 0;
        this.mode = 1;
        this.disposed = false;
        this.owner = obj;
        BaseDrawingContext context = page.host;
        this.zOrder = (int) LayoutUtils.scaleWithOffset(context == null ? 96.0f : context.dpiX, 5.0f, 72.0f, 0.5f);
        this.renderer = new Node(page);
        this.paint = new Node4(page);
    }

    @Override
    public final void finalize() {
        release(false);
    }

    public final void release(boolean z) {
        if (!this.disposed) {
            if (z) {
                Node node = this.renderer;
                if (node != null) {
                    node.release(true);
                }
            }
            this.disposed = true;
        }
    }

    @Override
    public final ChartStepper getState() {
        return this.renderer;
    }

    @Override
    public final ChartElement getSettings() {
        return this.paint;
    }

    @Override
    public final int getIndex() {
        // With mode 0 the index is always 1, whatever setLevel stored, so isActive is false; a new
        // marker has mode 1 and reports its state, 0.
        return this.mode == 0 ? 1 : this.state;
    }

    @Override
    public final void setLevel(int i) {
        this.state = i;
    }

    @Override
    public final void setMode(int i) {
        this.zOrder = i;
    }

    @Override
    public final void dispose() {
        release(true);
    }

    public final boolean isActive() {
        return getIndex() != 1;
    }
}
