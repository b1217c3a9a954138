package app.shape;

import java.util.ArrayList;

public final class LayerSettings extends TextLayer {

    public ArrayList children;
    public EntryList2 rootGroup;
    public int gridColumns;
    public int stateMode;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public boolean needsRedraw;
    public boolean locked;

    public LayerSettings(Chart chart) {
        super(chart);
        this.gridColumns = 1;
        this.stateMode = 3;
        this.children = new ArrayList();
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;
        this.needsRedraw = false;
        this.locked = false;
        // extraFlags are taken from the chart's axisLayout only when one exists.
        ObjectState flags = chart.axisLayout;
        if (flags != null) {
            this.extraFlags = flags.extraFlags;
        }
        this.kind = 2;
    }

    /**
     * State 7 only marks the chart frame layout dirty, plus needsRedraw when the previous mode was
     * 4, 3 or 1. Any other state marks dirty and rebuild and invalidates. stateMode is assigned
     * last, so the check sees the previous mode.
     */
    public final void setState(int state) {
        if (state == 7) {
            if (this.stateMode == 4 || this.stateMode == 3 || this.stateMode == 1) {
                this.needsRedraw = true;
            }
            this.chart.chartFrame.layoutDirty = true;
        } else {
            this.dirty = true;
            this.rebuild = true;
            invalidate(true);
        }
        this.stateMode = state;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Created on first call; never returns null.
     */
    public final EntryList2 getRootGroup() {
        if (this.rootGroup == null) {
            this.rootGroup = new EntryList2(0, this.chart);
        }
        return this.rootGroup;
    }


    /** ChartConverter's name for the legend entries (getRootGroup). */
    public final EntryList2 L() {
        return getRootGroup();
    }

    /** The legend is drawn over the plot area and takes no room from it (ChartConverter hands it to the legend's CellModel.overlay). */
    public boolean overlay;

    /** Chart's name for setState: the legend position (2 top, 3 right, 7 placed by hand...). */
    public final void N(int position) {
        setState(position);
    }

    /** Set by setState for any position but 7: the legend entries are built again at the next layout. */
    public boolean rebuild;
}
