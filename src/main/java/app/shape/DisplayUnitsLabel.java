/*
 * Builds the text layer for a chart's display-units caption, driven by a ShapeGroup whose
 * showLabel and unitType decide getText. The constructor turns off fill, sets rotation by chart
 * type, copies the default flag from the axis layout, and forces bold through buildChart, which
 * lazily creates and caches the ThemeFontRun style.
 */
package app.shape;

public final class DisplayUnitsLabel extends TextLayer {
    public ShapeGroup settings;

    public DisplayUnitsLabel(ShapeGroup shapeGroup) {
        super(shapeGroup.chart);
        settings = shapeGroup;
        boolean upright = false;
        getFill().setFilled(false);
        ensureRunProps().setStateValue(2);
        switch (shapeGroup.chart.chartType) {
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            upright = true;
            break;
        }
        // Chart types 6 through 11 keep the label upright; every other type rotates it by 90.
        if (!upright) {
            setRotation(90);
        }
        ObjectState state = shapeGroup.chart.axisLayout;
        if (state != null) {
            this.defaultFlag = state.defaultFlag;
        }
        buildChart().setBold(true);
        super.layerType = 7;
    }

    @Override
    public final boolean isDefaultEnabled() {
        return this.defaultFlag;
    }

    @Override
    public final String getText() {
        // Turning showLabel off hides even explicitly set text. Otherwise explicit text wins over
        // the unit name, and an unlisted unitType such as 3 falls through and returns the null
        // text.
        if (!this.settings.showLabel) {
            return "";
        }
        if (text == null) {
            switch (this.settings.unitType) {
            case 0:
                return "";
            case 1:
                return "Hundreds";
            case 2:
                return "Thousands";
            case 5:
                return "Millions";
            case 8:
                return "Billions";
            case 9:
                return "Trillions";
            }
        }
        return text;
    }

    @Override
    public final CellStyle buildChart() {
        // The style is built once and cached, so the bold set in the constructor persists on later
        // calls.
        if (this.cellStyle == null) {
            this.cellStyle = new ThemeFontRun(super.chart.workbook, super.chart);
            // With a linked index, the style comes from the workbook font table and bounds are
            // copied from the matching group. Otherwise it uses the axis layout style with flags
            // cleared, plus default bounds when defaultFlag is set.
            if (super.linkedIndex != -1) {
                CellStyle baseStyle = super.chart.workbook.fontTable.getStyle(super.linkedIndex);
                this.cellStyle.applyStyle(baseStyle, null);
                this.cellStyle.resolve();
                BoundsState igrPlotArea = super.chart.findGroupByIndex(super.linkedIndex);
                if (igrPlotArea != null) {
                    BoundsState bounds = new BoundsState(0, igrPlotArea.owner, false);
                    bounds.copyFrom(igrPlotArea);
                    this.cellStyle.bounds = bounds;
                }
            } else {
                if (this.settings.chart.axisLayout != null) {
                    this.cellStyle.applyStyle(this.settings.chart.axisLayout.getStyle(), null);
                    this.cellStyle.styleFlags = 0;
                }
                if (this.defaultFlag) {
                    this.cellStyle.bounds = new BoundsState(10, super.chart, true);
                }
            }
        }
        return this.cellStyle;
    }
}
