package app.shape;

/**
 * Base of a chart's text element (ChartTitle: the chart and axis titles; RootBox: a document
 * view's box): its plain text or styled runs, alignment, wrapping, rotation and text direction,
 * and the layout view each subclass places it with.
 */
public abstract class WorkbookRef {
    public String text;
    public EventList textRuns;
    public int horizontalAlign;
    public int verticalAlign;
    public boolean wrapText;
    /** Rotation in degrees, counter-clockwise. */
    public int rotation;
    public boolean vertical;
    public boolean stacked;
    public int textDirection;
    public boolean visible = true;
    public boolean released;

    public abstract SheetViewBase2 getLayout();

    public boolean isVisible() {
        return this.visible;
    }

    public int direction() {
        return this.textDirection;
    }

    /**
     * Only the first call has any effect. With disposing true the layout view is disposed too;
     * from a finalizer (false) only the released flag is set.
     */
    public void release(boolean disposing) {
        if (!this.released) {
            if (disposing) {
                SheetViewBase2 layout = getLayout();
                if (layout != null) {
                    layout.dispose();
                }
            }
            this.released = true;
        }
    }

    /** The callers' names for isVisible: a title that is shown. */
    public final boolean isRenderable() {
        return isVisible();
    }

    public final boolean isLoaded() {
        return isVisible();
    }

    /** Replaces the text with plain text; styled runs, which would be drawn instead, are dropped. */
    public void setText(String text) {
        this.text = text;
        if (this.textRuns != null) {
            this.textRuns.clear();
        }
    }

    /** ChartConverter's name for getLayout: the title's frame. */
    public final SheetViewBase2 a() {
        return getLayout();
    }

    /** The title is drawn over the plot area and takes no room from it (moved up from ChartTitle; LayoutHelper reads it). */
    public boolean overlay;
}
