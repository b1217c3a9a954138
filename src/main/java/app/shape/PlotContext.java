/*
 * Disposable source of a layout element and a plot area.
 */
package app.shape;

import app.core.Disposable;

public interface PlotContext extends Disposable {
   ChartElement getLayout();

   ChartStepper getPlotArea();
}
