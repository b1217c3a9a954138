/*
 * Base for plot drawers that hold a traversal and a scale and must supply series, a handle,
 * rendering and a ready check. LayerSnapshot starts from the drawer's traversal. When that
 * traversal's context is missing or its depth is below -1, it swaps in a new traversal built from
 * createHandle. release disposes only such a replacement.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.pdf.TilingElement;
import java.util.ArrayList;

public abstract class PlotDrawer {

    public final double scale;

    public final Traversal traversal;

    public PlotDrawer(Traversal spC, double mul) {
        this.traversal = spC;
        this.scale = mul;
    }

    public abstract ArrayList collectSeries(Rect2 rect2);

    public abstract ConditionalFormatRule createHandle();

    public abstract TilingElement render(Rect2 rect2, double[] rS, int property, int f);

    public abstract boolean isReady();

    public final class LayerSnapshot implements LayerSource {

        public final PlotDrawer owner;

        public Traversal current = PlotDrawer.this.traversal;

        public LayerSnapshot() {
            this.owner = PlotDrawer.this;
        }

        /** Returns the current layer, or a fresh one built from a new handle when its state is below -1. */
        @Override
        public final Traversal getLayer() {
            Traversal pivotLayerSp = this.current;
            MatchState spState = pivotLayerSp.context;
            if (spState != null && spState.depth >= -1) {
                return pivotLayerSp;
            }
            // The replacement is enabled and not visible, is built with the argument 3 over the
            // handle's sheet document, and takes the row and column of the layer it replaces.
            RenderFlags spf = new RenderFlags();
            spf.enabled = true;
            spf.visible = false;
            ConditionalFormatRule h0 = PlotDrawer.this.createHandle();
            Traversal p = new Traversal(h0.sheet.document, 3, spf);
            p.attach(h0);
            FormulaToken2 pivotLayerSp2 = this.current;
            p.row = pivotLayerSp2.row;
            p.column = pivotLayerSp2.column;
            this.current = p;
            return p;
        }

        public final void release() {
            Traversal pivotLayerSp = this.current;
            // The drawer's own traversal is never disposed here, only a layer that getLayer built.
            if (pivotLayerSp != PlotDrawer.this.traversal) {
                pivotLayerSp.dispose();
            }
        }
    }
}
