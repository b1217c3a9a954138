/*
 * A worksheet cursor whose row range is its frame range: getFirstRow returns startFrame and
 * getRowCount returns endFrame. It never reports itself locked, wrapped or protected.
 */
package app.shape;

public abstract class TimedLayer extends BaseCursor {
   public int startFrame;
   public boolean visibleFlag;
   public boolean activeFlag;
   public int endFrame;

    public final int getRowCount() {
        return this.endFrame;
    }

    public final int getFirstRow() {
        return this.startFrame;
    }

    public final boolean isLocked() {
        return false;
    }

    public final boolean isWrapped() {
        return false;
    }

    public final boolean isProtected() {
        return false;
    }

    public TimedLayer(Worksheet worksheet) {
        super(0, worksheet);
    }

    /**
     * The delegate is refreshed first, then the range is reset. With endFrame at -1, getRowCount
     * reports -1 until the range is set again.
     */
    public void refresh() {
        this.delegate.refresh();
        this.startFrame = 0;
        this.endFrame = -1;
        this.visibleFlag = true;
        this.activeFlag = true;
    }
}
