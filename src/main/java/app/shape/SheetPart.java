/*
 * Disposable part that exposes a ChartElement sheet and a ChartStepper for formatting.
 */
package app.shape;

import app.core.Disposable;

public interface SheetPart extends Disposable {
    ChartElement getSheet();

    ChartStepper getFormatting();
}
