/*
 * Mutable per-page state: a source list, a region, and enabled, active and dirty flags.
 */
package app.shape;

import app.chart.geom.FloatPoint;

public final class PageState {
    public RawRecordList source;
    public FloatPoint region;
    public boolean enabled = true;
    public boolean active = true;
    public boolean dirty = false;
}
