/*
 * Sizes a sheet along one axis. The constructor takes alignment or row height as the primary
 * length depending on orientation, getColumnWidth scales the other one, and refresh resets frame
 * state after the delegate has refreshed.
 */
package app.shape;

public abstract class DimensionProvider extends TimedLayer {

    public final int primaryLength;
    public final int secondaryLength;
    public final int scale;

    public DimensionProvider(Worksheet sheet, int scale, boolean horizontal) {
        super(sheet);
        this.scale = scale;
        if (horizontal) {
            this.primaryLength = sheet.getAlignment();
            this.secondaryLength = sheet.getRowHeight();
        } else {
            this.primaryLength = sheet.getRowHeight();
            this.secondaryLength = sheet.getAlignment();
        }
    }

    @Override
    public final int getColumnWidth() {
        // For example, scale 3 with a secondary length of 40 gives 120.
        return this.scale * this.secondaryLength;
    }

    @Override
    public final void refresh() {
        this.delegate.refresh();
        this.startFrame = 0;
        this.endFrame = -1;
        this.visibleFlag = true;
        this.activeFlag = true;
    }
}
